package app.init;

import android.app.Application;

import ads.RemoteSettings;
import adjust.Notifier;

public class BridgeInit implements AppInitializer {

    @Override
    public void init(Application app) {
        new Notifier().init(RemoteSettings.getInstance().getToken());
    }

}
