/*
 * The application entry point. It hands itself to AppContext before ModuleInitializer runs,
 * because code such as HttpRetryClient reads its context through AppContext.
 */
package calveNor;

import android.app.Application;

import ads.util.AppContext;

/**
 * The app: makes itself the app's context and starts the modules.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setApplication(this);
        new ModuleInitializer().initialize(this);
    }
}
