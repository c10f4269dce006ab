// Stand-in for the Amazon Publisher Services SDK (com.amazon.*): not the vendor's code; just enough for this app to run.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
