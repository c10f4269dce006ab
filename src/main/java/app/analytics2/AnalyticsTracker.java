/*
 * Turns revenue values and JSON payloads from callers into Firebase Analytics events, with some
 * also sent through EventTracker and Analytics.getInstance(). recordJsonAmount logs the JSON as
 * one event, then adds its positive amount to a running total stored in PrefsStore, which is
 * flushed as a tracked event once it reaches 0.01. logWithFlag sends a value event with one-time
 * milestone events, then adds the value to a second stored total. Both totals are reset through
 * isNewDay, which moves one shared stored day stamp forward, so after a day boundary only the
 * first path to call it sees true.
 */
package app.analytics2;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONObject;

import ads.util.AppContext;
import ads.util.DebugLogger;
import ads.util.DisplayUtils;
import ads.util.PrefsStore;
import analytics.adjust.EventTracker;
import app.config.DeviceChecks;
import app.config3.ResourceStrings;

public class AnalyticsTracker {
   
   /**
    * Key used for PrefsStore by isNewDay: a millisecond timestamp marking the start of the current
    * day window.
    */
   private final String logTag = ResourceStrings.decrypt("", "");
   private final String labelKey = ResourceStrings.decrypt("", "");
   private final String lastDayKey = ResourceStrings.decrypt("", "");
   /**
    * Key used for PrefsStore by recordAmount and addAmount: the float running total not yet
    * flushed as an event.
    */
   private final String amountKey = ResourceStrings.decrypt("", "");
   
   /**
    * Holds the most recent payload accepted by recordPayload.
    */
   private String lastPayload = "";
   private boolean debugEnabled = false;
   private FirebaseAnalytics analytics = null;
   /**
    * Five numbers filled by parseValues; they keep their previous contents when a payload fails to
    * parse.
    */
   private double[] values = new double[5];
   
   public AnalyticsTracker() {
       init();
   }
   
   /**
    * The compound assignment narrows to float, so the sum is kept in float precision. Example:
    * stored 0.004 plus 0.003 gives 0.007 and is saved; a later 0.005 makes 0.012, which is logged
    * in full and the store reset to 0.
    */
   private void addAmount(double revenue) {
       float stored = PrefsStore.getFloat(amountKey, 0f);
       stored += revenue;
       DebugLogger.verbose(logTag, ResourceStrings.decrypt("", "") + stored);
       if (stored >= 0.01f) {
           logAmountEvent(stored);
           PrefsStore.putFloat(amountKey, 0f);
       } else {
           PrefsStore.putFloat(amountKey, stored);
       }
   }
   
   private void parseValues(String raw) {
       if (!isEnabled()) return;
       try {
           // A missing key or invalid JSON throws before any element is written, so a failed parse
           // never leaves the array half updated.
           org.json.JSONObject parsed = new org.json.JSONObject(raw);
           final double x5 = parsed.getDouble(ResourceStrings.decrypt("", ""));
           final double x4 = parsed.getDouble(ResourceStrings.decrypt("", ""));
           final double x3 = parsed.getDouble(ResourceStrings.decrypt("", ""));
           final double x2 = parsed.getDouble(ResourceStrings.decrypt("", ""));
           final double x1 = parsed.getDouble(ResourceStrings.decrypt("", ""));
           
           // The values are stored in the reverse of the order they were read: the last read fills
           // index 0.
           values[0] = x1;
           values[1] = x2;
           values[2] = x3;
           values[3] = x4;
           values[4] = x5;
       } catch (Exception ignored) {
       }
   }
   
   /**
    * Returns true once at least 24 hours have passed since the stored day start,
    * and moves the stored day start forward by whole days.
    */
   private boolean isNewDay() {
       long last = PrefsStore.getLong(lastDayKey, 0L);
       long current = System.currentTimeMillis();
       // Both times become whole hours since the epoch, so the gap counts hour boundaries: 10:59
       // one day and 10:00 the next give hour numbers 24 apart.
       int lastHour = (int) (last / DateUtils.HOUR_IN_MILLIS);
       int currentHour = (int) (current / DateUtils.HOUR_IN_MILLIS);
       int hourGap = currentHour - lastHour;
       
       if (hourGap >= 24) {
           // Advancing by whole days keeps the original time of day. Last at day 0 08:00 and now
           // 77 hours later gives 3 days, so the stamp becomes day 3 08:00.
           int days = hourGap / 24;
           long msDays = days * 24 * 60 * 60 * 1000L;
           long nextStamp = last + msDays;
           // With no stored stamp the hour gap equals the hours since the epoch, so the first call
           // returns true and starts the window at the current time.
           if (last == 0L) nextStamp = current;
           PrefsStore.putLong(lastDayKey, nextStamp);
           return true;
       }
       return false;
   }
   
   private void init() {
       // Needs AppContext to hold a context before this tracker is built; debugEnabled only gates
       // some of the verbose logging below.
       analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
       debugEnabled = DisplayUtils.isDebuggable();
   }
   
   public void recordPayload(String payload) {
       if (!isEnabled()) return;
       if (debugEnabled) {
           DebugLogger.verbose(logTag, ResourceStrings.decrypt("", "") + payload);
       }
       // Empty payloads and the one excluded value are logged but neither stored nor parsed.
       if (!TextUtils.isEmpty(payload) && !TextUtils.equals(payload, ResourceStrings.decrypt("", ""))) {
           lastPayload = payload;
           parseValues(payload);
       }
   }
   
   /**
    * Logs the JSON payload as an event and records the amount it contains.
    */
   public void recordJsonAmount(String jsonPayload) {
       // The event is logged before the guard, so it is sent even when the amount is not recorded.
       logJsonEvent(jsonPayload);
       if (!isEnabled()) return;
       try {
           JSONObject payload = new JSONObject(jsonPayload);
           double value = payload.getDouble(ResourceStrings.decrypt("", ""));
           // Zero, negative or missing amounts add nothing; a parse failure is ignored.
           if (value > 0)
               recordAmount(value);
       } catch (Exception ignore) {
       }
   }
   
   private void logJsonEvent(String jsonPayload) {
       try {
           if (analytics == null) return;
           
           JSONObject root = new JSONObject(jsonPayload);
           Bundle data = new Bundle();
           
           // optString and optDouble give an empty string or NaN for absent fields, so the event
           // is still logged with every parameter present.
           data.putString(ResourceStrings.decrypt("", ""), root.optString(ResourceStrings.decrypt("", "")));
           data.putString(ResourceStrings.decrypt("", ""), root.optString(ResourceStrings.decrypt("", "")));
           data.putString(ResourceStrings.decrypt("", ""), root.optString(ResourceStrings.decrypt("", "")));
           data.putString(ResourceStrings.decrypt("", ""), root.optString(ResourceStrings.decrypt("", "")));
           data.putDouble(ResourceStrings.decrypt("", ""), root.optDouble(ResourceStrings.decrypt("", "")));
           data.putString(ResourceStrings.decrypt("", ""), root.optString(ResourceStrings.decrypt("", "")));
           
           analytics.logEvent(ResourceStrings.decrypt("", ""), data);
       } catch (Exception ignore) {
       }
   }
   
   /**
    * Uses a different event name from logDailyAmount; both go through logTrackedEvent.
    */
   private void logAmountEvent(double value) {
       logTrackedEvent(ResourceStrings.decrypt("", ""), value);
   }
   
   private void recordAmount(double value) {
       if (!isEnabled()) return;
       
       if (debugEnabled) {
           DebugLogger.verbose(logTag, ResourceStrings.decrypt("", "") + value);
       }
       
       // The reset must come before addAmount, or the new value would be added and then wiped.
       if (isNewDay()) {
           DebugLogger.verbose(logTag, ResourceStrings.decrypt("", ""));
           PrefsStore.putFloat(amountKey, 0f);
       }
       
       addAmount(value);
   }
   
   private void logDailyAmount(double value) {
       logTrackedEvent(ResourceStrings.decrypt("", ""), value);
   }
   
   private void logValueEvent(String eventName, double value) {
       try {
           if (analytics != null) {
               Bundle data = new Bundle();
               data.putDouble(ResourceStrings.decrypt("", ""), value);
               data.putString(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
               analytics.logEvent(eventName, data);
           }
           // Sent even when Firebase is unavailable; failures are printed and do not stop the
           // checks below.
           Analytics.getInstance().logFlagsEvent(eventName, true, true, false);
       } catch (Exception e) {
           e.printStackTrace();
       }
       
       boolean highValueLogged = PrefsStore.getBoolean(ResourceStrings.decrypt("", ""), false);
       
       // Logged at most once per install: the stored flag is set after the attempt, even if
       // sending threw.
       if (value >= 9 && !highValueLogged) {
           try {
               if (analytics != null) {
                   Bundle data = new Bundle();
                   data.putDouble(ResourceStrings.decrypt("", ""), value);
                   data.putString(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
                   analytics.logEvent(ResourceStrings.decrypt("", ""), data);
               }
               Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), true, true, false);
           } catch (Exception e) {
               e.printStackTrace();
           }
           PrefsStore.putBoolean(ResourceStrings.decrypt("", ""), true);
       }
       
       boolean repeatLogged = PrefsStore.getBoolean(ResourceStrings.decrypt("", ""), false);
       
       int hoursSince = hoursSinceStart();
       // Outside the first 168 hours from the stored start, or if the clock moved back, the
       // counter is set to 1 and no repeat event is sent.
       if (hoursSince < 0 || hoursSince > 7 * 24) {   //7 days
           PrefsStore.putInt(ResourceStrings.decrypt("", ""), 1);
       } else {
           int count = PrefsStore.getInt(ResourceStrings.decrypt("", ""), 0);
           // Within the window, the first two calls raise the counter to 1 and 2, and the third
           // call logs the repeat event, once per install.
           if (count < 2) {
               count += 1;
               PrefsStore.putInt(ResourceStrings.decrypt("", ""), count);
           } else {
               if (!repeatLogged) {
                   try {
                       if (analytics != null) {
                           Bundle data = new Bundle();
                           data.putDouble(ResourceStrings.decrypt("", ""), value);
                           data.putString(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
                           analytics.logEvent(ResourceStrings.decrypt("", ""), data);
                       }
                       Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), true, true, false);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   PrefsStore.putBoolean(ResourceStrings.decrypt("", ""), true);
               }
           }
       }
   }
   
   private String prefixedName(String eventName) {
       // Only the Firebase event name carries the device id prefix; EventTracker and Analytics get
       // the plain name.
       return DeviceChecks.getDeviceId() + ResourceStrings.decrypt("", "") + eventName;
   }
   
   private void logTrackedEvent(String eventName, double value) {
       // EventTracker and Analytics still receive the event when the Firebase instance is null.
       if (analytics != null) {
           Bundle params = new Bundle();
           params.putDouble(ResourceStrings.decrypt("", ""), value);
           params.putString(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
           analytics.logEvent(prefixedName(eventName), params);
           
           if (debugEnabled) {
               DebugLogger.verbose(logTag, ResourceStrings.decrypt("", "") + eventName);
           }
       }
       EventTracker.trackWithRevenue(eventName, value, ResourceStrings.decrypt("", ""));
       Analytics.getInstance().logFlagsEvent(eventName, true, true, false);
   }
   
   public void logEventWithParams(String eventName, String json) {
       if (analytics == null) return;
       Bundle data = new Bundle();
       try {
           JSONObject obj = new JSONObject(json);
           Iterator<String> keys = obj.keys();
           while (keys.hasNext()) {
               String option = keys.next();
               if (!TextUtils.isEmpty(option) && obj.has(option)) {
                   Object value = obj.get(option);
                   // Only String, Double, Float and Integer values are copied; other types such as
                   // Boolean, Long or nested objects are skipped.
                   if (value instanceof String)
                       data.putString(option, (String) value);
                   else if (value instanceof Double)
                       data.putDouble(option, (double) value);
                   else if (value instanceof Float)
                       data.putFloat(option, (float) value);
                   else if (value instanceof Integer)
                       data.putInt(option, (int) value);
               }
           }
       } catch (Exception ignored) {
       }
       
       // Logged even after a parse error, with whatever parameters were copied before it.
       analytics.logEvent(eventName, data);
   }
   
   public void logWithFlag(boolean isSubscription, double revenue ) {
       // The flag only chooses between two event names; accumulate gets the same revenue either
       // way.
       logValueEvent(isSubscription ? ResourceStrings.decrypt("", "") : ResourceStrings.decrypt("", ""), revenue);
       accumulate(revenue);
   }
   
   /**
    * Works like recordAmount with addAmount but under its own total key, so the two totals never
    * mix.
    */
   private void accumulate(double revenue) {
       if (isNewDay()) {
           PrefsStore.putFloat(ResourceStrings.decrypt("", ""), 0f);
       }
       float total = PrefsStore.getFloat(ResourceStrings.decrypt("", ""), 0f);
       total += revenue;
       if (debugEnabled) {
           DebugLogger.verbose(logTag, ResourceStrings.decrypt("", "") + total);
       }
       if (total >= 0.01f) {
           logDailyAmount(total);
           PrefsStore.putFloat(ResourceStrings.decrypt("", ""), 0f);
       } else {
           PrefsStore.putFloat(ResourceStrings.decrypt("", ""), total);
       }
   }
   
   private int hoursSinceStart() {
       long start = PrefsStore.getLong(ResourceStrings.decrypt("", ""), 0L);
       long now = System.currentTimeMillis();
       int nowHours = (int) (now / DateUtils.HOUR_IN_MILLIS);
       int startHours = (int) (start / DateUtils.HOUR_IN_MILLIS);
       if (start == 0L) {
           // The first call records the start time and reports zero hours; later calls return the
           // whole-hour difference, negative if the clock is earlier than the start.
           PrefsStore.putLong(ResourceStrings.decrypt("", ""), now);
           return 0;
       } else {
           return nowHours - startHours;
       }
   }
   
     public void logEvent(String eventName) {
         if (analytics != null) {
             // Logs the event without parameters, and does nothing if Firebase is unavailable.
             analytics.logEvent(eventName, null);
         }
     }
   
   private boolean isEnabled() {
       // Always true, so every isEnabled guard in this class passes.
       return true;
   }
}
