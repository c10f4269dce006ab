/*
 * Wraps one AppLovin MAX app open ad and reports its lifecycle to a ProfileVisitor listener.
 * createAd builds the ad and attaches the listeners, loadAd asks the SDK for a fill, and onShow
 * displays it. The inherited ad field and the adDisplayed flag are shared with the SDK callbacks:
 * a load stores the ad, a display clears it and sets the flag, and a hide clears the flag and
 * loads again. isReady also acts as a trigger, starting a load whenever it returns false. Load
 * failures go to the inherited scheduleRetry, while a hide or a failed display resets retryCount.
 */
package appopen;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import ads.base.AdBase;

import app.config3.ResourceStrings.Decryptor;

import profile.model.AdInfo;

import profile.model.ProfileVisitor;

import ads.util.AppContext;

/**
 * Loads and shows AppLovin MAX app open ads.
 */
public class AppOpenAdManager extends AdBase {

    /**
     * Set in createAd; while it is null, loadAd and onShow do nothing.
     */
    private MaxAppOpenAd appOpenAd;
    /**
     * True from onAdDisplayed until onAdHidden, so loadIfNeeded does not load while an ad is on
     * screen.
     */
    private boolean adDisplayed;

    public AppOpenAdManager(String adUnitId, ProfileVisitor listener) {
        super(adUnitId, null, null, listener);
    }

    /**
     * Loads a new ad once the SDK is initialized, unless one is showing or already ready.
     */
    private void loadIfNeeded() {
        // Before the SDK reports it is initialized, preload and isReady return without starting a
        // load.
        if (!AppLovinSdk.getInstance(AppContext.getInstance().getContext()).isInitialized()) {
            return;
        }
        // Skips the load while an ad is showing or a loaded ad is waiting, so repeated calls don't
        // stack requests.
        if (adDisplayed || appOpenAd.isReady()) return;
        loadAd();
    }

    public void preload() {
        loadIfNeeded();
    }

    @Override
    public void loadAd() {
        // With no ad object yet, no load is requested and no event is sent.
        if (appOpenAd != null) {
            appOpenAd.loadAd();
            if (listener != null) {
                // The listener hears of the request right after the SDK call, before any load
                // result comes back.
                AdInfo event = new AdInfo();
                event.setStatus(Decryptor.decrypt("", ""));
                event.setRegion(Decryptor.decrypt("", ""));
                event.setAdUnitId(adUnitId);
                listener.onLoadRequested(event);
            }
        }
    }

    @Override
    public boolean isReady() {
        // The result reflects the state before any refill: a false return starts a load, and a
        // later call can return true once onAdLoaded has run.
        boolean ready = appOpenAd != null && appOpenAd.isReady();
        if (!ready) {
            loadIfNeeded();
        }
        return ready;
    }

    @Override
    protected void createAd() {
        appOpenAd = new MaxAppOpenAd(adUnitId, AppContext.getInstance().getContext());
        appOpenAd.setListener(adListener);
        // Revenue reports reach the listener through the same event builder as the other
        // callbacks.
        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (listener != null) {
                    listener.onRevenuePaid(buildEventFor(ad, false));
                }
            }
        });
    }

    @Override
    protected void onShow(Activity activity) {
        if (appOpenAd != null) {
            appOpenAd.showAd();
        }
    }

    /**
     * As a field initializer, it exists before createAd attaches it to the ad.
     */
    private final MaxAdListener adListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(final MaxAd ad) {
            AppOpenAdManager.this.ad = ad;
            if (listener != null) {
                listener.onLoaded(buildEventFor(ad, false));
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            AppOpenAdManager.this.ad = null;
            adDisplayed = true;
            if (listener != null) {
                listener.onShown(buildEventFor(ad, false));
            }
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            AppOpenAdManager.this.ad = null;
            // The flag must be cleared before loadIfNeeded, or its guard would skip the reload.
            adDisplayed = false;
            // Restarts the retry sequence from zero for the next load failure.
            retryCount = 0;
            loadIfNeeded();
            if (listener != null) {
                listener.onClosed(buildEventFor(ad, false));
            }
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            if (listener != null) {
                listener.onClicked(buildEventFor(ad, false));
            }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            // The parameter is named adUnitId, so ad here is the outer inherited field;
            // scheduleRetry decides when to load again.
            ad = null;
            scheduleRetry();
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            // Requests a replacement for the ad that could not be shown and clears the retry count
            // and the stored ad.
            loadIfNeeded();
            retryCount = 0;
            AppOpenAdManager.this.ad = null;
        }
    };

}
