package ads.facade;

import android.app.Activity;

public class AdsFacade {

    public static void resume() {
        AdsController.getInstance().resume();
    }

    public static void attachTo(Activity activity) {
        AdsController.getInstance().attachTo(activity);
    }

    public static void logEvent(int position, String offset, String placement) {
        AdsController.getInstance().showBanner(position, offset, placement);
    }

    public static void pause() {
        AdsController.getInstance().pause();
    }

}
