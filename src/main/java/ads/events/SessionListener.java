/*
 * The session timing callbacks. SessionTracker calls them as activities resume and pause and as
 * sessions and timed events end, passing ids, start times and durations.
 */
package ads.events;

import android.app.Activity;

/**
 * Receives the session and activity timings that SessionTracker measures.
 */
public interface SessionListener {

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityTimeReported();

    void onSessionEnded();

    void trackEvent(String sessionId, long sessionStart, long duration);

    void trackLabeledEvent(String sessionId, long sessionStart, String activityName, long resumeTime, long duration);

    void trackTimedEvent(String name, long startTime, long endTime, long duration);
}
