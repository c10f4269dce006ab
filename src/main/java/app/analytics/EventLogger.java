/*
 * Sends app events and purchases to Facebook's AppEventsLogger. The constructor creates the logger
 * from the shared application context. On debuggable builds it also turns on the SDK's app-event
 * logging. logEvent turns a flat JSON object into a Bundle of parameters. logPurchase converts a
 * micro-unit price into a whole amount, builds a one-item contents array and hands off to
 * logPurchaseDetails, which posts a purchase event with a value and then raises a flags event
 * through Analytics.
 */
package app.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.util.Iterator;

import ads.util.AppContext;
import ads.util.DebugLogger;
import ads.util.DisplayUtils;
import app.analytics2.Analytics;
import app.config3.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventLogger {
    /**
     * Tag used for every DebugLogger line this class writes.
     */
    private final String sourceTag = ResourceStrings.decrypt("", "");

    private AppEventsLogger logger;
    private boolean debugEnabled = false;

    public EventLogger() {
        initLogger();
    }

    private void initLogger() {
        logger = AppEventsLogger.newLogger(AppContext.getInstance().getContext());
        // debugEnabled is set only here, so the SDK debug switches below are applied once, when an
        // instance is built.
        debugEnabled = DisplayUtils.isDebuggable();

        if (debugEnabled) {
            DebugLogger.debug(sourceTag, ResourceStrings.decrypt("", ""));
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * Only String, Double, Float and Integer values are copied; Long, Boolean, null and nested
     * values are dropped without notice. Any exception while parsing is swallowed, so the event is
     * still sent, possibly with no parameters.
     */
    public void logEvent(String eventName, String jsonParams) {
        if (logger == null) {
            return;
        }

        Bundle params = new Bundle();

        try {
            JSONObject jsonObj = new JSONObject(jsonParams);
            Iterator<String> keys = jsonObj.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key) && jsonObj.has(key)) {
                    Object value = jsonObj.get(key);

                    if (value instanceof String) {
                        params.putString(key, (String) value);
                    } else if (value instanceof Double) {
                        params.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        params.putFloat(key, (Float) value);
                    } else if (value instanceof Integer) {
                        params.putInt(key, (Integer) value);
                    }
                }
            }
        } catch (Exception e) {
        }

        // An empty bundle selects the plain overload; for example {"flag":true} yields no usable
        // parameters and logs just the name.
        if (!params.isEmpty()) {
            logger.logEvent(eventName, params);
        } else {
            logger.logEvent(eventName);
        }
    }

    /**
     * price is in micro-units, so 4990000 becomes 4.99. An empty productId or a result of zero or
     * less logs nothing. productId is only checked, while orderId goes into the contents array.
     */
    public void logPurchase(String productId, String orderId, double price, String currency) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        double dollarAmount = price / 1000000.0;
        if (dollarAmount <= 0) {
            return;
        }

        // If building the array throws, contents stays empty and the purchase is still logged.
        String contents = "";
        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(ResourceStrings.decrypt("", ""), orderId);
            jsonObj.put(ResourceStrings.decrypt("", ""), 1);
            jsonArr.put(jsonObj);
            contents = jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        logPurchaseDetails(dollarAmount, currency, contents);
    }

    /**
     * Does nothing until the logger exists. Otherwise it logs the amount, currency and details,
     * builds the parameters (currency, a quantity of 1, a fixed string and details) and posts the
     * event.
     */
    public void logPurchaseDetails(double amount, String currency, String details) {
        if (logger == null) {
            return;
        }

        DebugLogger.verbose(sourceTag, ResourceStrings.decrypt("", "") + amount + ResourceStrings.decrypt("", "") + currency + ResourceStrings.decrypt("", "") + details);

        Bundle params = new Bundle();
        params.putString(ResourceStrings.decrypt("", ""), currency);
        params.putInt(ResourceStrings.decrypt("", ""), 1);
        params.putString(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
        params.putString(ResourceStrings.decrypt("", ""), details);

        // The three-argument logEvent carries amount as the event's value alongside the parameter
        // bundle.
        logger.logEvent(ResourceStrings.decrypt("", ""), amount, params);

        // Sent to Analytics only after the Facebook event, with the flags false, false, true.
        Analytics.getInstance().logFlagsEvent(ResourceStrings.decrypt("", ""), false, false, true);
    }
}
