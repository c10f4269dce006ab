/*
 * Holds the shared state and retry logic for one ad format built on an AppLovin MAX ad. Subclasses
 * create the ad object and issue loads, while this base keeps the ids, placement and listener and
 * builds AdInfo event records. attach stores the activity and then calls createAd before loadAd,
 * so a subclass can rely on the activity being set when it creates its ad. A failed load backs off
 * by reposting loadAd on the main handler.
 */
package ads.base;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

import ads.util.DisplayUtils;

import app.config3.ResourceStrings;

import profile.model.AdInfo;
import profile.model.ProfileVisitor;

public abstract class AdBase {
    protected Activity activity;
    protected String adUnitId;
    protected String appId;
    protected String slotId;
    protected ProfileVisitor listener;
    protected String placement;
    protected int retryCount;
    /**
     * Starts true so the first eligible load can take the bid path, and subclasses clear it.
     */
    protected boolean canRequestBid = true;
    protected MaxAd ad;

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public AdBase(String adUnitId, String appId, String slotId, ProfileVisitor listener) {
        this.adUnitId = adUnitId;
        this.appId = appId;
        this.slotId = slotId;
        this.listener = listener;
    }

    /**
     * The delay is 2^retryCount seconds with retryCount capped at 8, so waits run 1s, 2s, 4s and
     * so on up to 256s; for example, retryCount 3 gives 8000 ms. The counter grows after posting,
     * and subclasses reset it to 0 on success.
     */
    protected void scheduleRetry() {
        if (retryCount > 8) {
            retryCount = 8;
        }

        int delayMillis = (int) Math.pow(2.0, retryCount) * 1000;
        DisplayUtils.mainHandler.postDelayed(retryRunnable, delayMillis);
        retryCount++;
    }

    protected boolean isConfigValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId);
    }

    public void attach(Activity activity) {
        this.activity = activity;
        createAd();
        loadAd();
    }

    protected abstract void createAd();

    public abstract void loadAd();

    public abstract boolean isReady();

    public void show(Activity activity, String placementId) {
        this.placement = placementId;
        onShow(activity);
    }

    protected void onShow(Activity activity) {

    }


    protected AdInfo buildEvent(MaxAd ad) {
        return buildEventFor(ad, false);
    }

    /**
     * When noAd is true or ad is null, only status, placement, region and ad unit id are filled,
     * and the id falls back to the configured adUnitId. Placement is the one recorded by the last
     * show call.
     */
    protected AdInfo buildEventFor(MaxAd ad, boolean noAd) {
        AdInfo event = new AdInfo();
        event.setStatus(ResourceStrings.decrypt("", ""));
        event.setPlacement(placement);
        event.setRegion(ResourceStrings.decrypt("", ""));
        event.setAdUnitId(ad != null ? ad.getAdUnitId() : adUnitId);
        if (!noAd && ad != null) {
            event.setNetworkPlacement(ad.getNetworkPlacement());
            event.setNetworkName(ad.getNetworkName());
            event.setRevenue(ad.getRevenue());
            event.setToken(ad.getPlacement());
        }
        return event;
    }
}
