/*
 * A mutable holder for one ad event's data: callers fill it through the setters and listeners read
 * it back through the getters, with no checks or defaults beyond Java's, so every string starts
 * null and revenue starts at 0.0.
 */
package profile.model;

/**
 * One ad event: what happened to which ad unit, on which network, for how much.
 */
public class AdInfo {
    private String status;
    private String placement;
    private String region;
    private String adUnitId;
    private String networkPlacement;
    private String networkName;
    /**
     * Stays 0.0 until setRevenue is called, so a zero here cannot be told apart from an event
     * whose revenue was never set.
     */
    private double revenue;
    /**
     * Like the other strings, this is stored exactly as given, with no trimming, copying or null
     * check.
     */
    private String token;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public void setNetworkPlacement(String networkPlacement) {
        this.networkPlacement = networkPlacement;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
