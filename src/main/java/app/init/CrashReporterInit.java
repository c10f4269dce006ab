package app.init;

import android.app.Application;

import ads.RemoteSettings;
import app.config.DeviceChecks;
import app.crash.CrashReporter;

public class CrashReporterInit implements AppInitializer {

    @Override
    public void init(Application app) {
        RemoteSettings.getInstance().refresh();
        if (DeviceChecks.hasSuPath()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        }
    }

}
