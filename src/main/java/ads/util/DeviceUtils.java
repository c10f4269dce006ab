/*
 * Static helpers with no state of their own: a main-process check, encryption and decryption of
 * values through CryptoManager, writing an encrypted text into the app's files, and JSON
 * conversion. Failures are logged through logException and turned into null returns instead of
 * exceptions, so callers must check for null.
 */
package ads.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process, storage and JSON helpers.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final String CRASH_FILE = "crash.log";

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No ActivityManager or no process list counts as not the main process.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                // The process with our pid is the main one only when its name equals the package
                // name. Secondary processes carry a suffix such as package:worker.
                return context.getPackageName().equals(process.processName);
            }
        }
        return false;
    }

    // Saves the text, encrypted, in the app's files.
    public static void saveEncryptedFile(String text) {
        Context context = AppContext.getInstance().getContext();
        String encrypted = encryptValue(context, text, context.getPackageName());
        // If encryption fails nothing is written, and any earlier file stays as it was.
        if (encrypted == null) {
            return;
        }
        // The file is overwritten, not appended to, so it holds only the latest text.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CRASH_FILE))) {
            out.write(encrypted.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            logException(e);
        }
    }

    // Encrypts a value for PrefsStore; the associated data binds it to this app.
    public static String encryptValue(Context context, String value, String associatedData) {
        if (value == null) {
            return null;
        }
        try {
            return CryptoManager.getInstance(context).encrypt(value, associatedData);
        } catch (Exception | LinkageError e) {
            logException(e);
            return null;
        }
    }

    // Decrypts a value that encryptValue encrypted; an empty value stays as it is.
    public static String decryptValue(Context context, String value, String associatedData) {
        // An empty string comes back unchanged. A null input and a failed decryption both give
        // null.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return CryptoManager.getInstance(context).decrypt(value, associatedData);
        } catch (Exception | LinkageError e) {
            logException(e);
            return null;
        }
    }

    public static Map<String, String> parseJsonToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text. For example {"a":1} gives "a" mapped to
                // "1", and a nested object becomes its JSON text.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static void logException(Throwable e) {
        DebugLogger.warn(TAG, e);
    }

    // The JSON the game gets with an ad event: the placement and its revenue.
    public static String toJsonWithValue(String placement, double revenue) {
        JSONObject object = new JSONObject();
        JsonUtil.putString(object, "placement", placement);
        JsonUtil.putDouble(object, "revenue", revenue);
        return object.toString();
    }

    // The value as JSON text: a map as an object, a collection as an array, else a string.
    public static String toJsonString(Object value) {
        // A Map becomes an object and a List or Set becomes an array. Anything else is quoted, so
        // 5 gives "5" with its quotes, and null gives the bare word null.
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value).toString();
        }
        return value == null ? "null" : JSONObject.quote(String.valueOf(value));
    }
}
