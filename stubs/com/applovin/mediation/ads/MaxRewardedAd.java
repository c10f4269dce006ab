// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** Rewarded ad, one object per ad unit id: load/show behaviour as described in FullscreenAd, plus onUserRewarded. */
public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    /** Test-only: forget the per-ad-unit objects. Called by AppLovinSdk.resetForTests(). */
    public static synchronized void clearInstances() {
        INSTANCES.clear();
    }

    public void setListener(MaxRewardedAdListener listener) {
        setAdListener(listener);
    }

    public void showAd(Activity activity) {
        show(null);
    }
}
