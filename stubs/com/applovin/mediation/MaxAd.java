// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.mediation;

/** An ad served by the stand-in network: carries what it was loaded and shown for. */
public class MaxAd {
    /** Name this stand-in reports as the network that filled the ad. */
    public static final String NETWORK_NAME = "stand-in";

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return NETWORK_NAME;
    }

    /** The stand-in network has no placements of its own: it serves the ad unit itself. */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    /** The stand-in network pays nothing. */
    public double getRevenue() {
        return 0.0;
    }

    /** Placement passed at show time, or null. */
    public String getPlacement() {
        return placement;
    }
}
