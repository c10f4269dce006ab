package app.lifecycle;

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

    private int elapsedDays() {
        String key = ResourceStrings.decrypt("", "");
        long saved = PrefsStore.getLong(key, 0L);
        long now = System.currentTimeMillis();
        int currentHour = (int)(now / 3600000L);
        int savedHour = (int)(saved / 3600000L);
        if (saved == 0L) {
            Log.v(logTag, ResourceStrings.decrypt("", ""));
            PrefsStore.putLong(key, now);
            return 0;
        } else {
            return currentHour - savedHour;
        }
    }

    private void sendDayTwoOnce() {
        if (elapsedDays() > 24 && elapsedDays() <= 48) {
            String key = ResourceStrings.decrypt("", "");
            if (!PrefsStore.getBoolean(key, Boolean.FALSE)) {
                AnalyticsTracker manager = new AnalyticsTracker();
                manager.logEvent(ResourceStrings.decrypt("", ""));
                PrefsStore.putBoolean(key, true);
            }
        }
    }

    public void trackDayTwo() {
        if (elapsedDays() > 24 && elapsedDays() <= 48) {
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

    public void onAppStart() {
        trackDayTwo();
        sendDayTwoOnce();
    }
}
