/*
 * Builds and sends purchase-flow analytics events, and rescales purchase amounts through a static
 * factor table. reportEvent drops events whose order id lacks an expected prefix, collects only
 * the fields that are present or positive into a JSONObject, and hands it to
 * Analytics.getInstance().sendAdjustEventWithParams under a single fixed event name. For the
 * purchase-verified event it also adds a converted amount from convertUnit, which fills the shared
 * unitFactors map through loadUnitFactors before dividing. Two helpers wrap a message, with or
 * without an integer code, into a one-level JSON string. Every JSON key is produced by a
 * Decryptor.decrypt call.
 */
package app.billing;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics2.Analytics;
import app.config3.ResourceStrings.Decryptor;

/**
 * All members are static, so the event-name fields and the factor table are shared process-wide
 * and the class needs no instance.
 */
public class UnitReporter {
    public static final String amountKey     = Decryptor.decrypt("", "");
    /**
     * Compared with the skuType argument in reportEvent; only an exact match adds the original
     * price, offer id and base plan id fields.
     */
    public static final String subscriptionType = Decryptor.decrypt("", "");
    /**
     * Starts empty and is filled only by loadUnitFactors on the first convertUnit call. After that
     * it is read on every conversion.
     */
    private static final Map<String, Double> unitFactors   = new HashMap<>();

    /**
     * The event-name fields are public and non-final, so callers can read them and pass one back
     * as reportEvent's eventName. eventPurchaseVerified is the only one the shown code compares
     * against.
     */
    public static String eventOrderRequest       = Decryptor.decrypt("", "");
    public static String eventOrderCreated        = Decryptor.decrypt("", "");
    public static String eventPurchaseStart       = Decryptor.decrypt("", "");
    public static String eventFlowLaunched       = Decryptor.decrypt("", "");
    public static String eventFlowFailed     = Decryptor.decrypt("", "");
    public static String eventPurchaseVerified    = Decryptor.decrypt("", "");
    public static String eventPurchaseError        = Decryptor.decrypt("", "");
    public static String eventPurchaseRecord     = Decryptor.decrypt("", "");
    public static String eventTokenConsumed       = Decryptor.decrypt("", "");
    /**
     * Put into every reported event's parameters, whatever the event name.
     */
    public static String sourceTag        = Decryptor.decrypt("", "");
    public static String keyIota    = Decryptor.decrypt("", "");

    /**
     * Returns nothing and swallows every failure. A caller cannot tell whether the event was sent,
     * skipped by the order-id filter, or dropped by an exception while the parameters were being
     * built.
     */
    public static void reportEvent(String eventName, String error, String sku, String skuType, long ts, String orderId, double amount, String currency, double originalPrice, String basePlanId, String offerId) {
        // Only orders whose id carries the expected prefix are reported
        if (!TextUtils.isEmpty(orderId) && !orderId.startsWith(Decryptor.decrypt("", "")))  return;
        try {
            JSONObject params = new JSONObject();
            // The event name is always written, even when it is null or empty. The optional fields
            // below are added only when they pass their own checks.
            params.put(Decryptor.decrypt("", ""), eventName);
            if (!TextUtils.isEmpty(error))     params.put(Decryptor.decrypt("", ""), error);
            if (!TextUtils.isEmpty(sku))  params.put(Decryptor.decrypt("", ""), sku);
            if (!TextUtils.isEmpty(skuType))    params.put(Decryptor.decrypt("", ""), skuType);
            // A timestamp of zero or less counts as absent, so a default of 0 from the caller
            // leaves the field out instead of sending 0.
            if (ts > 0)                                params.put(Decryptor.decrypt("", ""), ts);
            if (!TextUtils.isEmpty(orderId)) params.put(Decryptor.decrypt("", ""), orderId);

            // The source tag is written unconditionally, so every event carries it.
            params.put(Decryptor.decrypt("", ""), sourceTag);
            // Zero, negative and NaN amounts all fail this test, so neither the raw amount nor the
            // converted amount is sent. For example, amount 0.0 on a verified purchase yields no
            // amount fields at all.
            if (amount > 0) {
                params.put(Decryptor.decrypt("", ""), amount);
                // The converted value is added only for the verified-purchase event, and only
                // inside the positive-amount branch. For example, with amount 100.0 and a table
                // factor of 2.0 for currency, 50.0 is stored. A currency with no table entry
                // stores 100.0 unchanged.
                if (eventPurchaseVerified.equals(eventName)) params.put(Decryptor.decrypt("", ""), convertUnit(currency, amount));

            }
            // The currency is checked on its own, outside the amount branch, so it is still sent
            // when the amount is zero.
            if (!TextUtils.isEmpty(currency))  params.put(Decryptor.decrypt("", ""), currency);
            // All three subscription-only fields depend on skuType matching subscriptionType. Each
            // is then gated by its own check: originalPrice must be positive, and offerId and
            // basePlanId must be non-empty.
            if (subscriptionType.equals(skuType) && originalPrice > 0) params.put(Decryptor.decrypt("", ""), originalPrice);
            if (subscriptionType.equals(skuType) && !TextUtils.isEmpty(offerId)) params.put(Decryptor.decrypt("", ""), offerId);
            if (subscriptionType.equals(skuType) && !TextUtils.isEmpty(basePlanId)) params.put(Decryptor.decrypt("", ""), basePlanId);

            // The event name sent to the analytics layer is fixed. The event kind travels only
            // inside params, under the key written first.
            Analytics.getInstance().sendAdjustEventWithParams(
                    Decryptor.decrypt("", ""),
                    params
            );
        } catch (Exception e) {
            // Any exception from building params or from the send, such as JSONObject rejecting a
            // non-finite double, is only printed. The event is lost and the caller is not told.
            e.printStackTrace();
        }
    }


    /**
     * Public as well as used by reportEvent. Calling it loads the factor table if that has not
     * happened yet.
     */
    public static double convertUnit(String currencyCode, double amount) {
        loadUnitFactors();
        // A code with no entry in the table finds no factor and falls through to the unchanged
        // amount.
        Double factor = unitFactors.get(currencyCode);
        if (factor != null) {
            // The amount is divided by the factor, not multiplied. A factor below 1 raises the
            // value: 10.0 with factor 0.8 gives 12.5. A large factor shrinks it: 15004.39915 turns
            // 15004.39915 into 1.0.
            return amount / factor;
        }
        // Unknown codes pass the amount through as is, so the result may still be in the input's
        // own unit.
        return amount;
    }

    // Fills the conversion factor table on first use
    private static void loadUnitFactors() {
        // Emptiness is the only trigger, so the puts run once per process while the map stays
        // non-empty. If two puts below produce the same key, the later value replaces the earlier
        // one.
        if (unitFactors != null && unitFactors.isEmpty()) {
            // Each entry pairs a decrypted key with the divisor that convertUnit applies to
            // amounts under that key.
            unitFactors.put(Decryptor.decrypt("", ""), 136.197019);
            unitFactors.put(Decryptor.decrypt("", ""), 18.569987);
            unitFactors.put(Decryptor.decrypt("", ""), 11.204737);
            unitFactors.put(Decryptor.decrypt("", ""), 30.896601);
            unitFactors.put(Decryptor.decrypt("", ""), 1.813219);
            unitFactors.put(Decryptor.decrypt("", ""), 1.000422);
            unitFactors.put(Decryptor.decrypt("", ""), 55.890503);
            unitFactors.put(Decryptor.decrypt("", ""), 6.913325);
            unitFactors.put(Decryptor.decrypt("", ""), 6.908024);
            unitFactors.put(Decryptor.decrypt("", ""), 13.429442);
            unitFactors.put(Decryptor.decrypt("", ""), 15004.39915);
            unitFactors.put(Decryptor.decrypt("", ""), 2377.000118);
            unitFactors.put(Decryptor.decrypt("", ""), 23502.50124);
            unitFactors.put(Decryptor.decrypt("", ""), 681.988535);
            unitFactors.put(Decryptor.decrypt("", ""), 4119.999901);
            unitFactors.put(Decryptor.decrypt("", ""), 3.640503);
            unitFactors.put(Decryptor.decrypt("", ""), 0.833747);
            unitFactors.put(Decryptor.decrypt("", ""), 4.825010);
            unitFactors.put(Decryptor.decrypt("", ""), 36.951301);
            unitFactors.put(Decryptor.decrypt("", ""), 0.709400);
            unitFactors.put(Decryptor.decrypt("", ""), 1.800000);
            unitFactors.put(Decryptor.decrypt("", ""), 3.749762);
            unitFactors.put(Decryptor.decrypt("", ""), 0.926930);
            unitFactors.put(Decryptor.decrypt("", ""), 7.834381);
            unitFactors.put(Decryptor.decrypt("", ""), 0.905935);
            unitFactors.put(Decryptor.decrypt("", ""), 0.800724);
            unitFactors.put(Decryptor.decrypt("", ""), 19600.001040);
            unitFactors.put(Decryptor.decrypt("", ""), 111.300718);
            unitFactors.put(Decryptor.decrypt("", ""), 2.525815);
            unitFactors.put(Decryptor.decrypt("", ""), 356.999847);
            unitFactors.put(Decryptor.decrypt("", ""), 6.976112);
            unitFactors.put(Decryptor.decrypt("", ""), 177.720352);
            unitFactors.put(Decryptor.decrypt("", ""), 34.701502);
            unitFactors.put(Decryptor.decrypt("", ""), 607.736206);
            unitFactors.put(Decryptor.decrypt("", ""), 1.341369);
            unitFactors.put(Decryptor.decrypt("", ""), 54.946476);
            unitFactors.put(Decryptor.decrypt("", ""), 38.746081);
            unitFactors.put(Decryptor.decrypt("", ""), 36.596610);
            unitFactors.put(Decryptor.decrypt("", ""), 18195.001200);
            unitFactors.put(Decryptor.decrypt("", ""), 2512.522336);
            unitFactors.put(Decryptor.decrypt("", ""), 10.142500);
            unitFactors.put(Decryptor.decrypt("", ""), 63.250475);
            unitFactors.put(Decryptor.decrypt("", ""), 250.349741);
            unitFactors.put(Decryptor.decrypt("", ""), 18.629951);
            unitFactors.put(Decryptor.decrypt("", ""), 131.845119);
            unitFactors.put(Decryptor.decrypt("", ""), 321.999609);
            unitFactors.put(Decryptor.decrypt("", ""), 463.496255);
            unitFactors.put(Decryptor.decrypt("", ""), 541.985363);
            unitFactors.put(Decryptor.decrypt("", ""), 3.673000);
            unitFactors.put(Decryptor.decrypt("", ""), 0.793630);
            unitFactors.put(Decryptor.decrypt("", ""), 1017.496381);
            unitFactors.put(Decryptor.decrypt("", ""), 6.791030);
            unitFactors.put(Decryptor.decrypt("", ""), 307.661678);
            unitFactors.put(Decryptor.decrypt("", ""), 287.558202);
            unitFactors.put(Decryptor.decrypt("", ""), 343.237012);
            unitFactors.put(Decryptor.decrypt("", ""), 1.000000);
            unitFactors.put(Decryptor.decrypt("", ""), 18.570095);
            unitFactors.put(Decryptor.decrypt("", ""), 3491.641969);
            unitFactors.put(Decryptor.decrypt("", ""), 387.210011);
            unitFactors.put(Decryptor.decrypt("", ""), 3721.736266);
            unitFactors.put(Decryptor.decrypt("", ""), 0.751018);
            unitFactors.put(Decryptor.decrypt("", ""), 154.501118);
            unitFactors.put(Decryptor.decrypt("", ""), 2.605031);
            unitFactors.put(Decryptor.decrypt("", ""), 1.216750);
            unitFactors.put(Decryptor.decrypt("", ""), 86.999922);
            unitFactors.put(Decryptor.decrypt("", ""), 2100.996549);
            unitFactors.put(Decryptor.decrypt("", ""), 900.029735);
            unitFactors.put(Decryptor.decrypt("", ""), 23.634299);
            unitFactors.put(Decryptor.decrypt("", ""), 108.400085);
            unitFactors.put(Decryptor.decrypt("", ""), 7.167701);
            unitFactors.put(Decryptor.decrypt("", ""), 139.567426);
            unitFactors.put(Decryptor.decrypt("", ""), 19750.001200);
            unitFactors.put(Decryptor.decrypt("", ""), 4509.132923);
            unitFactors.put(Decryptor.decrypt("", ""), 1.803122);
            unitFactors.put(Decryptor.decrypt("", ""), 172.402226);
            unitFactors.put(Decryptor.decrypt("", ""), 1140.000060);
            unitFactors.put(Decryptor.decrypt("", ""), 10.663191);
            unitFactors.put(Decryptor.decrypt("", ""), 8.072081);
            unitFactors.put(Decryptor.decrypt("", ""), 82.314154);
            unitFactors.put(Decryptor.decrypt("", ""), 17.211098);
            unitFactors.put(Decryptor.decrypt("", ""), 22.077702);
            unitFactors.put(Decryptor.decrypt("", ""), 10.930148);
            unitFactors.put(Decryptor.decrypt("", ""), 3.9e-05);
            unitFactors.put(Decryptor.decrypt("", ""), 82.403177);
            unitFactors.put(Decryptor.decrypt("", ""), 4178.530221);
            unitFactors.put(Decryptor.decrypt("", ""), 4.616961);
            unitFactors.put(Decryptor.decrypt("", ""), 3.510001);
            unitFactors.put(Decryptor.decrypt("", ""), 46.098159);
            unitFactors.put(Decryptor.decrypt("", ""), 14872.000790);
            unitFactors.put(Decryptor.decrypt("", ""), 24.523435);
            unitFactors.put(Decryptor.decrypt("", ""), 2.217398);
            unitFactors.put(Decryptor.decrypt("", ""), 137.840053);
            unitFactors.put(Decryptor.decrypt("", ""), 3.635983);
            unitFactors.put(Decryptor.decrypt("", ""), 2.016687);
            unitFactors.put(Decryptor.decrypt("", ""), 3.559901);
            unitFactors.put(Decryptor.decrypt("", ""), 54.601627);
            unitFactors.put(Decryptor.decrypt("", ""), 0.800724);
            unitFactors.put(Decryptor.decrypt("", ""), 17.823691);
            unitFactors.put(Decryptor.decrypt("", ""), 1.000524);
            unitFactors.put(Decryptor.decrypt("", ""), 10.720798);
            unitFactors.put(Decryptor.decrypt("", ""), 9001.200882);
            unitFactors.put(Decryptor.decrypt("", ""), 0.800724);
            unitFactors.put(Decryptor.decrypt("", ""), 1.478820);
            unitFactors.put(Decryptor.decrypt("", ""), 37.973005);
            unitFactors.put(Decryptor.decrypt("", ""), 26.500002);
            unitFactors.put(Decryptor.decrypt("", ""), 0.029268);
            unitFactors.put(Decryptor.decrypt("", ""), 2.020040);
            unitFactors.put(Decryptor.decrypt("", ""), 457.824982);
            unitFactors.put(Decryptor.decrypt("", ""), 1270.620281);
            unitFactors.put(Decryptor.decrypt("", ""), 59.298424);
            unitFactors.put(Decryptor.decrypt("", ""), 2744467.077000);
            unitFactors.put(Decryptor.decrypt("", ""), 0.800724);
            unitFactors.put(Decryptor.decrypt("", ""), 1.000000);
            unitFactors.put(Decryptor.decrypt("", ""), 807.602595);
            unitFactors.put(Decryptor.decrypt("", ""), 18.983385);
            unitFactors.put(Decryptor.decrypt("", ""), 2.952740);
            unitFactors.put(Decryptor.decrypt("", ""), 98.966976);
            unitFactors.put(Decryptor.decrypt("", ""), 2.702550);
            unitFactors.put(Decryptor.decrypt("", ""), 448.804149);
            unitFactors.put(Decryptor.decrypt("", ""), 83.879916);
            unitFactors.put(Decryptor.decrypt("", ""), 0.042304);
            unitFactors.put(Decryptor.decrypt("", ""), 2370.000151);
            unitFactors.put(Decryptor.decrypt("", ""), 4.599600);
            unitFactors.put(Decryptor.decrypt("", ""), 0.384970);
            unitFactors.put(Decryptor.decrypt("", ""), 4.862202);
            unitFactors.put(Decryptor.decrypt("", ""), 8.354803);
            unitFactors.put(Decryptor.decrypt("", ""), 4.156191);
            unitFactors.put(Decryptor.decrypt("", ""), 7247.881053);
            unitFactors.put(Decryptor.decrypt("", ""), 139.498049);
            unitFactors.put(Decryptor.decrypt("", ""), 57.025848);
            unitFactors.put(Decryptor.decrypt("", ""), 1.700254);
            unitFactors.put(Decryptor.decrypt("", ""), 2.355650);
            unitFactors.put(Decryptor.decrypt("", ""), 15.360166);
            unitFactors.put(Decryptor.decrypt("", ""), 118.938177);
            unitFactors.put(Decryptor.decrypt("", ""), 8655.000845);
            unitFactors.put(Decryptor.decrypt("", ""), 2.722362);
            unitFactors.put(Decryptor.decrypt("", ""), 1309.500070);
            unitFactors.put(Decryptor.decrypt("", ""), 15.000001);
            unitFactors.put(Decryptor.decrypt("", ""), 1.812042);
            unitFactors.put(Decryptor.decrypt("", ""), 13.373379);
            unitFactors.put(Decryptor.decrypt("", ""), 1.331140);
            unitFactors.put(Decryptor.decrypt("", ""), 104.999744);
            unitFactors.put(Decryptor.decrypt("", ""), 0.307350);
            unitFactors.put(Decryptor.decrypt("", ""), 2835.000150);
            unitFactors.put(Decryptor.decrypt("", ""), 3.596626);
            unitFactors.put(Decryptor.decrypt("", ""), 568.499661);
            unitFactors.put(Decryptor.decrypt("", ""), 30.654801);
            unitFactors.put(Decryptor.decrypt("", ""), 1.342635);
            unitFactors.put(Decryptor.decrypt("", ""), 11470.952630);
            unitFactors.put(Decryptor.decrypt("", ""), 20697.982100);
            unitFactors.put(Decryptor.decrypt("", ""), 42250.002090);
            unitFactors.put(Decryptor.decrypt("", ""), 8.754465);
            unitFactors.put(Decryptor.decrypt("", ""), 607.741836);
            unitFactors.put(Decryptor.decrypt("", ""), 3.105967);
            unitFactors.put(Decryptor.decrypt("", ""), 211.599585);
            unitFactors.put(Decryptor.decrypt("", ""), 1.628119);
            unitFactors.put(Decryptor.decrypt("", ""), 0.800724);
            unitFactors.put(Decryptor.decrypt("", ""), 0.604890);
            unitFactors.put(Decryptor.decrypt("", ""), 1.000000);
            unitFactors.put(Decryptor.decrypt("", ""), 87.589897);
            unitFactors.put(Decryptor.decrypt("", ""), 247.121611);
            unitFactors.put(Decryptor.decrypt("", ""), 18.564982);
            unitFactors.put(Decryptor.decrypt("", ""), 7.838977);
            unitFactors.put(Decryptor.decrypt("", ""), 108.660133);
            unitFactors.put(Decryptor.decrypt("", ""), 0.376998);
            unitFactors.put(Decryptor.decrypt("", ""), 140.289004);
            unitFactors.put(Decryptor.decrypt("", ""), 600.999997);
            unitFactors.put(Decryptor.decrypt("", ""), 0.000515);
            unitFactors.put(Decryptor.decrypt("", ""), 22.606541);
            // The last entry. Adding a factor means appending a put inside this block, because the
            // block does not run again once the map holds anything.
            unitFactors.put(Decryptor.decrypt("", ""), 26.987238);

        }
    }

    /**
     * Produces a JSON object string with at most one field. A null or empty message gives the
     * empty object "{}", not null.
     */
    public static String toJsonValue(String message) {
        try {
            JSONObject Json = new JSONObject();
            // An empty message leaves the key out entirely, rather than writing an empty string
            // value.
            if (!TextUtils.isEmpty(message)) {
                Json.put(Decryptor.decrypt("", ""), message);
            }
            return Json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Null is returned only when building the object throws. Callers that use the result
            // directly must handle it.
            return null;
        }
    }
    /**
     * Same as toJsonValue, except the integer code is always present. Only the message stays
     * optional, so toJsonWithCode(0, null) still yields a one-field object holding 0.
     */
    public static String toJsonWithCode(int code, String message) {
        try {
            JSONObject Json = new JSONObject();
            // Written before the message, and independent of it, so a result that is not null
            // always carries the code.
            Json.put(Decryptor.decrypt("", ""), code);
            if (!TextUtils.isEmpty(message)) {
                Json.put(Decryptor.decrypt("", ""), message);
            }
            return Json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // As in toJsonValue, a failure is printed and reported to the caller only as a null
            // return.
            return null;
        }
    }
}
