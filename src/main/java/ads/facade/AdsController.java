/*
 * Remembers the activity the ads belong to and forwards lifecycle changes to MediationManager.
 * pause stops the banners and sets a flag, and resume restarts the adapters only after a pause and
 * only while the attached activity is not finishing. attachTo must run before showBanner or resume
 * can do anything.
 */
package ads.facade;

import android.app.Activity;

import profile.model.MediationManager;

/**
 * Keeps the ads attached to the game's activity and follows the app between
 * foreground and background.
 */
public class AdsController {
    private static final AdsController instance = new AdsController();

    /**
     * Null until attachTo runs. Until then showBanner has nothing to draw into and returns.
     */
    private Activity activity;
    private boolean paused;

    private AdsController() {
    }

    public static AdsController getInstance() {
        return instance;
    }

    public void attachTo(Activity activity) {
        this.activity = activity;
        MediationManager.getInstance().resumeAdapters(activity);
    }

    // The app went to the background.
    public void pause() {
        paused = true;
        MediationManager.getInstance().pauseBannerAds();
    }

    // The app is back in the foreground.
    public void resume() {
        // Without an earlier pause this does nothing, so repeated foreground signals do not
        // restart the adapters again.
        if (!paused) {
            return;
        }
        paused = false;
        if (activity != null && !activity.isFinishing()) {
            MediationManager.getInstance().resumeAdapters(activity);
        }
    }

    /**
     * Shows the banner at the top (0) or bottom (1), moved down by the offset, for the placement.
     */
    public void showBanner(int position, String offset, String placement) {
        if (activity == null) {
            return;
        }
        int pixels = 0;
        // A non-numeric or null offset falls back to 0 pixels. For example "12" gives 12, but
        // "12px" gives 0.
        try {
            pixels = Integer.parseInt(offset);
        } catch (NumberFormatException ignored) {
        }
        MediationManager.getInstance().showBanner(activity, position, pixels, placement);
    }
}
