/*
 * Drives a MAX rewarded ad and passes its lifecycle to a ProfileVisitor as AdInfo events. loadAd
 * either loads directly or first requests an Amazon video bid, then attaches the bid result
 * (success or error) as a local extra parameter before loading. Because canRequestBid is cleared,
 * the bid path runs at most once per instance. isReady starts a load whenever the ad is not ready,
 * and closing an ad reloads it at once, while load failures go through the base backoff.
 */
package ads.rewarded;

import app.config.DeviceChecks;

import android.app.Activity;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads.base.AdBase;

import app.config3.ResourceStrings;

import ads.util.AppContext;

import profile.model.ProfileVisitor;

public class RewardedAdController extends AdBase {

    private MaxRewardedAd rewardedAd;

    public RewardedAdController(String adUnitId, String appId, String slotId, ProfileVisitor listener) {
        super(adUnitId, appId, slotId, listener);
    }

    @Override
    public boolean isReady() {
        // Checking readiness has a side effect: a false result starts a new load, so polling this
        // repeatedly issues repeated load requests.
        boolean isReady = false;
        if (rewardedAd != null) {
            isReady = rewardedAd.isReady();
        }
        if (!isReady) {
            loadAd();
        }
        return isReady;
    }

    @Override
    public void loadAd() {
        // Does nothing until attach has run createAd, since rewardedAd is null before that.
        if (rewardedAd != null) {
            // The bid request is made only when the flag is still set, appId and slotId are
            // non-empty, and DeviceChecks.isEmulator returns true. Any other combination loads
            // straight from MAX.
            if (!canRequestBid || !isConfigValid() || !DeviceChecks.isEmulator()) {
                rewardedAd.loadAd();
                notifyLoadRequested();
            } else {
                // Cleared before the request, so later loads skip the bid path even while this one
                // is pending.
                canRequestBid = false;
                DTBAdNetworkInfo networkInfo = new DTBAdNetworkInfo(ApsAdNetwork.MAX);
                DTBAdRequest request = new DTBAdRequest(AppContext.getInstance().getContext(), networkInfo);
                // Asks for a 320x480 video slot keyed by slotId.
                request.setSizes(new DTBAdSize.DTBVideo(320, 480, slotId));
                request.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError error) {
                        // Both callbacks re-check rewardedAd and hand the outcome to MAX under the
                        // same extra key before loading, so a failed bid still leads to a load.
                        if (rewardedAd != null) {
                            rewardedAd.setLocalExtraParameter(ResourceStrings.decrypt("", ""), error);
                            rewardedAd.loadAd();
                            notifyLoadRequested();
                        }
                    }

                    @Override
                    public void onSuccess(DTBAdResponse response) {
                        if (rewardedAd != null) {
                            rewardedAd.setLocalExtraParameter(ResourceStrings.decrypt("", ""), response);
                            rewardedAd.loadAd();
                            notifyLoadRequested();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void createAd() {
        // Needs the activity stored by attach, which sets it before calling this.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(rewardedListener);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (listener != null) {
                    listener.onRevenuePaid(buildEvent(ad));
                }
            }
        });
    }

    @Override
    protected void onShow(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.showAd(activity);
        }
    }

    private void notifyLoadRequested() {
        if (listener != null) {
            // Load-request events carry no ad data, only status, placement, region and the
            // configured ad unit id.
            listener.onLoadRequested(buildEventFor(null, true));
        }
    }

    private final MaxRewardedAdListener rewardedListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            if (listener != null) {
                listener.onLoaded(buildEventFor(ad, false));
            }
            // A successful load resets the backoff, so the next failure retries after 1 second.
            retryCount = 0;
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (listener != null) {
                listener.onShown(buildEventFor(ad, false));
            }
            retryCount = 0;
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (listener != null) {
                listener.onClosed(buildEventFor(ad, false));
            }
            retryCount = 0;
            // Reloads right after close so the next show has an ad queued.
            loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (listener != null) {
                listener.onClicked(buildEventFor(ad, false));
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (listener != null) {
                listener.reportError(error.getCode(), error.getMessage());
            }
            // Each consecutive failure doubles the wait until the cap in scheduleRetry.
            scheduleRetry();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // Resetting first makes a display failure retry after exactly 1 second, whatever the
            // earlier count.
            retryCount = 0;
            scheduleRetry();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            if (listener != null) {
                listener.onRewarded(buildEventFor(ad, false));
            }
        }
    };
}
