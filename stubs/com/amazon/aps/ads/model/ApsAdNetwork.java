// Stand-in for the Amazon Publisher Services SDK (com.amazon.*): not the vendor's code; just enough for this app to run.
package com.amazon.aps.ads.model;

/** Mediation network a bid request is made for. */
public enum ApsAdNetwork {
    MAX
}
