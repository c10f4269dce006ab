/*
 * Lazily created singleton that holds the Application and its context, plus static helpers that
 * report screen and system bar sizes in pixels. setApplication fills both fields directly. If it
 * was never called, getContext and getApplication fall back to a reflective static call on a class
 * and method named by Decryptor strings, then cache the result. Failures in that call are
 * swallowed, so both getters can return null.
 */
package ads.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Method;

import app.config3.ResourceStrings.Decryptor;

public class AppContext {

    private static volatile AppContext instance = null;
    private Application application;
    private Context context;

    private AppContext() {
    }

    public static int getScreenWidth(Context context) {
        // A null context gives 0 instead of throwing; getScreenWidthOrZero behaves the same way.
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthOrZero(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getTotalHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Sums display height with both bar heights, for example 2000 + 80 + 120 = 2200.
        return context.getResources().getDisplayMetrics().heightPixels + getStatusBarHeight(context) + getNavigationBarHeight(context);
    }

    /**
     * Unlike the screen helpers, there is no null check here, so a null context throws
     * NullPointerException.
     */
    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(Decryptor.decrypt("", ""),
                Decryptor.decrypt("", ""), Decryptor.decrypt("", ""));
        // getIdentifier returns 0 when no resource matches, so the height stays 0.
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier(Decryptor.decrypt("", ""),
                Decryptor.decrypt("", ""), Decryptor.decrypt("", ""));
        int height = 0;

        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }
        return height;
    }

    public static AppContext getInstance() {
        // Double-checked locking, where the volatile field ensures other threads see a fully
        // constructed instance.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
        // The application must not be null, or this line throws.
        this.context = application.getApplicationContext();
    }

    // Resolves the application context via reflection.
    public Context getContext() {
        if (context == null) {
            try {
                Class<?> applicationClass = Class.forName(Decryptor.decrypt("", ""));
                Method applicationMethod = applicationClass
                        .getDeclaredMethod(Decryptor.decrypt("",
                                ""));
                // Passing null to invoke calls a static method. A null result makes the next line
                // throw inside the try, which leaves context null, so the next call tries again.
                Application app = (Application) applicationMethod.invoke(null);
                context = app.getApplicationContext();
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public String getPackageName() {
        // Throws NullPointerException when getContext could not resolve a context.
        return getContext().getPackageName();
    }

    // Resolves the application via reflection.
    public Application getApplication() {
        if (application == null) {
            try {
                Class<?> applicationClass = Class.forName(Decryptor.decrypt("", ""));
                Method applicationMethod = applicationClass.getDeclaredMethod(Decryptor.decrypt("", ""));
                // A null result leaves application null, so the lookup repeats on the next call.
                application = (Application) applicationMethod.invoke(null);
            } catch (Exception ignored) {
            }
        }
        return application;
    }
}
