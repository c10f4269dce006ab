/*
 * Sends analytics events through the Adjust SDK, mapping caller-side slugs to event tokens held in
 * a static map that is loaded lazily from secure preferences and replaced through setTokenMap.
 * Each public track method funnels into sendEvent, which attaches revenue and an order id only
 * when they are usable and writes a debug log when DisplayUtils.isDebuggable() is true.
 */
package analytics.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.config3.ResourceStrings;
import ads.util.DebugLogger;
import ads.util.DeviceUtils;
import ads.util.DisplayUtils;
import ads.util.PrefsStore;

public class EventTracker {
    private static final String tag = ResourceStrings.decrypt("","");

    private static Map<String, String> tokenMap = new HashMap<>();

    /**
     * Sends the token directly, skipping the slug lookup, and returns true whatever happens in the
     * SDK call.
     */
    public static boolean trackRevenue(String token, double val, String cur, String order) {
        sendEvent(null, token, val, cur, order);
        return true;
    }

    private static void sendEvent(String cat, String token, double val, String cur, String order) {
        AdjustEvent evt = new AdjustEvent(token);

        // A value of 0 still counts as revenue, so trackWithRevenue(slug, 0, "EUR") attaches zero
        // revenue; a negative value or an empty currency sends the event without revenue.
        if ((val >= 0) && !TextUtils.isEmpty(cur)) {
            evt.setRevenue(val, cur);
        }

        // An empty or null order id is left off the event.
        if (!TextUtils.isEmpty(order)) {
            evt.setOrderId(order);
        }

        Adjust.trackEvent(evt);

        if (DisplayUtils.isDebuggable()) {
            DebugLogger.debug(tag, ResourceStrings.decrypt("","") + cat + ResourceStrings.decrypt("","") +
            token + ResourceStrings.decrypt("","") + val + ResourceStrings.decrypt("","") + cur + ResourceStrings.decrypt("","") + order);
        }
    }

    // A negative revenue means the event carries no revenue.
    public static void trackSimple(String slug) {
        trackMapped(slug, -1, null, null);
    }

    public static void trackWithRevenue(String slug, double val, String cur) {
        trackMapped(slug, val, cur, null);
    }

    /**
     * When the slug has no token it logs and returns false, and no event is sent.
     */
    public static boolean trackMapped(String slug, double val, String cur, String order) {
        if (getTokenMap().containsKey(slug)) {
            sendEvent(slug, getTokenMap().get(slug), val, cur, order);
            return true;
        } else {
            DebugLogger.debug(tag, ResourceStrings.decrypt("","") + slug +
                    ResourceStrings.decrypt("",""));
            return false;
        }
    }

    // Loads the stored event token map on first use.
    private static Map<String, String> getTokenMap() {
        // The check is emptiness rather than a load flag, so an empty map rereads storage on each
        // call; an unparsable stored value falls back to an empty map.
        if (tokenMap.isEmpty()) {
            String raw = PrefsStore.getSecureString(ResourceStrings.decrypt("",""), "");
            if (!TextUtils.isEmpty(raw)) {
                tokenMap = DeviceUtils.parseJsonToMap(raw);
                if (tokenMap == null) tokenMap = new HashMap<>();
            }
        }

        return tokenMap;
    }

    public static void setTokenMap(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // The in-memory map and its JSON copy in secure preferences are updated together, so a
        // later load from storage yields the same tokens.
        tokenMap = map;
        PrefsStore.putSecureString(ResourceStrings.decrypt("",""), new JSONObject(map).toString());
    }
}
