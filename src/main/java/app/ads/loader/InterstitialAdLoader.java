package app.ads.loader;

import android.app.Activity;

import ads.util.PrefsStore;
import app.analytics2.Analytics;
import app.config3.ResourceStrings;
import profile.model.AdInfo;
import profile.model.MediationManager;
import profile.model.ProfileVisitor;

public class InterstitialAdLoader extends AdLoaderBase {

    private AdInfo currentAd;

    private final ProfileVisitor listener4 = new ProfileVisitor() {
        @Override
        public void visitAddress(AdInfo i) {
            if (listener != null) {
                listener.visitAddress(i);
            }
        }

        @Override
        public void visitStatus(AdInfo i) {
            if (listener != null) {
                listener.visitStatus(i);
            }
            currentAd = i;
        }

        @Override
        public void visitHost(AdInfo i) {
            if (listener != null) {
                listener.visitHost(i);
            }
            currentAd = null;
            incrementCount();
        }

        @Override
        public void visitPrice(AdInfo i) {
            if (listener != null) {
                listener.visitPrice(i);
            }
        }

        @Override
        public void visitName(AdInfo i) {
            if (listener != null) {
                listener.visitName(i);
            }
        }

        @Override
        public void visitLabel(AdInfo i) {
            if (listener != null) {
                listener.visitLabel(i);
            }
        }

        @Override
        public void visitRegion(AdInfo i) {
            if (listener != null) {
                listener.visitRegion(i);
            }
        }

        @Override
        public void reportError(int code, String msg) {
            if (listener != null) {
                listener.reportError(code, msg);
            }
        }
    };

    public InterstitialAdLoader(ProfileVisitor visitor) {
        super(visitor);
        MediationManager.getInstance().setBannerListener(listener4);
    }

    @Override
    String getUnitId() {
        return ResourceStrings.decrypt("", "");
    }

    @Override
    public boolean canShow() {
        return !isLimitReached() && MediationManager.getInstance().isBannerReady();
    }

    public void resetCount() {
        loadCount = 0;
        PrefsStore.putInt(getUnitId(), loadCount);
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
                    currentAd
            );
        }
        MediationManager.getInstance().loadBanner(activity, placement);
    }
}
