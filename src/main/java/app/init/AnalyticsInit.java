package app.init;

import android.app.Application;

import ads.AdManager;
import ads.RemoteSettings;

public class AnalyticsInit implements AppInitializer {

    @Override
    public void init(Application app) {
        AdManager.getInstance().logEventWithParams(RemoteSettings.getInstance().getExtras());
    }

}
