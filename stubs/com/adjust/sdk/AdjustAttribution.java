// Stand-in for the Adjust SDK (com.adjust.sdk): not the vendor's code; just enough for this app to run.
package com.adjust.sdk;

/** Where the install came from, as the attribution server tells it. Fields stay null until set. */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;
}
