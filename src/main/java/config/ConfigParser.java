/*
 * Turns a JSON object's text into a key-to-value map. Values stay as org.json returns them:
 * strings, numbers, booleans, or nested JSONObject and JSONArray.
 */
package config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a JSON object into a map of its keys and values.
 */
public class ConfigParser {

    public Map<String, Object> parse(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception ignored) {
        }
        // A JSON error leaves the map empty, so the result is never null.
        return map;
    }
}
