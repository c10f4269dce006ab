// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
