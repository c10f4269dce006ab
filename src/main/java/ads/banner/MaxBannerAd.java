package ads.banner;

import ads.base.AdBase;
import ads.util.AppContext;
import ads.util.DisplayUtils;
import app.config.DeviceChecks;
import app.config3.ResourceStrings;
import profile.model.AdInfo;
import profile.model.ProfileVisitor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxBannerAd extends AdBase {

    private boolean largeFormat;
    private MaxAdView bannerView;
    private boolean ready = false;
    private PopupWindow popupWindow;
    private boolean autoRefresh;
    private boolean loading;
    private MaxAd currentAd;

    public MaxBannerAd(String adUnitId, String appId, String slotId, ProfileVisitor listener, boolean largeBanner) {
        super(adUnitId, appId, slotId, listener);
        largeFormat = largeBanner;
    }

    private void applyAutoRefresh() {
        if (bannerView != null) {
            if (autoRefresh) {
                bannerView.startAutoRefresh();
            } else {
                bannerView.stopAutoRefresh();
            }
        }
    }

    private void loadBannerAd() {
        if (bannerView != null) {
            bannerView.loadAd();
            loading = true;
        }
    }

    private boolean isAttached() {
        return bannerView != null && bannerView.getParent() != null;
    }

    private void notifyLoadRequested() {
        if (listener != null) {
            AdInfo event = new AdInfo();
            event.setStatus(ResourceStrings.decrypt("", ""));
            event.setRegion(ResourceStrings.decrypt("", ""));
            event.setAdUnitId(adUnitId);
            listener.onLoadRequested(event);
        }
    }

    public boolean isLargeFormat() {
        return largeFormat;
    }

    public void hideBanner() {
        ready = false;
        detachView(bannerView);
        loadBannerAd();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (listener != null) {
            listener.onClosed(new AdInfo());
        }
    }

    @Override
    public void loadAd() {
        if (bannerView == null || loading) {
            return;
        }
        if (canRequestBid && isConfigValid() && DeviceChecks.isEmulator()) {
            // Request an Amazon bid first and hand the result to the MAX banner before loading it.
            AppLovinSdkUtils.Size sizeTool = MaxAdFormat.BANNER.getSize();
            DTBAdSize adSize = new DTBAdSize(sizeTool.getWidth(), sizeTool.getHeight(), slotId);
            DTBAdNetworkInfo adNetwork = new DTBAdNetworkInfo(ApsAdNetwork.MAX);
            DTBAdRequest adRequest = new DTBAdRequest(AppContext.getInstance().getContext(), adNetwork);
            adRequest.setSizes(adSize);
            adRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    bannerView.setLocalExtraParameter(ResourceStrings.decrypt("", ""), adError);
                    loadBannerAd();
                    notifyLoadRequested();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    bannerView.setLocalExtraParameter(ResourceStrings.decrypt("", ""), dtbAdResponse);
                    loadBannerAd();
                    notifyLoadRequested();
                }
            });
        } else {
            loadBannerAd();
            notifyLoadRequested();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    protected void createAd() {
        bannerView = new MaxAdView(adUnitId, activity);

        int width = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 320);
        int height = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 50);

        if (largeFormat) {
            width = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 300);
            height = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 250);
        }


        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        final MaxAdViewAdListener mMaxAdListener = new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                ready = true;
                currentAd = ad;
                loading = false;
                retryCount = 0;
                autoRefresh = isAttached();
                applyAutoRefresh();

                if (listener != null) {
                    listener.onLoaded(buildEventFor(ad, false));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

                if (listener != null) {
                    listener.onShown(buildEventFor(ad, false));
                }

                currentAd = null;
            }

            @Override
            public void onAdHidden(MaxAd ad) {

                if (listener != null) {
                    listener.onShown(buildEventFor(ad, false));
                }

                currentAd = null;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onShown(buildEventFor(ad, false));
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                ready = false;
                currentAd = null;
                loading = false;
                scheduleRetry();

                if (listener != null) {
                    listener.reportError(error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                currentAd = null;
            }
        };

        bannerView.setListener(mMaxAdListener);

    }

    public boolean showBanner(Activity showActivity, int position, int verticalOffset) {
        if (!ready) {
            loadAd();
            return false;
        }

        if (bannerView != null) {
            detachView(bannerView);
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();

            int popupWidth = params.width;
            int popupHeight = params.height;
            int screenHeight = DisplayUtils.getScreenSize()[1];

            if (activity == null || activity.isFinishing()) {
                activity = showActivity;
            }

            if (activity != null && showActivity != null && activity.hashCode() != showActivity.hashCode()) {
                activity = showActivity;
            }

            if (popupWindow == null) {
                popupWindow = createPopup(bannerView, popupWidth, popupHeight);
            }

            if (popupWindow != null && !popupWindow.isShowing()) {

                ViewGroup contentView = activity.getWindow().findViewById(android.R.id.content);
                popupWindow.showAtLocation(contentView, position == 1 ? Gravity.BOTTOM : Gravity.TOP, 0, clampOffset(screenHeight, verticalOffset));
                return true;
            }
        }
        return false;
    }

    private PopupWindow createPopup(ViewGroup view, int width, int height) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        popupWindow = new PopupWindow(AppContext.getInstance().getContext());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(view);
        return popupWindow;
    }

    private void detachView(MaxAdView adView) {
        if (adView != null && adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            int index = parent.indexOfChild(adView);
            if (-1 != index) {
                parent.removeViewAt(index);
            }
        }
    }

    private int clampOffset(int max, int offset) {
        if (offset < 0) {
            return 0;
        }
        return offset <= max ? offset : max;
    }

}
