// Stand-in for the Amazon Publisher Services SDK (com.amazon.*): not the vendor's code; just enough for this app to run.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A bid answered for the sizes (and their slot ids) that were asked for. */
public class DTBAdResponse {
    private final List<DTBAdSize> adSizes;

    public DTBAdResponse(List<DTBAdSize> adSizes) {
        this.adSizes = Collections.unmodifiableList(new ArrayList<>(adSizes));
    }

    @Override
    public String toString() {
        return "DTBAdResponse" + adSizes;
    }
}
