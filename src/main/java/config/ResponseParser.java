/*
 * Parses a response JSON string into an Envelope whose value is an Options object, handing nested
 * sections to ConfigParser and AdConfigParser. Top-level fields are read first, then the options
 * object is filled field by field; when the options object is absent the envelope is returned with
 * no value. Empty input, or any exception outside the metadata block, yields null.
 */
package config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import ads.config.AdConfig;
import ads.config.BidderConfig.Bidding;
import ads.config.BidderConfig.Options;
import ads.config.BidderConfig.Sizing;
import app.model.Envelope;
import app.config3.ResourceStrings;

public class ResponseParser<T> {

    public Envelope<T> parseResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(json);

            // A raw Envelope is built, so the type parameter T is not enforced; value receives an
            // Options whatever T is.
            Envelope envelope = new Envelope();

            // Absent top-level keys read as 0 and "".
            envelope.timestamp = root.optInt(ResourceStrings.decrypt("",""));
            envelope.name = root.optString(ResourceStrings.decrypt("",""));

            JSONObject optsObj = root.optJSONObject(ResourceStrings.decrypt("",""));
            Options opts = new Options();

            if (optsObj != null) {

                opts.expiry = optsObj.optLong(ResourceStrings.decrypt("",""));
                opts.networkName = optsObj.optString(ResourceStrings.decrypt("",""));

                JSONObject extras = optsObj.optJSONObject(ResourceStrings.decrypt("",""));

                if (extras != null) {
                    ConfigParser parser = new ConfigParser();
                    // Extras are serialized back to text because ConfigParser takes a string.
                    opts.extras = parser.parse(extras.toString());
                }

                JSONObject nativeGroup = optsObj.optJSONObject(ResourceStrings.decrypt("",""));
                if (nativeGroup != null) {
                    AdConfigParser parser = new AdConfigParser();
                    AdConfig adConfig = parser.parseConfig(nativeGroup.toString());
                    // A null from AdConfigParser, which it returns on any parse failure, leaves
                    // adConfig unset without failing the response.
                    if (adConfig != null) {
                        opts.adConfig = adConfig;
                    }
                }

                Sizing sizing = new Sizing();

                JSONObject szObj = optsObj.optJSONObject( ResourceStrings.decrypt("",""));
                if (szObj != null) {
                    sizing.minCount = szObj.optInt(ResourceStrings.decrypt("",""));
                    sizing.maxCount = szObj.optInt(ResourceStrings.decrypt("",""));
                    sizing.minSize = szObj.optString( ResourceStrings.decrypt("",""));
                    sizing.maxSize = szObj.optString( ResourceStrings.decrypt("",""));
                }
                // Sizing is attached whenever options exist, even without its section, while
                // bidding below is attached only when its section is present.
                opts.sizing = sizing;

                Bidding bidding = new Bidding();
                JSONObject bidTimeout = optsObj.optJSONObject( ResourceStrings.decrypt("",""));

                if (bidTimeout != null) {
                    bidding.mode = bidTimeout.optInt( ResourceStrings.decrypt("",""));
                    opts.bidding = bidding;
                }

                // Absent numeric keys read as 0.
                opts.interval = optsObj.optLong(ResourceStrings.decrypt("",""));
                opts.timeout = optsObj.optLong(ResourceStrings.decrypt("",""));
                opts.retries = optsObj.optInt(ResourceStrings.decrypt("",""));

                JSONObject metaObj = optsObj.optJSONObject(ResourceStrings.decrypt("",""));
                if (metaObj != null) {
                    // A failure here drops only metadata; the fields already parsed are kept.
                    try {
                        Map<String, Object> map = new HashMap<String, Object>();

                        Iterator<String> keys = metaObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Unlike AdConfigParser's metadata, values are flattened to strings
                            // with optString, so nested objects become their JSON text.
                            map.put(key, metaObj.optString(key));
                        }
                        opts.metadata = map;
                    } catch (Exception ignored) {}
                }

                envelope.value = opts;
            }

            return envelope;
        } catch (Exception e) {
            return null;
        }
    }

}
