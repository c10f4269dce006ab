/*
 * Wraps an AppLovin MAX interstitial for AdBase and forwards its callbacks to the ProfileVisitor
 * listener. createAd must run first, because loadAd and onShow do nothing while interstitialAd is
 * null. When canRequestBid, isConfigValid and DeviceChecks.isEmulator all hold, loadAd first sends
 * an Amazon DTB interstitial request for slotId, stores its response or error on the MAX ad as a
 * local extra parameter, and then loads. Otherwise it loads MAX directly. The ad reloads itself
 * after being hidden or failing to display.
 */
package ads.max;

import ads.base.AdBase;
import ads.util.AppContext;
import app.config.DeviceChecks;
import app.config3.ResourceStrings.Decryptor;
import profile.model.ProfileVisitor;

import android.app.Activity;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxInterstitialAdapter extends AdBase {

    private MaxInterstitialAd interstitialAd;

    /**
     * One listener serves every load. It resets retryCount after a load, a display or a hide, and
     * only the load-failure path calls scheduleRetry.
     */
    private final MaxAdListener adListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            if (listener != null) {
                listener.onLoaded(buildEventFor(maxAd, false));
            }
            retryCount = 0;
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            retryCount = 0;
            // A failed display resets retries and reloads at once, so that a later show has a
            // fresh ad.
            loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            if (listener != null) {
                listener.onShown(buildEventFor(maxAd, false));
            }
            retryCount = 0;
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            if (listener != null) {
                listener.onClosed(buildEventFor(maxAd, false));
            }
            retryCount = 0;
            // Reloading after close lets a following isReady report true without an extra request.
            loadAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            if (listener != null) {
                listener.onClicked(buildEventFor(maxAd, false));
            }
        }

        @Override
        public void onAdLoadFailed(String unitId, MaxError maxError) {
            if (listener != null) {
                listener.reportError(maxError.getCode(), maxError.getMessage());
            }
            // Retries are left to AdBase.scheduleRetry, and retryCount is not reset on this path.
            scheduleRetry();
        }
    };

    public MaxInterstitialAdapter(String adUnitId,
                                  String appId,
                                  String slotId,
                                  ProfileVisitor listener)
    {
        super(adUnitId, appId, slotId, listener);
    }

    private void notifyLoadRequested() {
        if (listener != null) {
            listener.onLoadRequested(buildEventFor(null, true));
        }
    }

    @Override
    public boolean isReady() {
        // Checking readiness has a side effect: each false result starts another loadAd, so
        // repeated polling keeps requesting.
        boolean ready = interstitialAd != null && interstitialAd.isReady();
        if (!ready) {
            loadAd();
        }
        return ready;
    }

    @Override
    public void loadAd() {
        // Null before createAd has run.
        if (interstitialAd == null) {
            return;
        }

        if (canRequestBid && isConfigValid() && DeviceChecks.isEmulator()) {
            // The flag is cleared before the asynchronous request, so a second loadAd made while
            // it is pending takes the direct MAX load branch.
            canRequestBid = false;
            DTBAdRequest loader = new DTBAdRequest(
                AppContext.getInstance().getContext(),
                new DTBAdNetworkInfo(ApsAdNetwork.MAX)
            );
            loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotId));
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError error) {
                    if (interstitialAd != null) {
                        // Both callbacks store their result under the same decrypted key before
                        // loading, so the MAX load runs whether the bid succeeded or failed.
                        interstitialAd.setLocalExtraParameter(Decryptor.decrypt("",
                                ""), error);
                        interstitialAd.loadAd();
                        notifyLoadRequested();
                    }
                }
                @Override
                public void onSuccess(DTBAdResponse response) {
                    if (interstitialAd != null) {
                        interstitialAd.setLocalExtraParameter(Decryptor.decrypt("",
                                ""), response);
                        interstitialAd.loadAd();
                        notifyLoadRequested();
                    }
                }
            });
        }
        else {
            interstitialAd.loadAd();
            notifyLoadRequested();
        }
    }

    @Override
    protected void createAd() {
        // Uses adUnitId and activity inherited from AdBase; calling it again replaces the previous
        // instance and its listeners.
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(adListener);
        // Revenue events are built with buildEvent rather than buildEventFor, unlike the other
        // callbacks.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (listener != null) {
                    listener.onRevenuePaid(buildEvent(maxAd));
                }
            }
        });
    }

    @Override
    protected void onShow(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
    }
}
