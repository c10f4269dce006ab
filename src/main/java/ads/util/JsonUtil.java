/*
 * Static helpers that put a value into a JSONObject and swallow any exception, so callers never
 * handle JSONException or check the result.
 */
package ads.util;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * A null object throws NullPointerException inside the try, which is caught, so nothing
     * happens.
     */
    public static void putString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void putBoolean(JSONObject object, String key, boolean value) {
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void putLong(JSONObject object, String key, long value) {
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void putInt(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * org.json rejects NaN and infinite doubles with a JSONException, which is swallowed here.
     */
    public static void putDouble(JSONObject object, String key, double value) {
        try {
            object.put(key, value);
        }
        catch (Exception ignored) {
        }
    }

    public static void putObject(JSONObject object, String key, Object value) {
        try {
            // NaN values are skipped
            if (value instanceof Double && ((Double) value).isNaN())
                return;
            // Only a Double NaN is skipped explicitly, so a Float NaN or an infinite Double still
            // reaches put and is caught there if rejected.
            object.put(key, value);
        }
        catch (Exception ignored) {
        }
    }
}
