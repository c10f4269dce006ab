/*
 * Counts app sessions in values persisted through PrefsStore and, when counts hit fixed thresholds
 * in the first days after the first recorded run, sends named events to EventTracker, the
 * Analytics singleton, Firebase Analytics and Facebook's AppEventsLogger. recordSession is the
 * main entry: it stamps the first-run time, resets the daily counter once a full day has passed
 * since the stored day start, bumps the daily and lifetime counters, then runs the milestone,
 * engagement and streak checks in that order. Whole days since first run gate each check. Boolean
 * flags in the store stop one-off events from repeating, and trackSession re-runs only the
 * engagement check without counting a session.
 */
package app.analytics2;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

import ads.util.AppContext;
import ads.util.DeviceInfo;
import ads.util.PrefsStore;
import analytics.adjust.EventTracker;
import app.config3.ResourceStrings;

public class EngagementTracker{

    private final String firstRunKey = ResourceStrings.decrypt("", "");
    /**
     * Key of the lifetime session total, which recordSession only ever increments, so the check
     * for eight total sessions can match at most once per stored count.
     */
    public final String sessionCountKey = ResourceStrings.decrypt("", "");
    private final String logTag = ResourceStrings.decrypt("", "");
    /**
     * Set once in the constructor; trackEngagement still null-checks it before logging to
     * Firebase.
     */
    private FirebaseAnalytics analytics = null;

    /**
     * Values that trackDayMilestone reacts to; built lazily by initState and kept only in memory,
     * not in PrefsStore.
     */
    private Set<Integer> milestoneDays;

    public EngagementTracker() {
        analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
    }

    /**
     * Check whether at least one day has passed since the stored day start.
     * If so, moves the stored day start forward by whole days and returns true.
     */
    private boolean advanceDayIfElapsed() {
        String key = ResourceStrings.decrypt("", "");
        // A stored value of 0 means no day start was saved yet; its hour difference from now is
        // then far above 24, so the first call stores the current time and returns true.
        long dayStart = PrefsStore.getLong(key, 0);
        long currentMillis = System.currentTimeMillis();

        // Both times are truncated to whole hours before subtracting; epoch millis divided by an
        // hour still fits in an int.
        int currentHour = (int) (currentMillis / DateUtils.HOUR_IN_MILLIS);
        int dayStartHour = (int) (dayStart / DateUtils.HOUR_IN_MILLIS);
        int hourDiff = currentHour - dayStartHour;

        if (hourDiff >= 24) {
            long daysDiff = hourDiff / 24;
            // Moves the anchor forward by whole days only, keeping its time of day: a start at
            // hour 100 and now at hour 150 give 50 hours, 2 days, and a new start at hour 148.
            // daysDiff is a long, so the product is computed without int overflow.
            long adjusted = dayStart + daysDiff * 24 * 60 * 60 * 1000;
            PrefsStore.putLong(key, (dayStart != 0) ? adjusted : currentMillis);
            return true;
        }
        return false;
    }

    /**
     * Initialize internal state used to track engagement.
     */
    private void initState() {
        // The first-run stamp is written once and never replaced, so every later day count is
        // measured from the first recordSession call.
        if (PrefsStore.getLong(firstRunKey, 0) == 0) {
            PrefsStore.putLong(firstRunKey, System.currentTimeMillis());
        }
        if (milestoneDays == null) {
            milestoneDays = new HashSet<>();
            milestoneDays.add(3);
            milestoneDays.add(5);
            milestoneDays.add(10);
            milestoneDays.add(15);
            milestoneDays.add(20);
            milestoneDays.add(25);
            milestoneDays.add(30);
        }
    }

    /**
     * Return the number of days elapsed between first run and now.
     */
    private long daysSinceFirstRun() {
        // Returns 0 when no first run is stored, so callers treat that case as the install day.
        long firstRun = PrefsStore.getLong(firstRunKey, 0);
        if (firstRun == 0) return 0;

        long now = System.currentTimeMillis();
        // Integer division truncates to whole days: 36 hours after first run gives 1.
        return (now - firstRun) / DateUtils.DAY_IN_MILLIS;
    }


    /**
     * On the install day this only adds to a session counter; on the next day, once that counter
     * is at least 10, each call adds to a streak counter and fires a one-time event when the
     * streak reaches 10, or 15 or 20 with enough sessions.
     */
    private void trackStreakEvents() {
        long daysSinceInstall = daysSinceFirstRun();
        String sessionKey = ResourceStrings.decrypt("", "");
        int sessionCount = PrefsStore.getInt(sessionKey, 0);

        if (daysSinceInstall == 0) {
            sessionCount++;
            PrefsStore.putInt(sessionKey, sessionCount);
        } else if (daysSinceInstall == 1 && sessionCount >= 10) {
            String streakKey = ResourceStrings.decrypt("", "");
            int streak = PrefsStore.getInt(streakKey, 0);
            // Once the streak passes 20, it stops growing, so the largest stored value is 21.
            if (streak > 20) return;

            streak++;
            PrefsStore.putInt(streakKey, streak);

            if (streak == 10) {
                String flag = ResourceStrings.decrypt("", "");
                // Each of these flags is set right after its event fires, so the event is sent at
                // most once per stored state even if the streak value is reached again.
                if (!PrefsStore.getBoolean(flag, false)) {
                    EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                    Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
                    PrefsStore.putBoolean(flag, true);
                }
            }
            if (streak == 15 && sessionCount >= 15) {
                String flag = ResourceStrings.decrypt("", "");
                if (!PrefsStore.getBoolean(flag, false)) {
                    EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                    Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
                    PrefsStore.putBoolean(flag, true);
                }
            }
            if (streak == 20 && sessionCount >= 20) {
                String flag = ResourceStrings.decrypt("", "");
                if (!PrefsStore.getBoolean(flag, false)) {
                    EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                    Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
                    PrefsStore.putBoolean(flag, true);
                }
            }
        }
    }

    /**
     * Record an app session (called externally when a session happens).
     * Any exception is swallowed.
     */
    public void recordSession() {
        try {
            Log.v(logTag, ResourceStrings.decrypt("", ""));

            // Must run first: it stores the first-run time the day counts rely on and fills
            // milestoneDays, without which trackDayMilestone returns at once.
            initState();

            String sessionKey = ResourceStrings.decrypt("", "");
            // The daily counter restarts at 0 whenever advanceDayIfElapsed moves the day start, so
            // the increment below makes the first session of a new day count as 1.
            if (advanceDayIfElapsed()) {
                PrefsStore.putInt(sessionKey, 0);
            }

            int current = PrefsStore.getInt(sessionKey, 0);
            current++;
            PrefsStore.putInt(sessionKey, current);

            int total = PrefsStore.getInt(this.sessionCountKey, 0);
            total++;
            PrefsStore.putInt(this.sessionCountKey, total);

            // Equality rather than a range means each event fires only on the exact session that
            // reaches 5 or 8 within one day.
            if (current == 5) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            }
            if (current == 8) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            }

            if (total == 8) {
                // A separate try lets a failure while building or sending the Facebook event skip
                // only that event, not the checks that follow.
                try {
                    AppEventsLogger fb = AppEventsLogger.newLogger(AppContext.getInstance().getContext());
                    float existing = PrefsStore.getFloat(ResourceStrings.decrypt("", ""), 0f);

                    Bundle fbParams = new Bundle();
                    fbParams.putString(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
                    // The float read above is multiplied by a fixed factor before being sent; a
                    // missing value gives 0.
                    fbParams.putFloat(ResourceStrings.decrypt("", ""), existing * 7.85f);
                    fbParams.putString(ResourceStrings.decrypt("", ""), DeviceInfo.getBuildId());
                    fbParams.putLong(ResourceStrings.decrypt("", ""), DeviceInfo.getUptime());
                    fbParams.putLong(ResourceStrings.decrypt("", ""), System.currentTimeMillis());

                    fb.logEvent(ResourceStrings.decrypt("", ""), fbParams);
                } catch (Exception ignore) {
                }
            }

            // Receives today's session count, not a day number, despite the parameter name below.
            trackDayMilestone(current);
            trackEngagement(true);
            trackStreakEvents();
        } catch (Exception ignored) {
        }
    }

    /**
     * Exposed to allow external code to request an engagement re-evaluation.
     */
    public void trackSession() {
        // Passing false means no counter is incremented here, so the check only acts when at least
        // 3 sessions are already counted.
        trackEngagement(false);
    }

    /**
     * Logs milestone events when today's session count reaches a tracked value
     * on the first day or on the third day after first run.
     */
    private void trackDayMilestone(int day) {
        // Reached before initState has ever run, the set is null and nothing is logged.
        if (milestoneDays == null) return;
        if (!milestoneDays.contains(day)) return;

        long daysDiff = daysSinceFirstRun();

        // On the install day every tracked count has its own event; two whole days after first run
        // only counts 3, 5 and 10 do, and other days log nothing.
        if (daysDiff == 0) {
            if (day == 3) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 5) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 10) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 15) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 20) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 25) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 30) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            }
        } else if (daysDiff == 2) {
            if (day == 3) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 5) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            } else if (day == 10) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            }
        }
    }

    private void trackEngagement(boolean isSessionCall) {
        long days = daysSinceFirstRun();
        // Only the install day and the day after are handled; older installs return at once.
        if (days > 1) return;

        String sessionKey = ResourceStrings.decrypt("", "");
        int count = PrefsStore.getInt(sessionKey, 0);

        // The install-day session call counts a session here; other calls return unless the count
        // is already at least 3.
        if (days == 0 && isSessionCall) {
            count++;
            PrefsStore.putInt(sessionKey, count);
        } else {
            if (count < 3) return;
        }

        // Events are sent only on the day after install, and the flag limits that to one pass: a
        // count of 9 matches thresholds 3, 5 and 8, so three events fire together.
        if (days == 1) {
            String doneFlag = ResourceStrings.decrypt("", "");
            if (!PrefsStore.getBoolean(doneFlag, false)) {
                int[] thresholds = {3, 5, 8, 12, 15, 20, 25};
                for (int i = 0; i < thresholds.length; i++) {
                    if (count >= thresholds[i]) {
                        String eventName = "";
                        switch (i) {
                            case 0:
                                eventName = ResourceStrings.decrypt("", "");
                                break;
                            case 1:
                                eventName = ResourceStrings.decrypt("", "");
                                break;
                            case 2:
                                eventName = ResourceStrings.decrypt("", "");
                                break;
                            case 3:
                                eventName = ResourceStrings.decrypt("", "");
                                break;
                            case 4:
                                eventName = ResourceStrings.decrypt("", "");
                                break;
                            case 5:
                                eventName = ResourceStrings.decrypt("", "");
                                break;
                            case 6:
                                eventName = ResourceStrings.decrypt("", "");
                                break;
                        }
                        if (analytics != null) analytics.logEvent(eventName, null);
                        Analytics.getInstance().logFlagsEvent(eventName, true, false, false);
                    }
                }
                PrefsStore.putBoolean(doneFlag, true);
            }
        }
    }
}
