/*
 * Runs the MediationManager native-ad calls behind the persisted show cap. Its inner listener
 * forwards load, loaded, shown, reward, revenue, click and close events, while errors only clear
 * the held ad. onLoaded stores the ad, and onShown clears it and calls incrementCount. canShow
 * needs an unreached cap and a ready native ad. show logs the held ad to Analytics if present,
 * then calls showNativeAd with the placement.
 */
package app.ads.loader;

import android.app.Activity;

import ads.util.PrefsStore;
import app.analytics2.Analytics;
import app.config3.ResourceStrings;
import profile.model.AdInfo;
import profile.model.MediationManager;
import profile.model.ProfileVisitor;

public class RewardedAdLoader extends AdLoaderBase {

    /**
     * This is non-null from onLoaded until onShown or reportError clears it.
     */
    private AdInfo currentAd;

    private final ProfileVisitor mediationListener = new ProfileVisitor() {
        @Override
        public void onLoadRequested(AdInfo adInfo) {
            if (listener != null) {
                listener.onLoadRequested(adInfo);
            }
        }

        @Override
        public void onShown(AdInfo adInfo) {
            if (listener != null) {
                listener.onShown(adInfo);
            }
            currentAd = null;
            // Counting here rather than in show means only displays that the mediation layer
            // reports count toward maxCount.
            incrementCount();
        }

        @Override
        public void onLoaded(AdInfo adInfo) {
            if (listener != null) {
                listener.onLoaded(adInfo);
            }
            currentAd = adInfo;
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

        @Override
        public void onRewarded(AdInfo adInfo) {
            if (listener != null) {
                listener.onRewarded(adInfo);
            }
        }

        @Override
        public void reportError(int code, String msg) {
            // The caller's listener is not told about errors; the held ad is only dropped, so the
            // next show skips the Analytics log.
            currentAd = null;
        }

        @Override
        public void onClosed(AdInfo adInfo) {
            if (listener != null) {
                listener.onClosed(adInfo);
            }
        }
    };

    public RewardedAdLoader(ProfileVisitor listener) {
        super(listener);
        MediationManager.getInstance().setNativeListener(mediationListener);
    }

    @Override
    String getUnitId() {
        return ResourceStrings.decrypt("", "");
    }

    @Override
    public boolean canShow() {
        // isLimitReached runs first, so its DebugLogger line is written on every call, even when
        // no native ad is ready.
        return !isLimitReached() && MediationManager.getInstance().isNativeReady();
    }

    /**
     * After this the PrefsStore entry holds 0, and canShow can pass again when maxCount is above
     * 0.
     */
    public void resetCount() {
        showCount = 0;
        PrefsStore.putInt(getUnitId(), showCount);
    }

    @Override
    public String getTag() {
        return ResourceStrings.decrypt("", "");
    }

    @Override
    public void show(Activity activity, String placement) {
        if (currentAd != null) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""),
                    ResourceStrings.decrypt("", ""),
                    currentAd);
        }
        MediationManager.getInstance().showNativeAd(activity, placement);
    }
}
