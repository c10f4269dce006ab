package ads.facade;

import android.app.Activity;

public class AdsFacade {

    public static void release() {
        AdsController.getInstance().resume();
    }

    public static void showAd(Activity activity) {
        AdsController.getInstance().attachTo(activity);
    }

    public static void logEvent(int position, String size, String stuff) {
        AdsController.getInstance().loadConfig(position, size, stuff);
    }

    public static void initAds() {
        AdsController.getInstance().pause();
    }

}
