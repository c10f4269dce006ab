package ads.events;

import android.app.Activity;

/**
 * Receives the session and activity timings that SessionTracker measures.
 */
public interface SessionListener {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onAdLoaded();

    void onAdClosed();

    void trackEvent(String host, long token, long timestamp);

    void trackLabeledEvent(String zone, long code, String region, long token, long timestamp);

    void trackTimedEvent(String name, long startTime, long endTime, long duration);
}
