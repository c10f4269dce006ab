// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Banner view (a real FrameLayout). loadAd() posts onAdLoaded once AppLovinSdk is initialised, else
 * onAdLoadFailed(-1, "SDK not initialized"). Keeps the local extras it was handed; it does not refresh.
 */
public class MaxAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> localExtraParameters = new LinkedHashMap<>();
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** What was handed to setLocalExtraParameter, in order. */
    public Map<String, Object> getLocalExtraParameters() {
        return Collections.unmodifiableMap(localExtraParameters);
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        if (AppLovinSdk.getInstance(getContext()).isInitialized()) {
            final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, null);
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            });
        } else {
            final MaxError error = new MaxError(-1, "SDK not initialized");
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            });
        }
    }
}
