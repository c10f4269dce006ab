/*
 * Fires one-time analytics events based on the time since the first recorded start, keeping its
 * state in PrefsStore. The first elapsedHours call stores the current time and returns 0, and
 * later calls return whole hours since then. Day-two events fire only when that count is from 25
 * to 48 and are guarded by persisted flags, so each is sent once. trackLaunch is guarded by an
 * in-memory counter, so it fires once per instance.
 */
package app.lifecycle;

import android.text.format.DateUtils;
import android.util.Log;

import ads.util.PrefsStore;

import analytics.adjust.EventTracker;

import app.analytics2.Analytics;
import app.analytics2.AnalyticsTracker;

import app.config3.ResourceStrings;

public class UsageTracker {
    private static final String logTag = ResourceStrings.decrypt("", "");
    private int launchCount;

    public UsageTracker() {
        this.launchCount = 0;
    }

    /**
     * Both timestamps are floored to hour buckets before subtracting, so a save at 10:50 and a
     * read at 11:10 give 1.
     */
    private int elapsedHours() {
        String key = ResourceStrings.decrypt("", "");
        long saved = PrefsStore.getLong(key, 0L);
        long now = System.currentTimeMillis();
        int currentHour = (int)(now / DateUtils.HOUR_IN_MILLIS);
        int savedHour = (int)(saved / DateUtils.HOUR_IN_MILLIS);
        if (saved == 0L) {
            Log.v(logTag, ResourceStrings.decrypt("", ""));
            PrefsStore.putLong(key, now);
            return 0;
        } else {
            return currentHour - savedHour;
        }
    }

    private void sendDayTwoOnce() {
        // On a first run the first elapsedHours call stores the time and returns 0, so the check
        // fails for that run.
        if (elapsedHours() > 24 && elapsedHours() <= 48) {
            String key = ResourceStrings.decrypt("", "");
            if (!PrefsStore.getBoolean(key, Boolean.FALSE)) {
                new AnalyticsTracker().logEvent(ResourceStrings.decrypt("", ""));
                PrefsStore.putBoolean(key, true);
            }
        }
    }

    public void trackDayTwo() {
        if (elapsedHours() > 24 && elapsedHours() <= 48) {
            String key = ResourceStrings.decrypt("", "");
            if (!PrefsStore.getBoolean(key, Boolean.FALSE)) {
                EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
                PrefsStore.putBoolean(key, true);
                Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), true, true, false);
            }
        }
    }

    public void trackLaunch() {
        if (this.launchCount == 0) {
            EventTracker.trackSimple(ResourceStrings.decrypt("", ""));
            Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, true, false);
            this.launchCount++;
        }
    }

    /**
     * Runs the two day-two checks in turn. Each uses its own stored flag, so either can fire on a
     * later start if the other already has.
     */
    public void onAppStart() {
        trackDayTwo();
        sendDayTwoOnce();
    }
}
