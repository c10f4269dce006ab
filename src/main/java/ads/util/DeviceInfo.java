/*
 * Static getters for values that go into server calls and reports. Two read ConfigSync's current
 * state, and the others read the Android ID and the build ID from the platform.
 */
package ads.util;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import configSync.ConfigSync;

/**
 * The user and device values the server calls and reports carry.
 */
public class DeviceInfo {

    // The user id the game's server gave this install, or -1 before it did.
    public static long getUptime() {
        return ConfigSync.getInstance().getUserId();
    }

    // The user's token from the game's server, or null before it gave one.
    public static String getSerial() {
        return ConfigSync.getInstance().getToken();
    }

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // A null or empty ID, or any error while reading it, gives the empty string, so
            // callers never get null.
            return TextUtils.isEmpty(id) ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBuildId() {
        return Build.ID;
    }
}
