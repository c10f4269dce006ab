// Stand-in for the Adjust SDK (com.adjust.sdk): not the vendor's code; just enough for this app to run.
package com.adjust.sdk;

import android.content.Context;

/**
 * How the SDK is started: the app token and the listeners the stand-in reports to. The environment, log level
 * and sending in background are taken and not kept: nothing here depends on them.
 */
public class AdjustConfig {
    private final String appToken;
    private OnAttributionChangedListener onAttributionChangedListener;
    private OnSessionTrackingFailedListener onSessionTrackingFailedListener;
    private OnEventTrackingFailedListener onEventTrackingFailedListener;

    /**
     * context and environment are dropped; the real SDK uses the environment to choose between
     * sandbox and production.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }

    public void enableSendingInBackground() {
    }

    /**
     * Ignored, unlike the real SDK's log level setting.
     */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        onSessionTrackingFailedListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        onEventTrackingFailedListener = listener;
    }

    public String getAppToken() {
        return appToken;
    }

    public OnAttributionChangedListener getOnAttributionChangedListener() {
        return onAttributionChangedListener;
    }

    public OnSessionTrackingFailedListener getOnSessionTrackingFailedListener() {
        return onSessionTrackingFailedListener;
    }

    public OnEventTrackingFailedListener getOnEventTrackingFailedListener() {
        return onEventTrackingFailedListener;
    }
}
