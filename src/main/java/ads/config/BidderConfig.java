/*
 * Typed bidder options carried in an Envelope, where Options groups the bidding mode, sizing,
 * pricing, timing values and an optional AdConfig. Pricing is the only type with behavior:
 * populateFrom overwrites its fields from a JSONObject, reading each key through
 * Decryptor.decrypt.
 */
package ads.config;

import java.util.Map;

import org.json.JSONObject;

import ads.util.JsonUtils;
import app.config3.ResourceStrings.Decryptor;
import app.model.Envelope;

public class BidderConfig extends Envelope<BidderConfig.Options> {

    public static class Bidding {
        public int mode;
    }

    /**
     * Describes size limits and counts.
     */
    public static class Sizing {
        public String minSize;
        public String maxSize;
        /**
         * The count defaults of one and two stay in effect until something assigns these fields.
         */
        public int minCount = 1;
        public int maxCount = 2;
    }

    /**
     * Describes info about the creative format.
     */
    public static class Creative {
        public String format;
        public long lifetime;
    }

    /**
     * Describes the slot name.
     */
    public static class Placement {
        public String slotName;
    }

    public static class Pricing {
        public String token;
        public String appId;
        public String sdkVersion;
        public String placementId;
        public long ttlMillis;
        public int priority;

        // Reads the values from the JSON; missing keys keep this instance's current values.
        public void populateFrom(BidderConfig.Pricing other, JSONObject json) {
            // A null object returns before any field is touched.
            if (json == null) {
                return;
            }
            // Fields are assigned one after another, and the catch swallows any exception, so a
            // failure partway leaves earlier fields updated and later ones unchanged.
            try {

                // Each field's current value is passed as the default to the JsonUtils reader,
                // which is how an absent key keeps it.
                token = (JsonUtils.optString(json,
                        Decryptor.decrypt("", ""), token));
                appId = JsonUtils.optString(json,
                        Decryptor.decrypt("", ""), appId);
                sdkVersion = JsonUtils.optString(json,
                        Decryptor.decrypt("", ""), sdkVersion);
                placementId = JsonUtils.optString(json,
                        Decryptor.decrypt("", ""), placementId);
                // The long and int fields use the matching JsonUtils readers under the same
                // default rule as the strings.
                ttlMillis = JsonUtils.optLong(json,
                        Decryptor.decrypt("", ""), ttlMillis);
                priority = JsonUtils.optInt(json,
                        Decryptor.decrypt("", ""), priority);

            } catch (Exception ignored) {
            }
        }
    }

    public static class Options {
        public Bidding bidding;
        public Sizing sizing;
        public Pricing pricing;
        public Map<String, Object> extras;
        public int retries;
        public long timeout;
        public long expiry;
        public long interval;
        public String networkName;
        public Map<String, Object> metadata;

        /**
         * Starts null and is not filled by Pricing.populateFrom.
         */
        public AdConfig adConfig = null;
    }
}
