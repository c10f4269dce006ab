package app.analytics2;

import org.json.JSONException;
import org.json.JSONObject;

import ads.util.PrefsStore;
import app.config3.ResourceStrings;
import analytics.adjust.EventTracker;

public class EventReporter {

    /**
     * Parse event JSON data and report the event with revenue info to providers.
     * @param eventId Event identifier
     * @param eventData JSON string with optional revenue and currency fields
     */
    public void parseAndReport(String eventId, String eventData) {
        double revenue = -1;
        String currency = null;
        try {
            JSONObject obj = new JSONObject(eventData);
            revenue = obj.optDouble(ResourceStrings.decrypt("", ""), -1);
            currency = obj.optString(ResourceStrings.decrypt("", ""));
        } catch (JSONException exc) {
            // No JSON data
        }
        String callbackId = null;
        try {
            JSONObject obj = new JSONObject(eventData);
            callbackId = obj.optString(ResourceStrings.decrypt("", ""));
        } catch (JSONException exc) {
            // No callback id
        }
        EventTracker.trackRevenue(eventId, revenue, currency, callbackId);
    }

    /**
     * Report the event under one of two event names chosen by the flag.
     * @param enabled Selects which event name is reported
     * @param revenue Estimated revenue
     * @param eventJson Optional event JSON
     */
    public void reportIfEnabled(boolean enabled, double revenue, String eventJson) {
        String eventId = ResourceStrings.decrypt("", "");
        if (!enabled) eventId = ResourceStrings.decrypt("", "");
        sendWithRetry(eventId, revenue, eventJson);
    }

    /**
     * Report the event, plus one-time extra events for high revenue and for
     * repeated reports within the first week.
     */
    private void sendWithRetry(String primaryEvent, double revenue, String eventJson) {
        try {
            EventTracker.trackMapped(primaryEvent, revenue, ResourceStrings.decrypt("", ""), eventJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If revenue is high enough, report the extra event once
        if (revenue >= 9.0 && !PrefsStore.getBoolean(ResourceStrings.decrypt("", ""), Boolean.FALSE)) {
            try {
                EventTracker.trackMapped(ResourceStrings.decrypt("", ""), revenue,
                        ResourceStrings.decrypt("", ""), eventJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrefsStore.putBoolean(ResourceStrings.decrypt("", ""), true);
        }

        // Within 168 hours of the first recorded report, count reports and send the extra event once from the third on
        if (getElapsedHours() >= 0 && getElapsedHours() <= 168) {
        int mqCounter = PrefsStore.getInt(ResourceStrings.decrypt("", ""), 0);
            if (mqCounter >= 2) {
                if (!PrefsStore.getBoolean(ResourceStrings.decrypt("", ""), Boolean.FALSE)) {
                    try {
                        EventTracker.trackMapped(ResourceStrings.decrypt("", ""), revenue,
                                ResourceStrings.decrypt("", ""), eventJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefsStore.putBoolean(ResourceStrings.decrypt("", ""), true);
                }
            } else {
                PrefsStore.putInt(ResourceStrings.decrypt("", ""), mqCounter + 1);
            }
        }
    }

    private int getElapsedHours() {
        long lastTime = PrefsStore.getLong(ResourceStrings.decrypt("", ""), 0L);
        long nowMs = System.currentTimeMillis();
        int nowHours = (int) (nowMs / 3_600_000L);
        int lastHours = (int) (lastTime / 3_600_000L);
        if (lastTime == 0) {
            PrefsStore.putLong(ResourceStrings.decrypt("", ""), nowMs);
            return 0;
        }
        return nowHours - lastHours;
    }
}
