// Stand-in for the Amazon Publisher Services SDK (com.amazon.*): not the vendor's code; just enough for this app to run.
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public class DTBAdNetworkInfo {

    /**
     * Drops adNetwork, unlike the APS class.
     */
    public DTBAdNetworkInfo(ApsAdNetwork adNetwork) {
    }
}
