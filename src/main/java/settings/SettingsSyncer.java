/*
 * Implements ValueFilter by turning each call into a message named exactly after the method, with
 * the argument as its payload. The message goes to whatever PairValidator SdkManager's getConfig
 * returns at that moment. The accept methods return that validator's delivered flag, while the ad
 * event methods ignore it. It overrides both record methods, so here those lists go to the game
 * instead of the secondary config the interface defaults use.
 */
package settings;

import calveNor.SdkManager;

/**
 * Hands each value and ad event to the game, named after the call, through SdkManager's PairValidator.
 */
public class SettingsSyncer implements ValueFilter {

    /**
     * The validator is looked up on every call, so a validator swapped into SdkManager later
     * applies to the next message; if it is a NullPairValidator, every call returns false.
     */
    private boolean send(String name, String payload) {
        return SdkManager.getInstance().getConfig().deliver(name, payload);
    }

    @Override
    public boolean acceptLabel(String category) {
        return send("acceptLabel", category);
    }

    @Override
    public boolean acceptUrl(String endpoint) {
        return send("acceptUrl", endpoint);
    }

    @Override
    public boolean acceptLocale(String language) {
        return send("acceptLocale", language);
    }

    @Override
    public boolean acceptTitle(String title) {
        return send("acceptTitle", title);
    }

    @Override
    public boolean acceptSubscriptionRecords(String records) {
        return send("acceptSubscriptionRecords", records);
    }

    @Override
    public boolean acceptPurchaseRecords(String records) {
        return send("acceptPurchaseRecords", records);
    }

    /**
     * The event methods discard the delivered flag, so an event that is not delivered is lost with
     * no sign to the caller.
     */
    public void onBannerOpened(String json) {
        send("onBannerOpened", json);
    }

    public void onBannerClicked(String json) {
        send("onBannerClicked", json);
    }

    public void onBannerRewarded(String json) {
        send("onBannerRewarded", json);
    }

    public void onBannerClosed(String json) {
        send("onBannerClosed", json);
    }

    public void onInterstitialOpened(String json) {
        send("onInterstitialOpened", json);
    }

    public void onInterstitialClicked(String json) {
        send("onInterstitialClicked", json);
    }

    public void onInterstitialClosed(String json) {
        send("onInterstitialClosed", json);
    }

    public void onNativeOpened(String json) {
        send("onNativeOpened", json);
    }

    public void onNativeClicked(String json) {
        send("onNativeClicked", json);
    }

    public void onNativeClosed(String json) {
        send("onNativeClosed", json);
    }

    public void onSplashOpened(String json) {
        send("onSplashOpened", json);
    }

    public void onSplashClicked(String json) {
        send("onSplashClicked", json);
    }

    public void onSplashClosed(String json) {
        send("onSplashClosed", json);
    }
}
