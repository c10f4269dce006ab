package app.analytics2;

import android.text.format.DateUtils;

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
     * Report the purchase under one of two event names chosen by its kind.
     * @param isSubscription Selects which event name is reported
     * @param revenue Estimated revenue
     * @param orderId The purchase's order id
     */
    public void reportPurchase(boolean isSubscription, double revenue, String orderId) {
        String eventId = ResourceStrings.decrypt("", "");
        if (!isSubscription) eventId = ResourceStrings.decrypt("", "");
        reportWithExtras(eventId, revenue, orderId);
    }

    /**
     * Report the event, plus one-time extra events for high revenue and for
     * repeated reports within the first week.
     */
    private void reportWithExtras(String primaryEvent, double revenue, String orderId) {
        try {
            EventTracker.trackMapped(primaryEvent, revenue, ResourceStrings.decrypt("", ""), orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If revenue is high enough, report the extra event once
        if (revenue >= 9.0 && !PrefsStore.getBoolean(ResourceStrings.decrypt("", ""), Boolean.FALSE)) {
            try {
                EventTracker.trackMapped(ResourceStrings.decrypt("", ""), revenue,
                        ResourceStrings.decrypt("", ""), orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrefsStore.putBoolean(ResourceStrings.decrypt("", ""), true);
        }

        // Within 168 hours of the first recorded report, count reports and send the extra event once from the third on
        if (getElapsedHours() >= 0 && getElapsedHours() <= 168) {
        int reportCount = PrefsStore.getInt(ResourceStrings.decrypt("", ""), 0);
            if (reportCount >= 2) {
                if (!PrefsStore.getBoolean(ResourceStrings.decrypt("", ""), Boolean.FALSE)) {
                    try {
                        EventTracker.trackMapped(ResourceStrings.decrypt("", ""), revenue,
                                ResourceStrings.decrypt("", ""), orderId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefsStore.putBoolean(ResourceStrings.decrypt("", ""), true);
                }
            } else {
                PrefsStore.putInt(ResourceStrings.decrypt("", ""), reportCount + 1);
            }
        }
    }

    private int getElapsedHours() {
        long firstTime = PrefsStore.getLong(ResourceStrings.decrypt("", ""), 0L);
        long nowMs = System.currentTimeMillis();
        int nowHours = (int) (nowMs / DateUtils.HOUR_IN_MILLIS);
        int firstHours = (int) (firstTime / DateUtils.HOUR_IN_MILLIS);
        if (firstTime == 0) {
            PrefsStore.putLong(ResourceStrings.decrypt("", ""), nowMs);
            return 0;
        }
        return nowHours - firstHours;
    }
}
