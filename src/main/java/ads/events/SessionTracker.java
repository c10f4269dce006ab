/*
 * Measures how long the app's activities stay in the foreground and reports session, per-activity
 * and periodic durations to a SessionListener. attach must run first, because it hooks the
 * Application's activity lifecycle callbacks. startTracking then registers a broadcast receiver,
 * opens the first session and sets started; the start, resume, pause and stop callbacks do nothing
 * until that flag is set. Durations come from currentTime, whose differences depend only on the
 * monotonic clock. The shared tracking flag is cleared when the last activity stops or by the
 * receiver, and a cleared flag makes the next resume open a new session.
 */
package ads.events;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.analytics2.Analytics;
import app.config3.ResourceStrings;
import ads.util.DebugLogger;
import ads.util.DisplayUtils;
import ads.util.PrefsStore;

public class SessionTracker {
    private Activity activity;
    private SessionListener listener;

    private final String tag = ResourceStrings.decrypt("",
            "");
    private boolean initialized = false;
    private boolean started = false;
    private boolean debuggable = false;
    private boolean tracking = true;
    /**
     * When true, startNewSession mints a new sessionId and start stamp; when false, a restarted
     * session keeps reporting under the previous id.
     */
    private boolean freshSession = true;
    private boolean paused = false;
    private boolean reserved = false;

    private long sessionStartTime = 0L;
    /**
     * Paired with wallClockBase; resetBaseTimes sets both together so that currentTime starts
     * equal to the wall clock.
     */
    private long elapsedBaseRealtime = SystemClock.elapsedRealtime();
    private long wallClockBase = System.currentTimeMillis();

    private List<Activity> activities = null;
    /**
     * Incremented on start and decremented on stop; reaching 0 means no activity is visible, and
     * the resume callback pulls a negative value back to 0.
     */
    private int activityCount = 0;
    private String sessionId = ResourceStrings.decrypt("", "");
    private long sessionStartStamp = 0L;

    private final Random random = new Random();
    /**
     * End of the span already covered by a periodic report; checkSessionTimeout compares against
     * it to detect a long gap.
     */
    private long lastReportTime = 0L;
    private long intervalSeconds = 30L;
    /**
     * Keyed by activity class name; the value is the currentTime at resume, which finishActivity
     * removes on pause to compute the visible duration.
     */
    private final Map<String, Long> activityResumeTimes = new LinkedHashMap<>();

    /**
     * Posted on DisplayUtils.mainHandler; it sends a heartbeat only while a session is both
     * started and actively tracked, but reportPeriodic re-posts it either way.
     */
    private final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (tracking && started) {
                reportPeriodic();
            }
        }
    };

    private ActionReceiver screenReceiver = null;

    /**
     * Sets the new session's start time, resets the heartbeat baseline and turns tracking back on.
     * The random suffix is appended to the start time, so a start of 5000 with a draw of 42 gives
     * the id "500042".
     */
    private void startNewSession() {
        sessionStartTime = currentTime();
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (freshSession) {
            sessionId = String.valueOf(sessionStartTime) + random.nextInt(1000);
            sessionStartStamp = sessionStartTime;
        }
        lastReportTime = sessionStartTime;
        tracking = true;
        schedulePeriodicReport();
    }

    // Replaces any pending periodic report with a fresh one after the interval
    private void schedulePeriodicReport() {
        try {
            DisplayUtils.mainHandler.removeCallbacks(periodicTask);
        } catch (Exception e) {
        }
        try {
            DisplayUtils.mainHandler.postDelayed(periodicTask, intervalSeconds * 1000L);
        } catch (Exception e) {
        }
    }

    private void reportPeriodic() {
        DebugLogger.verbose(tag, ResourceStrings.decrypt("", ""));
        try {
            long now = currentTime();
            if (listener != null) {
                // Time since the previous heartbeat, or since the session start for the first one;
                // with the default interval this is about 30000 ms.
                long delta = now - lastReportTime;
                listener.trackTimedEvent(sessionId, sessionStartStamp, lastReportTime, delta);
                lastReportTime = now;
                DebugLogger.verbose(tag, ResourceStrings.decrypt("", "") + delta);
            }
        } catch (Exception e) {
        }
        // Re-arming happens outside the try, so one failed listener call does not stop the
        // heartbeat chain.
        schedulePeriodicReport();
    }

    /**
     * Notifies the listener, then starts a new session at once, so there is no stretch of time
     * between sessions.
     */
    private void endSession() {
        logDebug(ResourceStrings.decrypt("", "") + sessionStartTime);
        if (listener != null) {
            listener.onSessionEnded();
        }
        startNewSession();
    }
    private void resetBaseTimes() {
        elapsedBaseRealtime = SystemClock.elapsedRealtime();
        wallClockBase = System.currentTimeMillis();
    }
    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    // Wall-clock time advanced by the monotonic clock since the last base reset
    private long currentTime() {
        return wallClockBase + (SystemClock.elapsedRealtime() - elapsedBaseRealtime);
    }

    private void finishActivity(String className) {
        try {
            if (!TextUtils.isEmpty(className)) {
                // A class name with no stored resume time gives a null Long, and unboxing it
                // throws; the catch then skips the activity report, but the periodic report below
                // still runs.
                long startTime = activityResumeTimes.remove(className);
                long duration = currentTime() - startTime;
                if (listener != null) {
                    reportActivity(sessionId, sessionStartStamp, className, startTime, duration);
                }
            }
        } catch (Exception e) {
        }
        // Flushes a heartbeat on every pause, so the time up to leaving the activity is reported
        // before the app may go to the background.
        reportPeriodic();
    }

    /**
     * Runs once; a second call is logged and ignored, so the listener and the lifecycle callbacks
     * are never registered twice.
     */
    public void attach(Context context, SessionListener listener) {
        if (initialized) {
            DebugLogger.error(tag, ResourceStrings.decrypt("", ""));
            return;
        }
        resetBaseTimes();

        Application application = (Application) context.getApplicationContext();
        debuggable = isDebuggable(context);
        if (activities != null) {
            activities.clear();
        }
        activities = new LinkedList<>();
        this.listener = listener;
        registerActivityCallbacks(application);
        initialized = true;
    }

    /**
     * Called when the last activity stops. It reports the whole session duration once and clears
     * tracking, and the guard keeps repeated calls from reporting again.
     */
    private void pauseTracking(String reason) {
        if (!tracking || !started) {
            return;
        }
        long now = currentTime();
        if (listener != null) {
            long duration = now - sessionStartTime;
            logDebug(ResourceStrings.decrypt("", "") + reason +
                    ResourceStrings.decrypt("", "") + duration);
            listener.trackEvent(sessionId, sessionStartStamp, duration);
        }
        tracking = false;
    }

    /**
     * Runs once. The receiver is registered on the application context so it outlives any single
     * activity, and it is exported from API 33 onward, where a flag is required.
     */
    public void startTracking(Context context) {
        if (started) {
            DebugLogger.error(tag, ResourceStrings.decrypt("", ""));
            return;
        }
        resetBaseTimes(); 
        if (screenReceiver == null) {
            screenReceiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ResourceStrings.decrypt("", ""));
            filter.addAction(ResourceStrings.decrypt("", ""));
            filter.addAction(ResourceStrings.decrypt("", ""));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(screenReceiver, filter);
            }
        }
        // Opens the first session and schedules its heartbeat before started is set, so lifecycle
        // callbacks already in flight are still ignored.
        endSession();
        DisplayUtils.mainHandler.postDelayed(periodicTask, intervalSeconds * 1000L);
        started = true;
    }

    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(ResourceStrings.decrypt("", "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!started) return;
                logDebug(ResourceStrings.decrypt("", "") + activity.getComponentName().getClassName());
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!started) return;

                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }

                    DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
                    // The stored value is the wall-clock time written by the last
                    // onActivityPaused, so elapsed is the time spent away from any activity.
                    long storedTime = PrefsStore.getLong(ResourceStrings.decrypt("", ""), 0L);
                    long elapsed = System.currentTimeMillis() - storedTime;

                    DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + elapsed);
                    // Cleared first, so a quick return within 30 seconds reuses the current
                    // sessionId if the session is restarted below.
                    freshSession = false;
                    // More than 30 seconds away counts as a fresh session
                    if ((elapsed > 30000)) {
                        Analytics.getInstance().sendAdjustEventWithParams(ResourceStrings.decrypt("", "")
                                , null
                        );
                        PrefsStore.putLong(ResourceStrings.decrypt("", ""), System.currentTimeMillis());
                        freshSession = true;
                    }
                } catch (Exception e) {
                }

                String componentName = activity.getComponentName().getClassName();
                logDebug(ResourceStrings.decrypt("", "") + componentName);
                // The resume is recorded before the session checks, so the pause that follows can
                // always find this activity's start time.
                activityResumeTimes.put(componentName, currentTime());
                // Tracking is off after the app went to the background or after the receiver's
                // second action, so coming back starts a session.
                if (!tracking) {
                    endSession();
                }
                // With the default 30-second interval, a gap of more than 40000 ms since the last
                // heartbeat forces a session with a new id.
                checkSessionTimeout();
                if (activityCount < 0) {
                    activityCount = 0;
                }
            }



            @Override
            public void onActivityPaused(Activity activity) {
                if (!started) return;
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }

                    DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
                    // Saved on every pause, so the next resume can tell how long the app was away.
                    PrefsStore.putLong(ResourceStrings.decrypt("", ""), System.currentTimeMillis());
                } catch (Exception e) {
                }

                String componentName = activity.getComponentName().getClassName();
                logDebug(ResourceStrings.decrypt("", "") + componentName);
                finishActivity(componentName);
                if (listener != null) {
                    listener.onActivityTimeReported();
                }
            }

                @Override
            public void onActivityStopped(Activity activity) {
                if (!started) return;
                logDebug(ResourceStrings.decrypt("", "") + activity.getComponentName().getClassName());
                // A count that reaches exactly 0 ends tracking; the check uses equality, so a
                // count that drops below zero does not trigger it.
                activityCount--;
                if (activityCount == 0) {
                    pauseTracking(ResourceStrings.decrypt("", ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // No-op
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(ResourceStrings.decrypt("", "") + activity.getComponentName().getClassName());
            }
        });
    }

    private void logDebug(String message) {
        if (!debuggable) return;
        DebugLogger.verbose(tag, message);
    }

    // Starts a new session when no report was made for the interval plus a 10 second grace period
    private void checkSessionTimeout() {
        long now = currentTime();
        long timeDiff = now - lastReportTime;
        if (timeDiff > (intervalSeconds + 10L) * 1000L) {
            freshSession = true;
            startNewSession();
        }
    }

    /**
     * Reports nothing once tracking is off; callers check that the listener is not null before
     * calling.
     */
    private void reportActivity(String sessionId, long sessionStartStamp, String componentName, long resumeTime, long duration) {
        if (tracking) {
            listener.trackLabeledEvent(sessionId, sessionStartStamp, componentName, resumeTime, duration);
        }
    }

    /**
     * Reacts to the three actions set up in startTracking. The first is only logged and the third
     * is ignored. The second sends a last heartbeat if tracking is on and then stops tracking, so
     * the next activity resume opens a new session.
     */
    private class ActionReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (ResourceStrings.decrypt("", "").equals(lastAction)) {
                DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            } else if (ResourceStrings.decrypt("", "").equals(lastAction)) {
                DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
                if (tracking) {
                    reportPeriodic();
                }
                tracking = false;
            } else if (ResourceStrings.decrypt("", "").equals(lastAction)) {
            }
        }
    }
}
