package ads.config;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Overall ad configuration.
 */
public class AdConfig {

    /**
     * Configuration version.
     */
    public String version;

    /**
     * SDK key.
     */
    public String sdkKey;

    /**
     * Container for banner ad configurations.
     */
    public AdUnitGroup banner;

    /**
     * Container for native ad configurations.
     */
    public BannerGroup nativeGroup;

    /**
     * Container for interstitial ad configurations.
     */
    public InterstitialGroup interstitial;

    /**
     * Map of extra custom information.
     */
    public Map<String, Object> extras;

    /**
     * Map of headers.
     */
    public Map<String, Map<String, String>> headers = null;

    public Map<String, Object> metadata = null;

    /**
     * Timeout information.
     */
    public Timeout timeout;

    /**
     * Limit information.
     */
    public Limits limits;

    // Generic bid fields within an ad unit.
    public static class Bid {
        public String name;
        public String url;
        public double price;
    }

    // A slot for an ad unit.
    public static class Slot {
        public String label;
        public int id;
    }

    // Timeout configuration.
    public static class Timeout {
        public float seconds = 0f;
    }

    // A tag.
    public static class Tag {
        public String value;
    }

    // A format definition.
    public static class Format {
        public String name;
        public int width;
        public int height;
    }

    // An ad unit group.
    public static class AdUnitGroup {
        public List<Slot> slots;
        public List<Bid> bids;
        public JSONObject raw;
    }

    // Banner group.
    public static class BannerGroup {
        public List<Slot> slots;
        public List<Bid> bids;
        public JSONObject raw;
    }


    // Interstitial group includes formats and bids.
    public static class InterstitialGroup {
        public List<Format> formats;
        public List<Bid> bids;
        public JSONObject raw;
    }

    // Limits configuration.
    public static class Limits {
        public int min;
        public int max;
        public int count;

        public int limit;
        public JSONObject raw;
    }
}
