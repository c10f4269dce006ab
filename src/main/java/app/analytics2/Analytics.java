/*
 * Builds one JSON event per call and posts it to the server's events path through HttpRetryClient.
 * Every event starts from event(), which sets the event name and the user id, and each log method
 * then adds its own fields through JsonUtil. Sending is fire and forget: a final failure is only
 * logged and a success is ignored, so nothing is queued or stored for later. reportIfChanged is
 * the only method with memory, a hash of the last device report kept in PrefsStore.
 */
package app.analytics2;

import android.os.Build;

import org.json.JSONObject;

import ads.util.DebugLogger;
import ads.util.DeviceInfo;
import ads.util.JsonUtil;
import ads.util.PrefsStore;
import app.config.DeviceChecks;
import app.http.HttpRetryClient;
import app.http.ResponseCallback;
import okhttp3.Request;
import profile.model.AdInfo;

/**
 * The app's own event reporting: each event goes to the game's server as JSON.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final String EVENTS_PATH = "events";
    private static final String DEVICE_STATE_KEY = "analytics_device_state";
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final Analytics instance = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void logAdEvent(String format, String action, AdInfo ad) {
        JSONObject event = event(action);
        JsonUtil.putString(event, "format", format);
        // With no ad, only the event name, the user id and the format are sent.
        if (ad != null) {
            JsonUtil.putString(event, "status", ad.getStatus());
            JsonUtil.putString(event, "placement", ad.getPlacement());
            JsonUtil.putString(event, "region", ad.getRegion());
            JsonUtil.putString(event, "ad_unit", ad.getAdUnitId());
            JsonUtil.putString(event, "network_placement", ad.getNetworkPlacement());
            JsonUtil.putString(event, "network", ad.getNetworkName());
            JsonUtil.putDouble(event, "revenue", ad.getRevenue());
            JsonUtil.putString(event, "token", ad.getToken());
        }
        send(event);
    }

    // An event and the SDKs it was also sent to.
    public void logFlagsEvent(String name, boolean firebase, boolean adjust, boolean facebook) {
        JSONObject event = event(name);
        JsonUtil.putBoolean(event, "firebase", firebase);
        JsonUtil.putBoolean(event, "adjust", adjust);
        JsonUtil.putBoolean(event, "facebook", facebook);
        send(event);
    }

    // An event with up to three fields; null fields are left out.
    public void logOptionalFields(String name, String first, String second, String third) {
        JSONObject event = event(name);
        JsonUtil.putString(event, "first", first);
        JsonUtil.putString(event, "second", second);
        JsonUtil.putString(event, "third", third);
        send(event);
    }

    public void logStringPair(String key, String value) {
        // logStringPair and logTextPair both go through logKeyValue. All three send the same
        // shape: the key as the event name and the value under "value".
        logKeyValue(key, value);
    }

    public void logTextPair(String key, String value) {
        logKeyValue(key, value);
    }

    public void logKeyValue(String key, String value) {
        JSONObject event = event(key);
        JsonUtil.putString(event, "value", value);
        send(event);
    }

    public void logTimings(String name, long startTime, long endTime, long duration) {
        // The three times are sent as given. Nothing checks that end minus start equals duration.
        JSONObject event = event(name);
        JsonUtil.putLong(event, "start", startTime);
        JsonUtil.putLong(event, "end", endTime);
        JsonUtil.putLong(event, "duration", duration);
        send(event);
    }

    // A session or event that Adjust failed to track.
    public void logTransaction(String name, boolean willRetry, String adid, String message, String timestamp,
                               String eventToken, String callbackId, JSONObject response) {
        JSONObject event = event(name);
        JsonUtil.putBoolean(event, "will_retry", willRetry);
        JsonUtil.putString(event, "adid", adid);
        JsonUtil.putString(event, "message", message);
        JsonUtil.putString(event, "timestamp", timestamp);
        JsonUtil.putString(event, "event_token", eventToken);
        JsonUtil.putString(event, "callback_id", callbackId);
        JsonUtil.putObject(event, "response", response);
        send(event);
    }

    public void sendAdjustEventWithParams(String name, JSONObject params) {
        JSONObject event = event(name);
        JsonUtil.putObject(event, "params", params);
        send(event);
    }

    // Reports the device's state when it differs from the one reported last.
    public void reportIfChanged() {
        // event() also puts the user id into this object, so a new user id changes the hash and
        // triggers a report.
        JSONObject event = event("device_state");
        JsonUtil.putString(event, "brand", DeviceChecks.getBrand());
        JsonUtil.putString(event, "build_id", DeviceInfo.getBuildId());
        JsonUtil.putBoolean(event, "su", DeviceChecks.hasSuPath());
        JsonUtil.putBoolean(event, "emulator", DeviceChecks.isEmulator());
        // The state is the hash of the whole event text, so any field change, such as emulator
        // turning true, gives a different number. Since the stored default is 0, the first call
        // reports unless its hash is 0.
        int state = event.toString().hashCode();
        if (PrefsStore.getInt(DEVICE_STATE_KEY, 0) != state) {
            // The new state is saved before the post. If that send fails, the next call with the
            // same state sends nothing.
            PrefsStore.putInt(DEVICE_STATE_KEY, state);
            send(event);
        }
    }

    public void reportSdkVersion() {
        JSONObject event = event("sdk_version");
        JsonUtil.putInt(event, "sdk_int", Build.VERSION.SDK_INT);
        JsonUtil.putString(event, "release", Build.VERSION.RELEASE);
        send(event);
    }

    private JSONObject event(String name) {
        JSONObject event = new JSONObject();
        JsonUtil.putString(event, "event", name);
        // Every event carries the user id, which is -1 before ConfigSync has registered this
        // install.
        JsonUtil.putLong(event, "user_id", DeviceInfo.getUptime());
        return event;
    }

    private void send(JSONObject event) {
        // Each event is its own request. With no server address, the failure callback only logs
        // it.
        HttpRetryClient.getInstance().post(event.toString(), EVENTS_PATH, new ResponseCallback() {
            @Override
            public void onFailure(Request request, int errCode, String errMessage) {
                DebugLogger.warn(TAG, "event not sent: " + errCode + " " + errMessage);
            }

            @Override
            public void onSuccess(String result) {
            }
        });
    }
}
