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
        try {
            return getPrefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // the key holds a value of another type
        }
    }

    public static float getFloat2(final String key, float defaultValue) {
        try {
            return getPrefs().getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // the key holds a value of another type
        }
    }

    public static long getLong2(final String key, long defaultValue) {
        try {
            return getPrefs().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // the key holds a value of another type
        }
    }

    public static String getSecureString(String key, String defaultValue) {
        String value;
        try {
            value = getPrefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            value = defaultValue; // the key holds a value of another type
        }

        return DeviceUtils.decryptValueWithSuffix(AppContext.getInstance().getContext(), value,
                AppContext.getInstance().getContext().getPackageName());
    }

    public static Boolean getBoolean2(final String key, Boolean defaultValue) {
        try {
            return getPrefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // the key holds a value of another type
        }
    }

}
