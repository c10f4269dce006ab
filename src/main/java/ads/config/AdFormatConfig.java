package ads.config;

import java.util.List;

import app.model.Envelope;

/**
 * Typed representation of the ad format configuration.
 */
public class AdFormatConfig extends Envelope<AdFormatConfig.Config> {

    // Represents the main configuration payload.
    public static class Config {
        public List<Partner> partners;
        public List<Network> networks;
    }

    // Represents a partner entry.
    public static class Partner {
        public long ttl;
        public Endpoint endpoint;
    }

    // Represents a network entry.
    public static class Network {
        public long timeout;
        public Endpoint endpoint;
    }

    // Represents the endpoint structure.
    public static class Endpoint {
        public String url;

    }
}
