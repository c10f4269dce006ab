package app.ads.loader;

import android.app.Activity;

import app.analytics2.Analytics;
import app.config3.ResourceStrings;
import profile.model.AdInfo;
import profile.model.MediationManager;
import profile.model.ProfileVisitor;

public class BannerAdLoader extends AdLoaderBase {

    private AdInfo currentAd;

    private final ProfileVisitor listener3 = new ProfileVisitor() {

        @Override
        public void reportError(int code, String msg) {
        }

        @Override
        public void visitAddress(AdInfo i) {
            if (listener != null) {
                listener.visitAddress(i);
            }
        }

        @Override
        public void visitStatus(AdInfo i) {
            currentAd = i;
            if (listener != null) {
                listener.visitStatus(i);
            }
        }

        @Override
        public void visitHost(AdInfo i) {
            currentAd = null;
            if (listener != null) {
                listener.visitHost(i);
            }
        }

        @Override
        public void visitPrice(AdInfo i) {
        }

        @Override
        public void visitLabel(AdInfo i) {
        }

        @Override
        public void visitRegion(AdInfo i) {
            if (listener != null) {
                listener.visitRegion(i);
            }
        }

        @Override
        public void visitName(AdInfo i) {
            if (listener != null) {
                listener.visitName(i);
            }
        }
    };

    public BannerAdLoader(ProfileVisitor listener) {
        super(listener);
        MediationManager.getInstance().setInterstitialListener(listener3);
    }

    public void setConfig(int interval) {
        MediationManager.getInstance().showInterstitial(interval);
    }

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

    public void showBanner(Activity activity, int position0, int position1, int position2) {
        if (currentAd != null) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""),
                    ResourceStrings.decrypt("", ""),
                    currentAd
            );
        }
        MediationManager.getInstance().showInterstitialAd(activity, position0, position1, position2);
    }
}
