/*
 * Wraps the MediationManager interstitial calls. The constructor registers an inner listener that
 * forwards load-requested, loaded, shown, clicked and closed events to the caller's listener and
 * tracks the last loaded ad. showBanner logs that ad to Analytics when one is held, then shows the
 * interstitial, passing the colour and position arguments through unchanged. canShow reports only
 * interstitial readiness and ignores the show cap.
 */
package app.ads.loader;

import android.app.Activity;

import app.analytics2.Analytics;
import app.config3.ResourceStrings;
import profile.model.AdInfo;
import profile.model.MediationManager;
import profile.model.ProfileVisitor;

public class BannerAdLoader extends AdLoaderBase {

    /**
     * This holds the ad from the latest onLoaded until onShown clears it.
     */
    private AdInfo currentAd;

    private final ProfileVisitor mediationListener = new ProfileVisitor() {

        // Errors, rewards and revenue events get empty bodies here, so the caller's listener never
        // receives them.
        @Override
        public void reportError(int code, String msg) {
        }

        @Override
        public void onLoadRequested(AdInfo adInfo) {
            if (listener != null) {
                listener.onLoadRequested(adInfo);
            }
        }

        @Override
        public void onLoaded(AdInfo adInfo) {
            currentAd = adInfo;
            if (listener != null) {
                listener.onLoaded(adInfo);
            }
        }

        @Override
        public void onShown(AdInfo adInfo) {
            currentAd = null;
            if (listener != null) {
                listener.onShown(adInfo);
            }
        }

        @Override
        public void onRewarded(AdInfo adInfo) {
        }

        @Override
        public void onRevenuePaid(AdInfo adInfo) {
        }

        @Override
        public void onClicked(AdInfo adInfo) {
            if (listener != null) {
                listener.onClicked(adInfo);
            }
        }

        @Override
        public void onClosed(AdInfo adInfo) {
            if (listener != null) {
                listener.onClosed(adInfo);
            }
        }
    };

    public BannerAdLoader(ProfileVisitor listener) {
        super(listener);
        // mediationListener is already initialised here, because field initializers run right
        // after super returns, so a non-null listener is registered.
        MediationManager.getInstance().setInterstitialListener(mediationListener);
    }

    /**
     * Calls showInterstitial with the interval, and nothing is stored on this loader.
     */
    public void setConfig(int interval) {
        MediationManager.getInstance().showInterstitial(interval);
    }

    /**
     * isLimitReached is not consulted, so maxCount and the stored count have no effect on this
     * loader.
     */
    @Override
    public boolean canShow() {
        return MediationManager.getInstance().isInterstitialReady();
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void show(Activity activity, String placement) {
    }

    @Override
    String getUnitId() {
        return null;
    }

    /**
     * The Analytics event is logged only when an ad has loaded and has not yet been shown, but the
     * display call happens either way.
     */
    public void showBanner(Activity activity, int backColor, int onTop, int onBottom) {
        if (currentAd != null) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""),
                    ResourceStrings.decrypt("", ""),
                    currentAd
            );
        }
        MediationManager.getInstance().showInterstitialAd(activity, backColor, onTop, onBottom);
    }
}
