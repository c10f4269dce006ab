package ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.config3.ResourceStrings;

public class PrefsStore {
    private static SharedPreferences prefs;

    public static void putInt2(final String key, int value) {
        getPrefs()
                .edit()
                .putInt(key, value)
                .commit();
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContext.getInstance().getContext()
                    .getSharedPreferences(AppContext.getInstance().getContext().getPackageName() +
                    ResourceStrings.decrypt("", ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putFloat2(final String key, float value) {
        getPrefs()
                .edit()
                .putFloat(key, value)
                .commit();
    }

    public static void putLong2(final String key, long value) {
        getPrefs()
                .edit()
                .putLong(key, value)
                .commit();
    }

    public static void putSecureString(String key, String value) {
        String encrypted = DeviceUtils.decryptValue(AppContext.getInstance().getContext(), value,
                AppContext.getInstance().getContext().getPackageName());

        getPrefs()
                .edit()
                .putString(key, encrypted)
                .commit();
    }

    public static void putBoolean2(final String key, boolean value) {
        getPrefs()
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    public static int getInt2(final String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static float getFloat2(final String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    public static long getLong2(final String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static String getSecureString(String key, String defaultValue) {
        String value = getPrefs().getString(key, defaultValue);

        return DeviceUtils.decryptValueWithSuffix(AppContext.getInstance().getContext(), value,
                AppContext.getInstance().getContext().getPackageName());
    }

    public static Boolean getBoolean2(final String key, Boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

}
