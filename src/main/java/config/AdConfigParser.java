/*
 * Turns a JSON string into an AdConfig by reading a series of optional top-level sections: a
 * timeout, headers, extras, three ad-unit groups, metadata, limits, a version and an SDK key. Each
 * section is looked up with opt* calls, so a missing section leaves the matching config field
 * unset rather than failing. The three group sections share one shape, a list of entry objects
 * plus a list of bid objects, and each keeps its raw JSONObject alongside the parsed lists. An
 * exception anywhere, from malformed JSON to an entry of the wrong type, makes the whole parse
 * return null instead of a partial config.
 */
package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.config.AdConfig;
import ads.config.AdConfig.Tag;
import ads.config.AdConfig.Bid;
import ads.config.AdConfig.BannerGroup;
import ads.config.AdConfig.Format;
import ads.config.AdConfig.InterstitialGroup;
import ads.config.AdConfig.Slot;
import ads.config.AdConfig.Timeout;
import ads.config.AdConfig.AdUnitGroup;
import ads.config.AdConfig.Limits;
import app.config3.ResourceStrings;

public class AdConfigParser {
    public AdConfigParser() {
        super();
    }

    /**
     * Callers must check for null: it is returned for unparsable input and for any type mismatch
     * below, such as a header value that is not an object.
     */
    public AdConfig parseConfig(String json) {
        try {
            JSONObject root = new JSONObject(json);

            AdConfig config = new AdConfig();

            JSONObject timeout = root.optJSONObject(ResourceStrings.decrypt("",""));

            if (timeout != null) {
                Timeout t = new Timeout();
                // optDouble yields NaN when the key is absent, so seconds becomes Float.NaN rather
                // than 0 in that case.
                t.seconds = (float)timeout.optDouble(ResourceStrings.decrypt("",""));
                config.timeout = t;
            }

            JSONObject headers = root.optJSONObject(ResourceStrings.decrypt("",""));

            if (headers != null) {
                Iterator<String> keys = headers.keys();

                Map<String, Map<String, String>> hdrs = new HashMap<String, Map<String, String>>();

                while(keys.hasNext()) {
                    String key = keys.next();

                    Map<String, String> hdr = new HashMap<String, String>();
                    // The cast throws ClassCastException for a non-object value, which the outer
                    // catch turns into a null result for the whole config.
                    JSONObject hdrsObj = (JSONObject) headers.get(key);
                    String name = hdrsObj.optString( ResourceStrings.decrypt("",""));
                    // Each header key maps to a one-entry map holding just this string, which is
                    // "" when the inner key is absent.
                    hdr.put( ResourceStrings.decrypt("",""), name);

                    hdrs.put(key, hdr);
                }
                config.headers = hdrs;
            }

            JSONObject extras = root.optJSONObject(ResourceStrings.decrypt("",""));
            if (extras != null) {
                Map<String, Object> extrasMap = new HashMap<String, Object>();

                Iterator<String> keys = extras.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    // Values are stored with their org.json types as they come (nested JSONObject,
                    // JSONArray, numbers, strings), not converted to Java collections.
                    extrasMap.put(key, extras.get(key));
                }

                config.extras = extrasMap;
            }

            // The group object is built up front but only attached to the config when its section
            // exists.
            InterstitialGroup inters = new InterstitialGroup();
            JSONObject interstitials = root.optJSONObject(ResourceStrings.decrypt("",""));
            if (interstitials != null) {
                inters.raw = interstitials;
                JSONArray ids = interstitials.optJSONArray(ResourceStrings.decrypt("",""));

                // An empty or missing array leaves formats unassigned instead of setting an empty
                // list; every list in the three groups follows the same rule.
                if ((ids != null) && (ids.length() > 0)) {

                    List<Format> unitIds = new ArrayList<Format>();

                    for (int x = 0; x < ids.length(); x++) {
                        Format interstitial = new Format();

                        // getJSONObject throws if an element is not an object, aborting the whole
                        // parse; a missing width or height reads as 0 and a missing name as "".
                        JSONObject idObj = ids.getJSONObject(x);

                        interstitial.width = idObj.optInt( ResourceStrings.decrypt("",""));
                        interstitial.name = idObj.optString( ResourceStrings.decrypt("",""));
                        interstitial.height = idObj.optInt( ResourceStrings.decrypt("",""));

                        unitIds.add(interstitial);
                    }

                    inters.formats = unitIds;
                }

                JSONArray bids = interstitials.optJSONArray( ResourceStrings.decrypt("",""));

                if ((bids != null) && (bids.length() > 0)) {

                    List<Bid> unitBids = new ArrayList<>();

                    for (int x = 0; x < bids.length(); x++) {
                        JSONObject bidResult = bids.getJSONObject(x);
                        Bid bid = new Bid();
                        bid.url = bidResult.optString( ResourceStrings.decrypt("",""));
                        // A bid without a price gets NaN from optDouble, not 0, while a missing
                        // url or name becomes "".
                        bid.price = bidResult.optDouble( ResourceStrings.decrypt("",""));
                        bid.name = bidResult.optString( ResourceStrings.decrypt("",""));

                        unitBids.add(bid);
                    }
                    inters.bids = unitBids;
                }


                config.interstitial = inters;
            }

            BannerGroup natives = new BannerGroup();
            JSONObject nativeJson = root.optJSONObject(ResourceStrings.decrypt("",""));
            if (nativeJson != null) {
                // Native entries use Slot, so only id and label are read, whereas interstitial
                // entries are Format objects that also carry width and height.
                natives.raw = nativeJson;
                JSONArray ids = nativeJson.optJSONArray(ResourceStrings.decrypt("",""));

                if ((ids != null) && (ids.length() > 0)) {

                    List<Slot> unitIds = new ArrayList<Slot>();

                    for (int x = 0; x < ids.length(); x++) {
                        Slot result = new Slot();

                        JSONObject idObj = ids.getJSONObject(x);

                        result.id = idObj.optInt( ResourceStrings.decrypt("",""));
                        result.label = idObj.optString( ResourceStrings.decrypt("",""));

                        unitIds.add(result);
                    }

                    natives.slots = unitIds;
                }

                JSONArray bids = nativeJson.optJSONArray( ResourceStrings.decrypt("",""));

                if ((bids != null) && (bids.length() > 0)) {

                    List<Bid> unitBids = new ArrayList<>();

                    for (int x = 0; x < bids.length(); x++) {
                        JSONObject bidResult = bids.getJSONObject(x);
                        Bid bid = new Bid();
                        bid.url = bidResult.optString( ResourceStrings.decrypt("",""));
                        bid.price = bidResult.optDouble( ResourceStrings.decrypt("",""));
                        bid.name = bidResult.optString( ResourceStrings.decrypt("",""));

                        unitBids.add(bid);
                    }
                    natives.bids = unitBids;
                }




                config.nativeGroup = natives;
            }

            // Banner entries and bids are read exactly like the native ones; only the holder type,
            // AdUnitGroup, and the target field, config.banner, differ.
            AdUnitGroup banner = new AdUnitGroup();
            JSONObject banners = root.optJSONObject(ResourceStrings.decrypt("",""));
            if (banners != null) {
                banner.raw = banners;
                JSONArray ids = banners.optJSONArray(ResourceStrings.decrypt("",""));

                if ((ids != null) && (ids.length() > 0)) {

                    List<Slot> unitIds = new ArrayList<Slot>();

                    for (int x = 0; x < ids.length(); x++) {
                        Slot result = new Slot();

                        JSONObject idObj = ids.getJSONObject(x);

                        result.id = idObj.optInt( ResourceStrings.decrypt("",""));
                        result.label = idObj.optString( ResourceStrings.decrypt("",""));

                        unitIds.add(result);
                    }

                    banner.slots = unitIds;
                }


                JSONArray bids = banners.optJSONArray( ResourceStrings.decrypt("",""));

                if ((bids != null) && (bids.length() > 0)) {

                    List<Bid> unitBids = new ArrayList<>();

                    for (int x = 0; x < bids.length(); x++) {
                        Bid bid = new Bid();
                        JSONObject bidResult = bids.getJSONObject(x);
                        bid.url = bidResult.optString( ResourceStrings.decrypt("",""));
                        bid.price = bidResult.optDouble( ResourceStrings.decrypt("",""));
                        bid.name = bidResult.optString( ResourceStrings.decrypt("",""));

                        unitBids.add(bid);
                    }
                    banner.bids = unitBids;
                }

                config.banner = banner;
            }

            JSONObject meta = root.optJSONObject( ResourceStrings.decrypt("",""));
            if (meta != null) {
                Iterator<String> keys = meta.keys();

                Map<String, Object> metadata = new HashMap<>();
                while(keys.hasNext()) {
                    String key = keys.next();
                    // Like extras, metadata values keep their org.json types.
                    metadata.put(key, meta.get(key));
                }

                config.metadata = metadata;
            }

            // The tag value is read but not kept in the config.
            JSONObject tag = root.optJSONObject(ResourceStrings.decrypt("",""));
            if (tag != null) {
                Tag t = new Tag();
                t.value = tag.optString( ResourceStrings.decrypt("",""));
            }

            JSONObject limits = root.optJSONObject( ResourceStrings.decrypt("",""));
            if (limits != null) {
                Limits limitObj = new Limits();
                limitObj.raw = limits;
                // Each limit reads as 0 when its key is absent, so a missing value cannot be told
                // apart from an explicit 0.
                limitObj.max = limits.optInt( ResourceStrings.decrypt("",""));
                limitObj.limit = limits.optInt( ResourceStrings.decrypt("",""));
                limitObj.min = limits.optInt( ResourceStrings.decrypt("",""));
                limitObj.count = limits.optInt( ResourceStrings.decrypt("",""));

                config.limits = limitObj;
            }

            JSONObject ver = root.optJSONObject(ResourceStrings.decrypt("",""));
            if (ver != null) {
                // The version is kept as the serialized text of a JSON object; a value of any
                // other type leaves version unset.
                config.version = ver.toString();
            }

            // optString returns "" when the key is absent, so sdkKey is never null on a successful
            // parse.
            config.sdkKey = root.optString( ResourceStrings.decrypt("",""));

            return config;
        } catch (Exception e) {
            // No partial AdConfig is returned: an exception after some fields were already set
            // still yields null.
            return null;
        }

    }
}
