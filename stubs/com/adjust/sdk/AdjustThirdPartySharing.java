// Stand-in for the Adjust SDK (com.adjust.sdk): not the vendor's code; just enough for this app to run.
package com.adjust.sdk;

/** A third-party sharing choice: taken and not kept, since nothing here reads it back. */
public class AdjustThirdPartySharing {

    /**
     * Drops isEnabled, which Adjust's class keeps.
     */
    public AdjustThirdPartySharing(Boolean isEnabled) {
    }

    public void addGranularOption(String partnerName, String key, String value) {
    }
}
