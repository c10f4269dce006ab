/*
 * Runs the MediationManager rewarded-ad calls behind the persisted show cap, and carries a
 * fallback flag that callers set and read but this class never acts on. The inner listener
 * forwards load, shown, close, revenue and click events and drops rewards. On reportError it only
 * clears the held ad. onShown clears the ad and calls incrementCount. show logs the held ad to
 * Analytics when there is one, then calls showRewardedAd.
 */
package app.ads.loader;

import android.app.Activity;

import ads.util.PrefsStore;
import app.analytics2.Analytics;
import app.config3.ResourceStrings;
import profile.model.AdInfo;
import profile.model.MediationManager;
import profile.model.ProfileVisitor;

public class NativeAdLoader extends AdLoaderBase {
    private boolean fallback=false;
    public boolean isFallback() {
        return fallback;
    }

    private AdInfo currentAd;

    private final ProfileVisitor mediationListener = new ProfileVisitor() {

        @Override
        public void reportError(int code, String msg) {
            // Clearing the ad here means a following show logs nothing to Analytics, and the error
            // is not passed to the caller's listener.
            currentAd = null;
        }

        @Override
        public void onLoadRequested(AdInfo adInfo) {
            if (listener != null) {
                listener.onLoadRequested(adInfo);
            }
        }

        @Override
        public void onLoaded(AdInfo adInfo) {
            if (listener != null) {
                listener.onLoaded(adInfo);
            }
            currentAd = adInfo;
        }

        @Override
        public void onShown(AdInfo adInfo) {
            if (listener != null) {
                listener.onShown(adInfo);
            }
            currentAd = null;
            // The count rises only when the mediation layer reports a display, so a show call
            // alone does not use up the cap.
            incrementCount();
        }

        @Override
        public void onRewarded(AdInfo adInfo) {
            // No-op
        }

        @Override
        public void onClosed(AdInfo adInfo) {
            if (listener != null) {
                listener.onClosed(adInfo);
            }
        }

        @Override
        public void onRevenuePaid(AdInfo adInfo) {
            if (listener != null) {
                listener.onRevenuePaid(adInfo);
            }
        }

        @Override
        public void onClicked(AdInfo adInfo) {
            if (listener != null) {
                listener.onClicked(adInfo);
            }
        }
    };

    public NativeAdLoader(ProfileVisitor listener) {
        super(listener);
        // mediationListener is already initialised here, because field initializers run right
        // after super returns.
        MediationManager.getInstance().setRewardedListener(mediationListener);
    }

    @Override
    String getUnitId() {
        return ResourceStrings.decrypt("", "");
    }

    @Override
    public boolean canShow() {
        // Example: with maxCount 2 and a stored count of 2, this returns false even when a
        // rewarded ad is ready.
        return !isLimitReached() && MediationManager.getInstance().isRewardedReady();
    }

    /**
     * Writes 0 back under getUnitId, so the reset also holds across a restart.
     */
    public void resetCount() {
        showCount = 0;
        PrefsStore.putInt(getUnitId(), showCount);
    }

    @Override
    public String getTag() {
        return ResourceStrings.decrypt("", "");
    }

    public void setFallback(boolean fallback) {
        this.fallback=fallback;
    }

    @Override
    public void show(Activity activity, String placement) {
        if (currentAd != null) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""),
                    ResourceStrings.decrypt("", ""),
                    currentAd
            );
        }
        MediationManager.getInstance().showRewardedAd(activity, placement);
    }
}
