/*
 * Reads the default display's size and density and the application's debuggable flag, all through
 * the context held by AppContext. It also exposes a Handler on the main looper for posting work to
 * the UI thread.
 */
package ads.util;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.config3.ResourceStrings;

public class DisplayUtils {
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int[] getScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The system service name comes from ResourceStrings, and the result is cast to
        // WindowManager, so any other service type would throw ClassCastException.
        WindowManager windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(ResourceStrings.decrypt("", ""));
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Width comes first, then height, both in pixels.
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public static boolean isDebuggable() {
        // Isolates the FLAG_DEBUGGABLE bit of the application flags; any nonzero result means the
        // app is debuggable.
        return (0 != (AppContext.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static float getScreenDensity() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(ResourceStrings.decrypt("", ""));
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

}
