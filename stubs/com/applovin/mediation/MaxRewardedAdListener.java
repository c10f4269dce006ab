// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
