package app.ads.loader;

import android.app.Activity;

import ads.util.PrefsStore;
import app.analytics2.Analytics;
import app.config3.ResourceStrings;
import profile.model.AdInfo;
import profile.model.MediationManager;
import profile.model.ProfileVisitor;

public class NativeAdLoader extends AdLoaderBase {
    private boolean enabled=false;
    public boolean isEnabled() {
        return enabled;
    }

    private AdInfo currentAd;

    private final ProfileVisitor listener5 = new ProfileVisitor() {

        @Override
        public void reportError(int code, String msg) {
            currentAd = null;
        }

        @Override
        public void visitAddress(AdInfo adInfo) {
            if (listener != null) {
                listener.visitAddress(adInfo);
            }
        }

        @Override
        public void visitStatus(AdInfo adInfo) {
            if (listener != null) {
                listener.visitStatus(adInfo);
            }
            currentAd = adInfo;
        }

        @Override
        public void visitHost(AdInfo adInfo) {
            if (listener != null) {
                listener.visitHost(adInfo);
            }
            currentAd = null;
            incrementCount();
        }

        @Override
        public void visitPrice(AdInfo adInfo) {
            // No-op
        }

        @Override
        public void visitName(AdInfo adInfo) {
            if (listener != null) {
                listener.visitName(adInfo);
            }
        }

        @Override
        public void visitLabel(AdInfo adInfo) {
            if (listener != null) {
                listener.visitLabel(adInfo);
            }
        }

        @Override
        public void visitRegion(AdInfo adInfo) {
            if (listener != null) {
                listener.visitRegion(adInfo);
            }
        }
    };

    public NativeAdLoader(ProfileVisitor listener) {
        super(listener);
        MediationManager.getInstance().setRewardedListener(listener5);
    }

    @Override
    String getUnitId() {
        return ResourceStrings.decrypt("", "");
    }

    @Override
    public boolean canShow() {
        return !isLimitReached() && MediationManager.getInstance().isRewardedReady();
    }

    public void resetCount() {
        loadCount = 0;
        PrefsStore.putInt(getUnitId(), loadCount);
    }

    @Override
    public String getTag() {
        return ResourceStrings.decrypt("", "");
    }

    public void setEnabled(boolean b) {
        this.enabled=b;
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
