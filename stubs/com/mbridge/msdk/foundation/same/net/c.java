// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.exception.a_2;

/** Base of a network request listener; it keeps the request's timing and how many frames were saved. */
public abstract class c<T> {
    private long startTime;
    private long requestTime = -1;
    private int savedCount = -1;
    private e<T> lastResponse;

    public void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    public void onSuccess(e<T> response) {
        lastResponse = response;
    }

    public abstract void onError(a_2 error);

    /** Keeps how long the request took, up to the given time. */
    protected void calcRequestTime(long now) {
        requestTime = startTime > 0 ? now - startTime : 0;
    }

    /** Keeps how many frames the answer gave. */
    protected void saveRequestTime(int count) {
        savedCount = count;
    }

}
