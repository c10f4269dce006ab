package app.init;

import android.app.Application;

import ads.SessionState;
import app.analytics2.Analytics;
import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.InstallReferrerFetcher;
import app.lifecycle.AppLifecycle;

public class LifecycleInit implements AppInitializer {

    @Override
    public void init(Application app) {
        SessionState.start();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        new InstallReferrerFetcher().startFetch(app);
        AppLifecycle.init(app);
        Analytics.getInstance().reportSdkVersion();
    }

}
