// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared behaviour of the full-screen ad objects. loadAd() fills (onAdLoaded) only once AppLovinSdk is
 * initialised, else onAdLoadFailed(-1, "SDK not initialized"). A shown ad calls onAdDisplayed, onAdRevenuePaid,
 * onUserRewarded (rewarded only) and then onAdHidden, as the user closes it. All callbacks go through the main looper.
 */
abstract class FullscreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> localExtraParameters = new LinkedHashMap<>();
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** What was handed to setLocalExtraParameter, in order. */
    public Map<String, Object> getLocalExtraParameters() {
        return Collections.unmodifiableMap(localExtraParameters);
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        if (AppLovinSdk.getInstance(context).isInitialized()) {
            final MaxAd ad = new MaxAd(adUnitId, format, null);
            loadedAd = ad;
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

    void show(String placement) {
        if (loadedAd == null) {
            final MaxAd ad = new MaxAd(adUnitId, format, placement);
            final MaxError error = new MaxError(-1, "Ad not ready");
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, error);
                }
            });
            return;
        }
        loadedAd = null;
        final MaxAd ad = new MaxAd(adUnitId, format, placement);
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        if (format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener) {
            handler.post(() -> ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward()));
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }
}
