// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation;

/** Handed to MaxRewardedAdListener.onUserRewarded when the user finishes a rewarded ad. */
public class MaxReward {
}
