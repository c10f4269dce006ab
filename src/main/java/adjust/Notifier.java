/*
 * Wraps the Adjust SDK: init registers global callback parameters and third-party sharing options,
 * builds an AdjustConfig whose environment and log level follow the debuggable flag, attaches
 * attribution and failure listeners, then starts the SDK and asks for attribution and SDK version.
 * The attribution-changed listener measures the time from listener setup to its callback, saves it
 * in PrefsStore and forwards attribution fields as analytics events, and readAttribution later
 * reuses that saved latency. Results leave only through Analytics and PrefsStore, with keys and
 * event names resolved by Decryptor at each call. Callbacks swallow exceptions, so one failing
 * step silently skips the rest of that callback.
 */
package adjust;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnSdkVersionReadListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;

import org.json.JSONObject;

import app.analytics2.Analytics;
import app.config.DeviceChecks;
import app.config3.ResourceStrings.Decryptor;
import ads.util.AppContext;
import ads.util.DeviceInfo;
import ads.util.DisplayUtils;
import ads.util.JsonUtil;
import ads.util.PrefsStore;

/**
 * Wrapper/controller for Adjust SDK.
 * Centralizes initialization, callbacks and attribution reporting.
 */
public class Notifier {

    /**
     * Asks Adjust for the device identifier and, once the listener delivers it, stores it as a
     * secure preference; nothing is returned to the caller.
     */
    private void reportAdid() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                PrefsStore.putSecureString(Decryptor.decrypt("", ""), adid);
            }
        });
    }

    /**
     * Sends one analytics event whose JSON holds a fixed key/value pair plus the SDK version
     * string reported by the listener; a JSON or analytics failure is dropped silently.
     */
    private void reportSdkVersion() {
        Adjust.getSdkVersion(new OnSdkVersionReadListener() {
            @Override
            public void onSdkVersionRead(String sdkVersion) {
                try {
                    JSONObject root = new JSONObject();
                    root.put(Decryptor.decrypt("", ""), Decryptor.decrypt("", ""));
                    root.put(Decryptor.decrypt("", ""), sdkVersion);
                    Analytics.getInstance().sendAdjustEventWithParams(Decryptor.decrypt("", ""), root);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Null and empty strings are skipped, so an existing stored value is only ever replaced by a
     * non-empty one.
     */
    private static void reportIfNotEmpty(String adjustJson) {
        if (!TextUtils.isEmpty(adjustJson)) {
            PrefsStore.putSecureString(Decryptor.decrypt("", ""), adjustJson);
        }
    }

    /**
     * Entry point; a null or empty token returns before any SDK call, so nothing is registered or
     * tracked in that case.
     */
    public void init(String appToken) {
        if (TextUtils.isEmpty(appToken)) {
            return;
        }

        // Global callbacks
        Adjust.addGlobalCallbackParameter(Decryptor.decrypt("", ""), DeviceChecks.getBrand());
        Adjust.addGlobalCallbackParameter(Decryptor.decrypt("", ""), Decryptor.decrypt("", ""));
        // Global callback parameters are added before initSdk so they accompany the requests the
        // SDK sends after start-up.
        Adjust.addGlobalCallbackParameter(Decryptor.decrypt("", ""), DeviceInfo.getAndroidId());

        // Third-party sharing preferences
        applyThirdPartySharing();

        // Environment + config
        boolean debug = DisplayUtils.isDebuggable();
        // Environment key and value are chosen by the debuggable flag and then resolved by
        // Decryptor into the environment string that AdjustConfig receives.
        String envKey = debug ? "" : "";
        String envValRaw = debug ? "" : "";
        String envVal = Decryptor.decrypt(envKey, envValRaw);

        Context ctx = AppContext.getInstance().getContext();
        AdjustConfig config = new AdjustConfig(ctx, appToken, envVal);
        // Lets the SDK keep sending while the app is in the background.
        config.enableSendingInBackground();

        // Verbose SDK logging is enabled only in debuggable builds.
        if (debug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }

        // Listeners must be set on the config before initSdk, because the config is handed to the
        // SDK at that call.
        attachAttributionListener(config);
        attachFailureListeners(config);

        // Init
        Adjust.initSdk(config);
        // These three run after initSdk; readAttribution and reportSdkVersion deliver their
        // results through listeners rather than return values.
        markSessionStart();
        readAttribution();
        reportSdkVersion();
    }

    /**
     * Logs a fixed text pair to Analytics to mark that the SDK was started.
     */
    private void markSessionStart() {
        Analytics.getInstance().logTextPair(Decryptor.decrypt("", ""), Decryptor.decrypt("", ""));
    }

    private void attachAttributionListener(AdjustConfig config) {
        if (config == null) {
            return;
        }

        // Captured when the listener is attached, just before initSdk, so the latency below spans
        // SDK start to attribution delivery.
        final long startMs = System.currentTimeMillis();

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution a) {
                // A null attribution is ignored, leaving stored latency and preferences untouched.
                if (a == null) {
                    return;
                }

                try {
                    JSONObject attrJson = new JSONObject();

                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.trackerName);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.trackerToken);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.adgroup);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.network);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.campaign);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.clickLabel);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.creative);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.costType);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.costCurrency);
                    JsonUtil.putString(attrJson, Decryptor.decrypt("", ""), a.fbInstallReferrer);
                    // costAmount is numeric rather than a string, so it goes through putObject
                    // instead of putString.
                    JsonUtil.putObject(attrJson, Decryptor.decrypt("", ""), a.costAmount);

                    // Example: startMs 1000 and callback at 3500 gives latency 2500, which is
                    // saved and sent; a zero or negative difference is still sent but not saved.
                    long latency = System.currentTimeMillis() - startMs;
                    if (latency > 0) {
                        PrefsStore.putLong(Decryptor.decrypt("", ""), latency);
                    }

                    // The full event nests the whole attribution object beside the latency.
                    JSONObject payload = new JSONObject();
                    JsonUtil.putLong(payload, Decryptor.decrypt("", ""), latency);
                    JsonUtil.putObject(payload, Decryptor.decrypt("", ""), attrJson);
                    Analytics.getInstance().sendAdjustEventWithParams(Decryptor.decrypt("", ""), payload);

                    // Own try block so a failure building or sending the filtered event does not
                    // stop the preference steps that follow.
                    try {
                        // This JSONObject constructor copies only the listed names that exist in
                        // attrJson, so absent fields are simply left out.
                        JSONObject filtered = new JSONObject(attrJson, new String[]{
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", "")
                        });
                        JsonUtil.putLong(filtered, Decryptor.decrypt("", ""), latency);
                        Analytics.getInstance().sendAdjustEventWithParams(Decryptor.decrypt("", ""), filtered);
                    } catch (Exception ignored) {
                    }

                    // A pending secure value is logged once and then overwritten with an empty
                    // string, so a later callback logs it only if it was set again.
                    String raw = PrefsStore.getSecureString(Decryptor.decrypt("", ""), "");
                    if (!TextUtils.isEmpty(raw)) {
                        Analytics.getInstance().logKeyValue(Decryptor.decrypt("", ""), raw);
                        PrefsStore.putSecureString(Decryptor.decrypt("", ""), "");
                    }

                    // A second key subset of the attribution is serialized and stored through
                    // reportIfNotEmpty for later use.
                    JSONObject filteredForPrefs = new JSONObject(attrJson, new String[]{
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", "")
                    });
                    reportIfNotEmpty(filteredForPrefs.toString());

                    // The identifier is requested last, only after every earlier step in this
                    // callback succeeded.
                    reportAdid();

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Static so it can be called on its own; init calls it before initSdk.
     */
    public static void applyThirdPartySharing() {
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);
        // The stored int defaults to -1 when absent; only 0 or 1 adds this option, e.g. 1 becomes
        // the string "1", and any other value skips it.
        int v = PrefsStore.getInt(Decryptor.decrypt("", ""), -1);
        if (v == 0 || v == 1) {
            sharing.addGranularOption(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", ""),
                    String.valueOf(v));
        }
        // These two granular options are added on every call, regardless of the stored preference.
        sharing.addGranularOption(
                Decryptor.decrypt("", ""),
                Decryptor.decrypt("", ""),
                Decryptor.decrypt("", ""));
        sharing.addGranularOption(
                Decryptor.decrypt("", ""),
                Decryptor.decrypt("", ""),
                Decryptor.decrypt("", ""));
        // Submits the collected options to Adjust in a single call.
        Adjust.trackThirdPartySharing(sharing);
    }

    /**
     * Routes both session and event tracking failures to Analytics.logTransaction with a distinct
     * event name for each.
     */
    private void attachFailureListeners(AdjustConfig config) {
        if (config == null) {
            return;
        }

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onSessionTrackingFailed(AdjustSessionFailure f) {
                if (f == null) {
                    return;
                }
                boolean will = f.willRetry;
                String adid = f.adid;
                String msg = f.message;
                String ts = f.timestamp;
                JSONObject resp = f.jsonResponse;
                String event = Decryptor.decrypt("", "");
                // Session failures carry no event token or callback id, so null is passed in those
                // two positions.
                Analytics.getInstance().logTransaction(event, will, adid, msg, ts, null, null, resp);
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure f) {
                if (f == null) {
                    return;
                }
                boolean will = f.willRetry;
                String adid = f.adid;
                String msg = f.message;
                String ts = f.timestamp;
                String event = f.eventToken;
                String cb = f.callbackId;
                JSONObject resp = f.jsonResponse;
                String eventName = Decryptor.decrypt("", "");
                // Unlike the session case, the event token and callback id are forwarded as well.
                Analytics.getInstance().logTransaction(eventName, will, adid, msg, ts, event, cb, resp);
            }
        });
    }

    /**
     * Re-sends the current attribution with the latency saved by the change listener, possibly
     * from an earlier run since preferences persist.
     */
    private void readAttribution() {
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution a) {
                try {
                    // Read before the null check; the default 0 counts as no latency.
                    long latency = PrefsStore.getLong(Decryptor.decrypt("", ""), 0L);
                    if (a == null || TextUtils.isEmpty(a.network)) {
                        return;
                    }
                    // Without a positive saved latency nothing is sent, so this path depends on
                    // the change listener having stored one.
                    if (latency <= 0) {
                        return;
                    }

                    JSONObject attr = new JSONObject();
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.network);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.trackerToken);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.trackerName);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.adgroup);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.clickLabel);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.campaign);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.creative);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.costType);
                    JsonUtil.putObject(attr, Decryptor.decrypt("", ""), a.costAmount);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.fbInstallReferrer);
                    JsonUtil.putString(attr, Decryptor.decrypt("", ""), a.costCurrency);

                    JSONObject event = new JSONObject();
                    JsonUtil.putObject(event, Decryptor.decrypt("", ""), attr);
                    JsonUtil.putLong(event, Decryptor.decrypt("", ""), latency);
                    Analytics.getInstance().sendAdjustEventWithParams(Decryptor.decrypt("", ""), event);

                    // Same key-subset copy as in the change listener, with the latency added
                    // before sending.
                    JSONObject filtered = new JSONObject(attr, new String[]{
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", ""),
                            Decryptor.decrypt("", "")
                    });
                    JsonUtil.putLong(filtered, Decryptor.decrypt("", ""), latency);
                    Analytics.getInstance().sendAdjustEventWithParams(Decryptor.decrypt("", ""), filtered);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
