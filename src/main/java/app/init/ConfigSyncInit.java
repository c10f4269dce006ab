package app.init;

import android.app.Application;

import configSync.ConfigSync;

public class ConfigSyncInit implements AppInitializer {

    @Override
    public void init(Application app) {
        ConfigSync.getInstance().sync();
    }

}
