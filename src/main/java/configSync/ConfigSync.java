/*
 * Sends the install id and package name to the server's register path. A reply with code 0 and a
 * data object sets the user id and token, and only a real change is passed on to the listeners.
 * userId starts at -1 and token at null, which DeviceInfo and SessionInfo treat as not registered
 * yet. Listeners live in a CopyOnWriteArrayList, so one can be added while a notification loops
 * over them.
 */
package configSync;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import ads.util.AppContext;
import ads.util.DebugLogger;
import ads.util.PrefsStore;
import app.http.HttpRetryClient;
import app.http.ResponseCallback;
import okhttp3.Request;

/**
 * Registers this install with the game's server, keeps the user id and token it answers
 * and tells each listener when they change.
 */
public class ConfigSync {
    private static final String TAG = "ConfigSync";
    private static final String INSTALL_ID_KEY = "config_sync_install_id";
    private static volatile ConfigSync instance;

    private final List<UserIdCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * -1 means no user yet. setUser never stores -1.
     */
    private long userId = -1;
    private String token;

    private ConfigSync() {
    }

    public static ConfigSync getInstance() {
        if (instance == null) {
            synchronized (ConfigSync.class) {
                if (instance == null) {
                    instance = new ConfigSync();
                }
            }
        }
        return instance;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    // A listener added after the sync hears the user at once.
    public void addListener(UserIdCallback listener) {
        listeners.add(listener);
        // A listener added before registration waits for setUser. One added after gets the current
        // pair at once and hears any later change too.
        if (userId != -1) {
            listener.onUserIdChanged(userId, token);
        }
    }

    public void sync() {
        JSONObject request = new JSONObject();
        try {
            request.put("install_id", installId());
            request.put("package", AppContext.getInstance().getPackageName());
        } catch (Exception ignored) {
        }
        HttpRetryClient.getInstance().post(request.toString(), "register", new ResponseCallback() {
            @Override
            public void onFailure(Request request, int errCode, String errMessage) {
                DebugLogger.warn(TAG, "register failed: " + errCode + " " + errMessage);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // A missing code counts as -1, so only an explicit code 0 together with a data
                    // object is accepted.
                    if (json.optInt("code", -1) != 0 || data == null) {
                        DebugLogger.warn(TAG, "register refused: " + result);
                        return;
                    }
                    // optString gives "" for a missing token and optLong gives -1 for a missing
                    // id. setUser rejects both, so such a reply changes nothing.
                    setUser(data.optLong("user_id", -1), data.optString("token"));
                } catch (Exception e) {
                    DebugLogger.warn(TAG, e);
                }
            }
        });
    }

    private void setUser(long id, String newToken) {
        // Ignores an unset id, an empty token and a repeat of the stored pair, so listeners only
        // hear real changes.
        if (id == -1 || newToken.isEmpty() || (id == userId && newToken.equals(token))) {
            return;
        }
        // Both fields are set before the loop, so a listener that calls getUserId inside its
        // callback sees the new value.
        userId = id;
        token = newToken;
        for (UserIdCallback listener : listeners) {
            listener.onUserIdChanged(id, newToken);
        }
    }

    // A random id made once per install.
    private long installId() {
        // 0 is the stored default and means no id has been made yet.
        long id = PrefsStore.getLong(INSTALL_ID_KEY, 0L);
        if (id == 0L) {
            // The mask clears the sign bit, so the id is never negative. Storing it makes later
            // syncs send the same id.
            id = new Random().nextLong() & Long.MAX_VALUE;
            PrefsStore.putLong(INSTALL_ID_KEY, id);
        }
        return id;
    }
}
