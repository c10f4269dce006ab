/*
 * Keeps the app's remote options. refresh first applies the copy cached in the app's files. It
 * then POSTs the package name to the server's settings path, and when the answer parses it applies
 * it and overwrites the cache. getToken, getExtras and getString read whatever options were
 * applied last, so until something has parsed they give null or an empty map. Parsing goes through
 * ResponseParser into an Envelope whose value is the Options object.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ads.config.BidderConfig.Options;
import ads.util.AppContext;
import ads.util.DebugLogger;
import app.http.HttpRetryClient;
import app.http.ResponseCallback;
import app.model.Envelope;
import config.ResponseParser;
import okhttp3.Request;

/**
 * The app's remote settings: the cached copy is applied at once, then a fresh copy is
 * fetched from the game's server and cached for the next start.
 */
public class RemoteSettings {
    private static final String TAG = "RemoteSettings";
    private static final String CACHE_FILE = "remote_settings.json";
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile RemoteSettings instance;

    /**
     * apply replaces this whole. It stays null until some cached or fetched JSON has parsed.
     */
    private Options options;

    private RemoteSettings() {
    }

    public static RemoteSettings getInstance() {
        if (instance == null) {
            synchronized (RemoteSettings.class) {
                if (instance == null) {
                    instance = new RemoteSettings();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        // The cached copy is applied before the request goes out, so options from the last good
        // fetch are usable while the server has not answered yet.
        apply(readCache());
        JSONObject request = new JSONObject();
        // If put fails, the body goes out as an empty JSON object without the package field.
        try {
            request.put("package", AppContext.getInstance().getPackageName());
        } catch (Exception ignored) {
        }
        HttpRetryClient.getInstance().post(request.toString(), "settings", new ResponseCallback() {
            @Override
            public void onFailure(Request request, int errCode, String errMessage) {
                DebugLogger.warn(TAG, "settings not fetched: " + errCode + " " + errMessage);
            }

            @Override
            public void onSuccess(String result) {
                // Only an answer that parses into options is written, so an unparsable answer
                // never replaces the cached copy.
                if (apply(result)) {
                    writeCache(result);
                }
            }
        });
    }

    // The Adjust app token.
    public String getToken() {
        return getString("adjust_app_token");
    }

    // Extra parameters handed to the mediation SDK.
    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        // Every value is turned into text with String.valueOf, so a number 3 becomes "3" and a
        // null value becomes "null". The map is new on each call, so changing it leaves options
        // untouched.
        if (options != null && options.extras != null) {
            for (Map.Entry<String, Object> entry : options.extras.entrySet()) {
                extras.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return extras;
    }

    public String getString(String key) {
        if (options == null || options.metadata == null) {
            return null;
        }
        Object value = options.metadata.get(key);
        // Non-string values come back as text, for example a number 5 as "5".
        return value == null ? null : String.valueOf(value);
    }

    private boolean apply(String json) {
        Envelope<Options> parsed = new ResponseParser<Options>().parseResponse(json);
        // A null envelope or one without a value counts as failure, and options keep their
        // previous value.
        if (parsed == null || parsed.value == null) {
            return false;
        }
        options = parsed.value;
        return true;
    }

    private File cacheFile() {
        Context context = AppContext.getInstance().getContext();
        return new File(context.getFilesDir(), CACHE_FILE);
    }

    private String readCache() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private void writeCache(String json) {
        // An empty answer is not written, so the previous cache stays.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // FileOutputStream truncates the file, so the new JSON replaces the old copy instead of
        // being appended to it.
        try (FileOutputStream out = new FileOutputStream(cacheFile())) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            DebugLogger.warn(TAG, e);
        }
    }
}
