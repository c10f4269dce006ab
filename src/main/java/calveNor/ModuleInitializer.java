/*
 * Runs a fixed, ordered list of startup initializers against the Application, and only in the main
 * process. initialize checks the process, then initModules builds the list and calls init on each
 * entry in list order, so an initializer can rely on every one registered before it having already
 * run.
 */
package calveNor;

import app.init.AnalyticsInit;
import app.init.AppInitializer;
import app.init.BridgeInit;
import app.init.CrashReporterInit;
import app.init.FilterInit;
import app.init.LifecycleInit;
import app.init.SettingsInit;
import app.init.ConfigSyncInit;

import android.app.Application;

import java.util.LinkedList;
import java.util.List;

import ads.util.DeviceUtils;

/**
 * Initializes the application's modules.
 */
public class ModuleInitializer {

    public void initialize(Application application) {
        // Android creates the Application once per process, so this check keeps the initializers
        // from running again in each extra process.
        if (!DeviceUtils.isMainProcess(application)) return;  // only in the main process

        initModules(application);
    }

    private void initModules(Application application) {
        List<AppInitializer> list = createModules();
        // createModules always returns a non-empty list, so these checks only guard and never skip
        // the loop.
        if (null != list && list.size() > 0) {
            for (AppInitializer initializer : list) {
                initializer.init(application);
            }
        }
    }

    private List<AppInitializer> createModules() {
        final List<AppInitializer> modules = new LinkedList<AppInitializer>();

        // Register initialization modules in order
        modules.add(new CrashReporterInit());
        modules.add(new BridgeInit());
        modules.add(new AnalyticsInit());
        modules.add(new LifecycleInit());
        modules.add(new ConfigSyncInit());
        modules.add(new FilterInit());
        modules.add(new SettingsInit());
        return modules;
    }
}
