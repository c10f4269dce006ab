// Stand-in for the Amazon Publisher Services SDK (com.amazon.*): not the vendor's code; just enough for this app to run.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Bid request. loadAd() posts onSuccess with the sizes asked for when at least one size was set and every size
 * has a non-empty slot id; otherwise onFailure (code 1, naming what is missing). Callbacks go through the main looper.
 */
public class DTBAdRequest {
    /** AdError code: the request had no sizes, or a size without a slot id. */
    public static final int ERROR_INVALID_REQUEST = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DTBAdNetworkInfo networkInfo;
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... adSizes) {
        sizes.clear();
        if (adSizes != null) {
            sizes.addAll(Arrays.asList(adSizes));
        }
    }

    /**
     * Answers locally without any network request, unlike the APS SDK, which fetches bids from its
     * servers; context and networkInfo play no part in the result.
     */
    public void loadAd(final DTBAdCallback callback) {
        String problem = null;
        if (sizes.isEmpty()) {
            problem = "no ad sizes set";
        } else {
            for (DTBAdSize size : sizes) {
                if (size == null || TextUtils.isEmpty(size.getSlotUUID())) {
                    problem = "ad size without a slot id";
                    break;
                }
            }
        }
        if (problem != null) {
            final AdError error = new AdError(ERROR_INVALID_REQUEST, problem);
            handler.post(() -> {
                if (callback != null) {
                    callback.onFailure(error);
                }
            });
        } else {
            final DTBAdResponse response = new DTBAdResponse(sizes);
            handler.post(() -> {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            });
        }
    }
}
