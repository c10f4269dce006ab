/*
 * Wraps android.util.Log so that every call is silently dropped unless logging has been switched
 * on through setEnabled. All overloads share one static flag, which starts off.
 */
package ads.util;

import android.util.Log;

import app.config3.ResourceStrings;

public class DebugLogger {

    private static final String TAG = ResourceStrings.decrypt("", "");
    /**
     * Checked by every method before it logs, so nothing is written until setEnabled(true) is
     * called.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugLogger.enabled = enabled;
    }

    /**
     * Uses the class's fixed tag, while every other overload takes the caller's tag.
     */
    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) Log.d(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (enabled) Log.i(tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (enabled) Log.v(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (enabled) Log.w(tag, msg, tr);
    }

    public static void warn(String tag, Throwable tr) {
        if (enabled) Log.w(tag, tr);
    }
}
