package ads.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Json utils
 */
public class JsonUtils {

    /**
     * Opt int int
     *
     * @param in           the in
     * @param name         the name
     * @param defaultValue the default value
     * @return the int
     */
    public static int optInt(JSONObject in, String name, int defaultValue) {
        try {
            if (in.has(name)) return in.getInt(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Opt long long
     *
     * @param in           the in
     * @param name         the name
     * @param defaultValue the default value
     * @return the long
     */
    public static long optLong(JSONObject in, String name, long defaultValue) {
        try {
            if (in.has(name)) return in.getLong(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Opt double double
     *
     * @param in           the in
     * @param name         the name
     * @param defaultValue the default value
     * @return the double
     */
    public static double optDouble(JSONObject in, String name, double defaultValue) {
        try {
            if (in.has(name)) return in.getDouble(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Opt boolean boolean
     *
     * @param in           the in
     * @param name         the name
     * @param defaultValue the default value
     * @return the boolean
     */
    public static boolean optBoolean(JSONObject in, String name, boolean defaultValue) {
        try {
            if (in.has(name)) return in.getBoolean(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Opt string string
     *
     * @param in           the in
     * @param name         the name
     * @param defaultValue the default value
     * @return the string
     */
    public static String optString(JSONObject in, String name, String defaultValue) {
        try {
            if (in.has(name)) return in.getString(name);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Opt JSON array json array
     *
     * @param in           the in
     * @param name         the name
     * @param defaultValue the default value
     * @return the json array
     */
    public static JSONArray optJSONArray(JSONObject in, String name, JSONArray defaultValue) {
        try {
            if (in.has(name)) return in.getJSONArray(name);
        } catch (Exception e) {
            //ignored
        }
        return defaultValue;
    }

    /**
     * Opt JSON object json object
     *
     * @param in           the in
     * @param name         the name
     * @param defaultValue the default value
     * @return the json object
     */
    public static JSONObject optJSONObject(JSONObject in, String name, JSONObject defaultValue) {
        try {
            if (in.has(name)) return in.getJSONObject(name);
        } catch (Exception e) {
            //ignored
        }
        return defaultValue;
    }
}
