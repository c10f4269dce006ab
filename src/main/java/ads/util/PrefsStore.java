/*
 * Stores and reads typed values in one private SharedPreferences file named from the package name.
 * That file is opened lazily by getPrefs on first use. Every write commits synchronously on the
 * calling thread. Strings go through DeviceUtils encryption when written and decryption when read.
 * Typed reads fall back to the caller's default when the stored entry has another type.
 */
package ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Supplier;

import app.config3.ResourceStrings;

public class PrefsStore {
    /**
     * Cached by getPrefs, so AppContext must already hold a context before the first call to any
     * method here.
     */
    private static SharedPreferences prefs;

    public static void putInt(final String key, int value) {
        // commit() blocks until the write finishes, and its success result is ignored.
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

    public static void putFloat(final String key, float value) {
        getPrefs()
                .edit()
                .putFloat(key, value)
                .commit();
    }

    public static void putLong(final String key, long value) {
        getPrefs()
                .edit()
                .putLong(key, value)
                .commit();
    }

    /**
     * The package name is passed to encryptValue as its extra input, and getSecureString must pass
     * the same value to decrypt.
     */
    public static void putSecureString(String key, String value) {
        String encrypted = DeviceUtils.encryptValue(AppContext.getInstance().getContext(), value,
                AppContext.getInstance().getContext().getPackageName());

        getPrefs()
                .edit()
                .putString(key, encrypted)
                .commit();
    }

    public static void putBoolean(final String key, boolean value) {
        getPrefs()
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    public static int getInt(final String key, int defaultValue) {
        return read(() -> getPrefs().getInt(key, defaultValue), defaultValue);
    }

    public static float getFloat(final String key, float defaultValue) {
        return read(() -> getPrefs().getFloat(key, defaultValue), defaultValue);
    }

    public static long getLong(final String key, long defaultValue) {
        return read(() -> getPrefs().getLong(key, defaultValue), defaultValue);
    }

    public static String getSecureString(String key, String defaultValue) {
        // A missing key yields the caller's default, which is then passed through decryptValue
        // like any stored value.
        String value = read(() -> getPrefs().getString(key, defaultValue), defaultValue);

        return DeviceUtils.decryptValue(AppContext.getInstance().getContext(), value,
                AppContext.getInstance().getContext().getPackageName());
    }

    public static Boolean getBoolean(final String key, Boolean defaultValue) {
        // getBoolean takes a primitive default, so a null Boolean default throws
        // NullPointerException during unboxing, and read does not catch it.
        return read(() -> getPrefs().getBoolean(key, defaultValue), defaultValue);
    }

    // A key that holds a value of another type reads as the default.
    private static <T> T read(Supplier<T> reader, T defaultValue) {
        try {
            // Only ClassCastException is turned into the default. For example, an int stored under
            // a key read with getLong returns defaultValue, while any other exception propagates.
            return reader.get();
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
