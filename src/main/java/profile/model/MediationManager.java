/*
 * Keeps one app open ad, one interstitial adapter, one rewarded controller and one banner, each
 * built from remote settings with its own Forwarder as listener, and maps each group's ready and
 * show calls onto them as listed below. Callers set a ProfileVisitor per group, call initialize to
 * start the SDK, and call resumeAdapters with an activity so the ads attach and load; the app open
 * ad is preloaded only once both have happened. The attached activity, splash interval, last
 * splash time and banner position and offset are instance state shared across these calls.
 */
package profile.model;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.Map;

import ads.RemoteSettings;
import ads.banner.MaxBannerAd;
import ads.base.AdBase;
import ads.max.MaxInterstitialAdapter;
import ads.rewarded.RewardedAdController;
import ads.util.AppContext;
import appopen.AppOpenAdManager;

/**
 * Owns one ad of each kind and routes the loaders to them:
 * interstitial group -> app open ad, rewarded group -> interstitial ad,
 * native group -> rewarded ad, banner group -> banner.
 */
public class MediationManager {
    /**
     * Declared volatile so that the double-checked lock in getInstance never hands another thread
     * a partly built instance.
     */
    private static volatile MediationManager instance;

    /**
     * Each forwarder exists before its ad and is passed to the ad's constructor, so a listener set
     * later through the matching setter still receives all of that ad's later events.
     */
    private final Forwarder interstitialListener = new Forwarder();
    private final Forwarder rewardedListener = new Forwarder();
    private final Forwarder nativeListener = new Forwarder();
    private final Forwarder bannerListener = new Forwarder();

    private final AppOpenAdManager appOpenAd;
    private final MaxInterstitialAdapter interstitialAd;
    private final RewardedAdController rewardedAd;
    private final MaxBannerAd bannerAd;

    private Activity attachedActivity;
    private int splashInterval;
    private long lastSplashShown;
    private int bannerPosition;
    private int bannerOffset;

    private MediationManager() {
        // Unit ids and slots are read once, when the singleton is first built, so settings that
        // arrive after that do not reach these ads.
        RemoteSettings settings = RemoteSettings.getInstance();
        // One APS app id is shared by the interstitial, rewarded and banner ads; the app open ad
        // is built without it.
        String apsAppId = settings.getString("aps_app_id");
        appOpenAd = new AppOpenAdManager(settings.getString("app_open_unit"), interstitialListener);
        interstitialAd = new MaxInterstitialAdapter(settings.getString("interstitial_unit"), apsAppId,
                settings.getString("interstitial_slot"), rewardedListener);
        rewardedAd = new RewardedAdController(settings.getString("rewarded_unit"), apsAppId,
                settings.getString("rewarded_slot"), nativeListener);
        bannerAd = new MaxBannerAd(settings.getString("banner_unit"), apsAppId,
                settings.getString("banner_slot"), bannerListener, false);
    }

    public static MediationManager getInstance() {
        if (instance == null) {
            synchronized (MediationManager.class) {
                if (instance == null) {
                    instance = new MediationManager();
                }
            }
        }
        return instance;
    }

    public void setInterstitialListener(ProfileVisitor listener) {
        interstitialListener.target = listener;
    }

    public void setRewardedListener(ProfileVisitor listener) {
        rewardedListener.target = listener;
    }

    public void setNativeListener(ProfileVisitor listener) {
        nativeListener.target = listener;
    }

    public void setBannerListener(ProfileVisitor listener) {
        bannerListener.target = listener;
    }

    /**
     * Starts the mediation SDK with the session values and the remote extras,
     * then preloads the app open ad.
     */
    public void initialize(Bundle bundle, Map<String, String> extras) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(AppContext.getInstance().getContext());
        // Bundle values are turned into text with String.valueOf, so a null value becomes the text
        // "null"; the map entries are set afterwards, so for a key in both, the map's value is the
        // last one set.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                sdk.getSettings().setExtraParameter(key, String.valueOf(bundle.get(key)));
            }
        }
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                sdk.getSettings().setExtraParameter(entry.getKey(), entry.getValue());
            }
        }
        sdk.setMediationProvider(AppLovinMediationProvider.MAX);
        // The callback preloads the splash, but preloadSplash does nothing until resumeAdapters
        // has stored an activity, so calling initialize first is safe.
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                preloadSplash();
            }
        });
    }

    public void showMediationDebugger() {
        AppLovinSdk.getInstance(AppContext.getInstance().getContext()).showMediationDebugger();
    }

    /**
     * Attaches every ad to the activity (once per activity), which creates and loads it.
     */
    public void resumeAdapters(Activity activity) {
        // Attaching the same activity again is skipped; a different activity re-attaches all four
        // ads and replaces the stored reference.
        if (activity == null || activity == attachedActivity) {
            return;
        }
        attachedActivity = activity;
        for (AdBase ad : new AdBase[]{appOpenAd, interstitialAd, rewardedAd, bannerAd}) {
            ad.attach(activity);
        }
    }

    public void pauseBannerAds() {
        // Only a ready banner is hidden; otherwise the call does nothing.
        if (bannerAd.isReady()) {
            bannerAd.hideBanner();
        }
    }

    // App open (splash) ad: shown at most once per interval, in seconds.
    public void showInterstitial(int interval) {
        // Only stores the interval used by showInterstitialAd and preloads; nothing is shown here.
        splashInterval = interval;
        preloadSplash();
    }

    // The app open ad exists once it is attached to an activity.
    private void preloadSplash() {
        if (attachedActivity != null) {
            appOpenAd.preload();
        }
    }

    public boolean isInterstitialReady() {
        return appOpenAd.isReady();
    }

    public void showInterstitialAd(Activity activity, int backColor, int onTop, int onBottom) {
        long now = System.currentTimeMillis();
        // Example: with an interval of 60 and a splash shown at time t, a call at t + 30000 ms
        // returns because 30000 < 60000. The first call always passes because lastSplashShown
        // starts at 0, and the multiplication is done in long so large intervals cannot overflow
        // int.
        if (lastSplashShown > 0 && now - lastSplashShown < splashInterval * 1000L) {
            return;
        }
        if (appOpenAd.isReady()) {
            // The time is recorded only when an ad is actually ready, so a call with nothing
            // loaded does not start the interval.
            lastSplashShown = now;
            appOpenAd.show(activity, null);
        }
    }

    public boolean isRewardedReady() {
        return interstitialAd.isReady();
    }

    public void showRewardedAd(Activity activity, String placement) {
        interstitialAd.show(activity, placement);
    }

    public boolean isNativeReady() {
        return rewardedAd.isReady();
    }

    public void showNativeAd(Activity activity, String placement) {
        rewardedAd.show(activity, placement);
    }

    public boolean isBannerReady() {
        return bannerAd.isReady();
    }

    public void loadBanner(Activity activity, String placement) {
        // Reuses the position and offset from the last showBanner call; before any such call both
        // are 0, which puts the banner at the top with no offset.
        showBanner(activity, bannerPosition, bannerOffset, placement);
    }

    /**
     * Shows the banner at the top (0) or bottom (1) of the screen, moved by the offset.
     */
    public boolean showBanner(Activity activity, int position, int offset, String placement) {
        bannerPosition = position;
        bannerOffset = offset;
        // show with the placement runs before showBanner positions the banner, and only
        // showBanner's result is returned.
        bannerAd.show(activity, placement);
        return bannerAd.showBanner(activity, position, offset);
    }

    // Hands each ad event to the loader that is listening now.
    private static class Forwarder implements ProfileVisitor {
        /**
         * Null until the matching setter on MediationManager runs; each method below checks it, so
         * events that arrive earlier are dropped, not queued.
         */
        private ProfileVisitor target;

        @Override
        public void onLoadRequested(AdInfo adInfo) {
            if (target != null) target.onLoadRequested(adInfo);
        }

        @Override
        public void onLoaded(AdInfo adInfo) {
            if (target != null) target.onLoaded(adInfo);
        }

        @Override
        public void onShown(AdInfo adInfo) {
            if (target != null) target.onShown(adInfo);
        }

        @Override
        public void onRewarded(AdInfo adInfo) {
            if (target != null) target.onRewarded(adInfo);
        }

        @Override
        public void onRevenuePaid(AdInfo adInfo) {
            if (target != null) target.onRevenuePaid(adInfo);
        }

        @Override
        public void onClicked(AdInfo adInfo) {
            if (target != null) target.onClicked(adInfo);
        }

        @Override
        public void onClosed(AdInfo adInfo) {
            if (target != null) target.onClosed(adInfo);
        }

        @Override
        public void reportError(int code, String message) {
            // Errors carry a code and a message but no AdInfo, so they are forwarded as they are.
            if (target != null) target.reportError(code, message);
        }
    }
}
