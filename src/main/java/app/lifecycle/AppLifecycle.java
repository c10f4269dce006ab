/*
 * Connects a SessionTracker to the application with a listener that logs each activity and session
 * callback through DebugLogger. init must run before trackActivity, because sessionTracker stays
 * null until then and trackActivity does nothing. Only trackTimedEvent goes beyond logging,
 * forwarding name, start, end and duration to Analytics. Calling init again replaces the tracker
 * with a new one attached to the app.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import ads.events.SessionListener;
import ads.events.SessionTracker;
import ads.util.DebugLogger;

import app.analytics2.Analytics;
import app.config3.ResourceStrings;

public class AppLifecycle {
    /**
     * Static and shared by every caller of this class.
     */
    private static SessionTracker sessionTracker;
    private static final String tag = ResourceStrings.decrypt("", "");

    public static void init(Application app) {
        sessionTracker = new SessionTracker();
        sessionTracker.attach(app, new SessionListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void onActivityTimeReported() {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void onSessionEnded() {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void trackEvent(String sessionId, long sessionStart, long duration) {
                // Joins labels with the session id, start time and duration into one debug
                // message.
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + sessionId + ResourceStrings.decrypt("", "") + sessionStart + ResourceStrings.decrypt("", "") + duration);
            }

            @Override
            public void trackLabeledEvent(String sessionId, long sessionStart, String activityName, long resumeTime, long duration) {
                // Same pattern as above, with the activity name and resume time added between the
                // session fields.
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + sessionId + ResourceStrings.decrypt("", "") + sessionStart + ResourceStrings.decrypt("", "") + activityName + ResourceStrings.decrypt("", "") + resumeTime + ResourceStrings.decrypt("", "") + duration);
            }

            @Override
            public void trackTimedEvent(String name, long startTime, long endTime, long duration) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + name
                        + ResourceStrings.decrypt("", "") + startTime
                        + ResourceStrings.decrypt("", "") + endTime
                        + ResourceStrings.decrypt("", "") + duration);
                // Runs after the debug log on every timed event, using the Analytics singleton.
                Analytics.getInstance().logTimings(name, startTime, endTime, duration);
            }
        });
    }


    public static void trackActivity(Activity activity) {
        // Silently ignores activities reported before init.
        if (sessionTracker != null) {
            sessionTracker.startTracking(activity);
        }
    }
}
