// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", new AppLovinSdkUtils.Size(320, 50));
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", null);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", null);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", null);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, AppLovinSdkUtils.Size size) {
        this.label = label;
        this.size = size;
    }

    /** Size in dp; null for full-screen formats. */
    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    @Override
    public String toString() {
        return label;
    }
}
