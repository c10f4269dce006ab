// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.exception.a_2;

/** Base of a network request listener. The stand-in keeps no timing and no saved counts. */
public abstract class c<T> {

    public void onPreExecute() {
    }

    public void onSuccess(e<T> response) {
    }

    public abstract void onError(a_2 error);

    /** Would keep how long the request took, up to the given time. */
    protected void calcRequestTime(long now) {
    }

    /** Would keep how many frames the answer gave. */
    protected void saveRequestTime(int count) {
    }
}
