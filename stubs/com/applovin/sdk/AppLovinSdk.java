// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * One SDK object for the process. initializeSdk() marks it initialised and posts onSdkInitialized to the main
 * looper; ad objects fill only once it is initialised. Keeps the mediation provider and the debugger openings.
 */
public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;
    private String mediationProvider;
    private int mediationDebuggerShownCount;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Test-only: forget the SDK object (settings, initialised state) and the rewarded ad objects. */
    public static synchronized void resetForTests() {
        instance = null;
        MaxRewardedAd.clearInstances();
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        initialized = true;
        final AppLovinSdkConfiguration config = new AppLovinSdkConfiguration();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(config);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void showMediationDebugger() {
        mediationDebuggerShownCount++;
        Log.i(TAG, "mediation debugger opened (" + mediationDebuggerShownCount + ")");
    }

    /** How many times showMediationDebugger() was called. */
    public int getMediationDebuggerShownCount() {
        return mediationDebuggerShownCount;
    }
}
