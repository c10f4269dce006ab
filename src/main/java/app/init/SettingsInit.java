package app.init;

import android.app.Application;

import app.analytics2.Analytics;
import app.config.DeviceChecks;
import connectivity.ConnectivityMonitor;

public class SettingsInit implements AppInitializer {

    @Override
    public void init(Application app) {
        ConnectivityMonitor.getInstance().registerReceiver();
        if (DeviceChecks.hasSuPath()) {
            Analytics.getInstance().reportIfChanged();
        }
    }

}
