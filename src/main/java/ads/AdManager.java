/*
 * Keeps one shared instance that owns four ad loaders, each built with its own listener, and sends
 * show requests to them. Each parse method reads a JSON string, swaps in a new loader whose max
 * count comes from a matching array entry, resets that loader's count on the first session of the
 * day, and then sets a flag in loadedKeys so later calls return early. The listeners pass loader
 * callbacks on to Analytics and to SdkManager's secondary config, and they update the shared
 * showing and adEnabled flags. showNative reads those flags to decide whether to skip a request.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics2.Analytics;
import app.analytics2.EngagementTracker;
import app.config.DeviceChecks;
import app.ads.loader.BannerAdLoader;
import app.ads.loader.InterstitialAdLoader;
import app.ads.loader.NativeAdLoader;
import app.ads.loader.RewardedAdLoader;
import profile.model.MediationManager;
import profile.model.AdInfo;
import profile.model.ProfileVisitor;
import calveNor.SdkManager;
import app.config3.ResourceStrings;
import ads.util.DebugLogger;
import ads.util.DeviceUtils;

public class AdManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to an AdManager whose constructor has not finished.
     */
    private static volatile AdManager instance;
    /**
     * Done flags for the config parse methods. The constructor seeds them FALSE, a parse method
     * sets its key to TRUE only after its try block finishes, and a TRUE value makes that method
     * return at once.
     */
    private final Map<String, Boolean> loadedKeys = new HashMap<>();
    /**
     * A NativeAdLoader wired to interstitialListener. showInterstitial uses it directly, and
     * showAd uses it as the fallback; its fallback flag decides which secondary-config callbacks
     * the listener calls.
     */
    private NativeAdLoader interstitialLoader = null;
    private RewardedAdLoader bannerLoader = null;
    private BannerAdLoader splashLoader = null;
    private InterstitialAdLoader nativeLoader = null;
    /**
     * Set true by the onShown callbacks and false by the onClosed callbacks, except in
     * splashListener. It is read only through getShowing, together with lastShownTime.
     */
    private boolean showing = false;
    /**
     * Set true on a click in three of the listeners and cleared on close. showNative also clears
     * it when it uses up a pending value.
     */
    private boolean adEnabled = false;
    private long lastShownTime = 0;

    /**
     * Gate for resetCount in each parse method, checked after the new loader, if any, has been
     * built.
     */
    private boolean isFirstSessionOfDay() {
        return SessionState.isFirstOfDay();
    }

    /**
     * Builds every loader with max count -1 before any config arrives, so each show method has a
     * non-null loader from the start. The parse methods may later replace three of these loaders.
     */
    private AdManager() {
        interstitialLoader = new NativeAdLoader(interstitialListener);
        interstitialLoader.setMaxCount(-1);
        bannerLoader = new RewardedAdLoader(bannerListener);
        bannerLoader.setMaxCount(-1);
        splashLoader = new BannerAdLoader(splashListener);
        splashLoader.setMaxCount(-1);
        nativeLoader = new InterstitialAdLoader(nativeListener);
        nativeLoader.setMaxCount(-1);
        // Seeds the keys so that containsKey is true and the value stays FALSE until a parse
        // succeeds.
        loadedKeys.put(ResourceStrings.decrypt("", ""), Boolean.FALSE);
        loadedKeys.put(ResourceStrings.decrypt("", ""), Boolean.FALSE);
        loadedKeys.put(ResourceStrings.decrypt("", ""), Boolean.FALSE);
    }

    /**
     * The checks run in the same order that showAd tries the loaders: bannerLoader first, then
     * interstitialLoader.
     */
    public boolean isAdReady() {
        // Ready when either the banner or the interstitial loader can show.
        if (bannerLoader == null || !bannerLoader.canShow()) {
            if (interstitialLoader == null || !interstitialLoader.canShow()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The timestamp moves on every call, true or false, so the grace window in getShowing starts
     * again on both opens and closes.
     */
    public void setShowing(boolean showing) {
        lastShownTime = System.currentTimeMillis();
        this.showing = showing;
    }

    public boolean getShowing() {
        // Counts as showing for two seconds after the last change.
        if ((System.currentTimeMillis() - lastShownTime) < 2000) {
            return true;
        }
        return showing;
    }

    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public boolean getAdEnabled() {
        return adEnabled;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that waited on the lock from both constructing it. The first
     * call builds all four loaders.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty string returns before the flag check, so the flag stays as it was. If the
     * JSON fails to parse or anything else throws, the catch swallows it and the flag is never
     * set, so a later call can try again.
     */
    public void parseInterstitialConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The config is applied only once.
        if (loadedKeys.containsKey(ResourceStrings.decrypt("", ""))
            && Boolean.TRUE == loadedKeys.get(ResourceStrings.decrypt("", ""))) {
            return;
        }
        // Logs the raw JSON before parsing, so even input that fails to parse is recorded.
        DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.length() > 0) {
                if (jsonObj.has(ResourceStrings.decrypt("", ""))) {
                    JSONArray jsonArray = jsonObj.optJSONArray(ResourceStrings.decrypt("", ""));
                    if (jsonArray != null && jsonObj.length() > 0) {
                        // Every matching entry builds its own loader, so the last match wins.
                        // Example: two matching entries with values 5 and then 3 leave a loader
                        // with max count 3. optInt yields 0 when the value is missing or not
                        // numeric.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            String type = obj.optString(ResourceStrings.decrypt("", ""));
                            if (ResourceStrings.decrypt("", "").equals(type)) {
                                int value = obj.optInt(ResourceStrings.decrypt("", ""));
                                // Create a fresh loader with the configured max count.
                                interstitialLoader = new NativeAdLoader(interstitialListener);
                                interstitialLoader.setMaxCount(value);
                            }
                        }
                    }
                }
            }
            // This runs after the loop, so the reset reaches the replacement loader. With no
            // matching entry it resets the loader that is already there.
            if (isFirstSessionOfDay()) {
                if (interstitialLoader != null) {
                    interstitialLoader.resetCount();
                }
            }
            // The flag is set even when no entry matched, so a config that parses without a match
            // still blocks later configs for this loader.
            loadedKeys.put(ResourceStrings.decrypt("", ""), Boolean.TRUE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same flow as parseInterstitialConfig, but for bannerLoader, which is a RewardedAdLoader
     * wired to bannerListener.
     */
    public void parseBannerConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The config is applied only once.
        if (loadedKeys.containsKey(ResourceStrings.decrypt("", ""))
            && Boolean.TRUE == loadedKeys.get(ResourceStrings.decrypt("", ""))) {
            return;
        }
        DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.length() > 0) {
                if (jsonObj.has(ResourceStrings.decrypt("", ""))) {
                    JSONArray jsonArray = jsonObj.optJSONArray(ResourceStrings.decrypt("", ""));
                    if (jsonArray != null && jsonObj.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            String type = obj.optString(ResourceStrings.decrypt("", ""));
                            if (ResourceStrings.decrypt("", "").equals(type)) {
                                int value = obj.optInt(ResourceStrings.decrypt("", ""));
                                // Create a fresh loader with the configured max count.
                                bannerLoader = new RewardedAdLoader(bannerListener);
                                bannerLoader.setMaxCount(value);
                            }
                        }
                    }
                }
            }
            if (isFirstSessionOfDay()) {
                if (bannerLoader != null) {
                    bannerLoader.resetCount();
                }
            }
            loadedKeys.put(ResourceStrings.decrypt("", ""), Boolean.TRUE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same flow as parseInterstitialConfig, but for nativeLoader, which is an InterstitialAdLoader
     * wired to nativeListener.
     */
    public void parseNativeConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The config is applied only once.
        if (loadedKeys.containsKey(ResourceStrings.decrypt("", ""))
            && Boolean.TRUE == loadedKeys.get(ResourceStrings.decrypt("", ""))) {
            return;
        }
        DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.length() > 0) {
                if (jsonObj.has(ResourceStrings.decrypt("", ""))) {
                    JSONArray jsonArray = jsonObj.optJSONArray(ResourceStrings.decrypt("", ""));
                    if (jsonArray != null && jsonObj.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            String type = obj.optString(ResourceStrings.decrypt("", ""));
                            if (ResourceStrings.decrypt("", "").equals(type)) {
                                int value = obj.optInt(ResourceStrings.decrypt("", ""));
                                // Create a fresh loader with the configured max count.
                                nativeLoader = new InterstitialAdLoader(nativeListener);
                                nativeLoader.setMaxCount(value);
                            }
                        }
                    }
                }
            }
            if (isFirstSessionOfDay()) {
                if (nativeLoader != null) {
                    nativeLoader.resetCount();
                }
            }
            loadedKeys.put(ResourceStrings.decrypt("", ""), Boolean.TRUE);
        } catch (Exception ignored) {
        }
    }

    /**
     * No parse method replaces splashLoader, so it keeps the max count -1 set in the constructor.
     * The interval is passed to setConfig unchanged.
     */
    public void startSplashLoad(int interval) {
        if (splashLoader != null) {
            splashLoader.setConfig(interval);
        }
    }

    /**
     * Passes the background color and the two position arguments through to showBanner as they
     * are.
     */
    public void showSplashAd(Activity activity, int backColor, int onTop, int onBottom) {
        if (splashLoader != null) {
            splashLoader.showBanner(activity, backColor, onTop, onBottom);
        }
    }

    public void showInterstitial(Activity activity, String type) {
        if (interstitialLoader != null) {
            // Clearing the fallback flag first makes interstitialListener report this show as an
            // interstitial, even if an earlier showAd had set the flag.
            interstitialLoader.setFallback(false);
            interstitialLoader.show(activity, type);
        }
    }

    public boolean isInterstitialReady() {
        return interstitialLoader != null && interstitialLoader.canShow();
    }

    /**
     * Logs the attempt before choosing a loader, so the event is recorded even when neither loader
     * is used.
     */
    public void showAd(Activity activity, String type) {
        // Log that we are trying to show ad.
        Analytics.getInstance().logOptionalFields(ResourceStrings.decrypt("", ""), null, null, type);
        if (bannerLoader != null && bannerLoader.canShow()) {
            // If banner ad is available, then show banner ad.
            bannerLoader.show(activity, type);
        } else {
            // If banner ad is not available. then try interstitial ad.
            if(interstitialLoader != null) {
                // This must be set before show, because interstitialListener reads isFallback in
                // onShown, onClicked and onClosed to report the ad as a banner. The flag stays set
                // until the next showInterstitial or showAd fallback changes it.
                interstitialLoader.setFallback(true);
                interstitialLoader.show(activity, type);
            }
        }
    }

    /**
     * Checks run in order: an ad counted as showing, including the two-second window, skips the
     * call; then a pending adEnabled is cleared and skips the call; only after both checks does
     * nativeLoader get asked to show.
     */
    public void showNative(Activity activity, String type) {
        if (getShowing()) {
            return;
        }
        // A set adEnabled uses up exactly one request. Example: setAdEnabled(true) followed by two
        // calls to showNative means the first call returns and clears the flag, and the second
        // call reaches nativeLoader.
        if (getAdEnabled()) {
            setAdEnabled(false);
            return;
        }
        if (nativeLoader != null) {
            nativeLoader.show(activity, type);
        }
    }

    public boolean isNativeReady() {
        return nativeLoader != null && nativeLoader.canShow();
    }

    /**
     * Handles events for interstitialLoader. It reports shows, clicks and closes as banner events
     * when the ad was shown through the showAd fallback, and as interstitial events otherwise.
     * onRewarded and reportError do nothing.
     */
    private final ProfileVisitor interstitialListener = new ProfileVisitor() {
        @Override
        public void onRevenuePaid(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onShown(AdInfo event) {
            setShowing(true);
            // The fallback branch also logs an optional-fields event with the placement, matching
            // what bannerListener logs for a real banner show.
            if (interstitialLoader.isFallback()) {
                Analytics.getInstance().logOptionalFields(
                        ResourceStrings.decrypt("", ""),
                        ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""),
                        event.getPlacement());
                SdkManager.getInstance().getSecondaryConfig().onBannerOpened(
                        DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            } else {
                SdkManager.getInstance().getSecondaryConfig().onInterstitialOpened(
                        DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            }
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onLoaded(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onLoadRequested(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onClicked(AdInfo event) {
            // Marks a click so that the next showNative call is skipped, unless a close clears the
            // flag first.
            setAdEnabled(true);
            if (interstitialLoader.isFallback()) {
                SdkManager.getInstance().getSecondaryConfig().onBannerClicked(
                        DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            } else {
                SdkManager.getInstance().getSecondaryConfig().onInterstitialClicked(
                        DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            }
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onClosed(AdInfo event) {
            setAdEnabled(false);
            setShowing(false);
            if (interstitialLoader.isFallback()) {
                // Shown in place of a banner ad: report it as one.
                Analytics.getInstance().logOptionalFields(
                        ResourceStrings.decrypt("", ""),
                        ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""),
                        event.getPlacement());
                // This listener's onRewarded does nothing, so a fallback interstitial reports its
                // reward to the secondary config at close time, before the close itself.
                SdkManager.getInstance().getSecondaryConfig().onBannerRewarded(
                        DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
                SdkManager.getInstance().getSecondaryConfig().onBannerClosed(
                        DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            } else {
                SdkManager.getInstance().getSecondaryConfig().onInterstitialClosed(
                        DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            }
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onRewarded(AdInfo event) {
        }

        @Override
        public void reportError(int code, String message) {
        }
    };

    /**
     * Handles events for bannerLoader. Unlike the other listeners, it reports rewards through
     * onRewarded and records an engagement session on every show.
     */
    private final ProfileVisitor bannerListener = new ProfileVisitor() {
        @Override
        public void onRevenuePaid(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onShown(AdInfo event) {
            setShowing(true);
            SdkManager.getInstance().getSecondaryConfig().onBannerOpened(
                    DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));

            // Creates a new EngagementTracker on each show instead of keeping one in a field.
            new EngagementTracker().recordSession();

            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
            Analytics.getInstance().logOptionalFields(
                    ResourceStrings.decrypt("", ""),
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""),
                    event.getPlacement());
        }

        @Override
        public void onLoadRequested(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onLoaded(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onClicked(AdInfo event) {
            setAdEnabled(true);
            SdkManager.getInstance().getSecondaryConfig().onBannerClicked(
                    DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onClosed(AdInfo event) {
            setAdEnabled(false);
            setShowing(false);
            SdkManager.getInstance().getSecondaryConfig().onBannerClosed(
                    DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onRewarded(AdInfo event) {
            // The reward goes to the secondary config first, then to the ad-event log, then to an
            // optional-fields event with the placement.
            SdkManager.getInstance().getSecondaryConfig().onBannerRewarded(
                    DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
            Analytics.getInstance().logOptionalFields(
                    ResourceStrings.decrypt("", ""),
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""),
                    event.getPlacement());
        }

        @Override
        public void reportError(int code, String message) {
        }
    };

    /**
     * Handles events for splashLoader. It never touches showing or adEnabled, so splash ads do not
     * block showNative. Its secondary-config calls pass only the placement, through toJsonString,
     * and no revenue.
     */
    private final ProfileVisitor splashListener = new ProfileVisitor() {
        @Override
        public void onRevenuePaid(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onShown(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
            SdkManager.getInstance().getSecondaryConfig().onSplashOpened(
                    DeviceUtils.toJsonString(event.getPlacement()));
        }

        @Override
        public void onLoadRequested(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onLoaded(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onClicked(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
            SdkManager.getInstance().getSecondaryConfig().onSplashClicked(
                    DeviceUtils.toJsonString(event.getPlacement()));
        }

        // Closing only notifies the secondary config; no analytics event is logged here.
        @Override
        public void onClosed(AdInfo event) {
            SdkManager.getInstance().getSecondaryConfig().onSplashClosed(
                    DeviceUtils.toJsonString(event.getPlacement()));
        }

        @Override
        public void onRewarded(AdInfo event) {
        }

        @Override
        public void reportError(int code, String message) {
        }
    };

    /**
     * Only opens the mediation debugger; it leaves the loaders and flags unchanged.
     */
    public void reset() {
        MediationManager.getInstance().showMediationDebugger();
    }

    /**
     * Logs one optional-fields event whose two middle arguments are null and whose last argument
     * is the given id.
     */
    public void logEvent(String id) {
        Analytics.getInstance().logOptionalFields(
                ResourceStrings.decrypt("", ""), null,
                null, id);
    }

    /**
     * Packs the session user id, the brand check result and the session tags as a JSON string into
     * a Bundle, then passes it with the caller's extras to MediationManager.initialize.
     */
    public void logEventWithParams(Map<String, String> extras) {
        Bundle bundle = new Bundle();
        bundle.putString(ResourceStrings.decrypt("", ""), SessionInfo.getInstance().getUserId());
        bundle.putBoolean(ResourceStrings.decrypt("", ""), DeviceChecks.isKnownBrand());
        bundle.putString(ResourceStrings.decrypt("", ""), DeviceUtils.toJsonString(SessionInfo.getInstance().getTags()));
        MediationManager.getInstance().initialize(bundle, extras);
    }

    /**
     * Handles events for nativeLoader. On close it clears both flags and notifies the secondary
     * config, without logging an analytics event.
     */
    private final ProfileVisitor nativeListener = new ProfileVisitor() {
        @Override
        public void onRevenuePaid(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onShown(AdInfo event) {
            // Starts the showing state that makes later showNative calls return early until the ad
            // closes and two more seconds pass.
            setShowing(true);
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
            SdkManager.getInstance().getSecondaryConfig().onNativeOpened(
                    DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
        }

        @Override
        public void onLoaded(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onLoadRequested(AdInfo event) {
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
        }

        @Override
        public void onClicked(AdInfo event) {
            setAdEnabled(true);
            Analytics.getInstance().logAdEvent(
                    ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""), event);
            SdkManager.getInstance().getSecondaryConfig().onNativeClicked(
                    DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
        }

        @Override
        public void onClosed(AdInfo event) {
            // Clearing showing also restarts the two-second window in getShowing, so showNative
            // stays blocked briefly after the close.
            setShowing(false);
            setAdEnabled(false);
            SdkManager.getInstance().getSecondaryConfig().onNativeClosed(
                    DeviceUtils.toJsonWithValue(event.getPlacement(), event.getRevenue()));
        }

        @Override
        public void onRewarded(AdInfo event) {
        }

        @Override
        public void reportError(int code, String message) {
        }
    };

    public void onEventReceived(String jsonStr) {
    }
}
