// Stand-in for the Adjust SDK (com.adjust.sdk): not the vendor's code; just enough for this app to run.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK entry point. Nothing is sent anywhere: the config, tracked events, global parameters and
 * third-party sharing records are kept here so a run can show them. Attribution, session failures and event
 * failures come only from the (stand-in) server, i.e. from setAttribution / reportSessionFailure /
 * reportEventFailure.
 * Every listener is called on the main looper.
 */
public final class Adjust {
    /**
     * A fixed text, not the real SDK's version string.
     */
    public static final String SDK_VERSION = "android-standin-1.0";

    private static AdjustConfig config;
    private static boolean started;
    private static String adid;
    private static AdjustAttribution attribution;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();
    private static final List<OnAdidReadListener> pendingAdidListeners = new ArrayList<>();

    private Adjust() {
    }

    /** Starts the SDK with the config; the adid (one per install) is known from now on. */
    public static void initSdk(AdjustConfig adjustConfig) {
        if (adjustConfig == null) {
            return;
        }
        // No session is tracked or sent, unlike the real SDK; the adid is random hex made here
        // rather than assigned by Adjust's servers.
        final String id;
        final List<OnAdidReadListener> waiting;
        synchronized (Adjust.class) {
            config = adjustConfig;
            started = true;
            if (adid == null) {
                adid = UUID.randomUUID().toString().replace("-", "");
            }
            id = adid;
            waiting = new ArrayList<>(pendingAdidListeners);
            pendingAdidListeners.clear();
        }
        for (final OnAdidReadListener listener : waiting) {
            post(() -> listener.onAdidRead(id));
        }
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        // Events are only kept in a list, unlike the real SDK, which sends them to Adjust's
        // servers.
        if (event != null) {
            trackedEvents.add(event);
        }
    }

    public static synchronized void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
    }

    public static synchronized void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        if (sharing != null) {
            thirdPartySharings.add(sharing);
        }
    }

    /** Answers the adid once the SDK has been started (listeners asked before then wait for initSdk). */
    public static void getAdid(final OnAdidReadListener listener) {
        if (listener == null) {
            return;
        }
        final String id;
        synchronized (Adjust.class) {
            if (!started) {
                pendingAdidListeners.add(listener);
                return;
            }
            id = adid;
        }
        post(() -> listener.onAdidRead(id));
    }

    /** Answers the attribution known so far: null until the server has told one. */
    public static void getAttribution(final OnAttributionReadListener listener) {
        if (listener == null) {
            return;
        }
        final AdjustAttribution current;
        synchronized (Adjust.class) {
            current = attribution;
        }
        post(() -> listener.onAttributionRead(current));
    }

    public static void getSdkVersion(final OnSdkVersionReadListener listener) {
        if (listener != null) {
            post(() -> listener.onSdkVersionRead(SDK_VERSION));
        }
    }

    // ---- what the (stand-in) server says: a test's call ----

    /** The server tells the attribution: it is kept and the config's attribution listener is called. */
    public static void setAttribution(final AdjustAttribution newAttribution) {
        final OnAttributionChangedListener listener;
        synchronized (Adjust.class) {
            attribution = newAttribution;
            listener = config == null ? null : config.getOnAttributionChangedListener();
        }
        if (listener != null) {
            post(() -> listener.onAttributionChanged(newAttribution));
        }
    }

    /** The server refused a session: the config's session failure listener is called. */
    public static void reportSessionFailure(final AdjustSessionFailure failure) {
        final OnSessionTrackingFailedListener listener;
        synchronized (Adjust.class) {
            listener = config == null ? null : config.getOnSessionTrackingFailedListener();
        }
        if (listener != null) {
            post(() -> listener.onSessionTrackingFailed(failure));
        }
    }

    /** The server refused an event: the config's event failure listener is called. */
    public static void reportEventFailure(final AdjustEventFailure failure) {
        final OnEventTrackingFailedListener listener;
        synchronized (Adjust.class) {
            listener = config == null ? null : config.getOnEventTrackingFailedListener();
        }
        if (listener != null) {
            post(() -> listener.onEventTrackingFailed(failure));
        }
    }

    // ---- what was handed over ----

    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public static synchronized Map<String, String> getGlobalCallbackParameters() {
        return new LinkedHashMap<>(globalCallbackParameters);
    }

    public static synchronized List<AdjustThirdPartySharing> getThirdPartySharings() {
        return new ArrayList<>(thirdPartySharings);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
