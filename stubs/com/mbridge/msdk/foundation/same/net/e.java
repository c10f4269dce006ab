// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.tracker.network.h;

import java.util.List;

/** A network answer: its headers (in b.b) and its body (c). */
public class e<T> {
    /** What came with the answer besides the body. */
    public static class Meta {
        public List<h> b;

        public Meta(List<h> headers) {
            this.b = headers;
        }
    }

    public Meta b;
    public T c;

    public e(List<h> headers, T body) {
        this.b = new Meta(headers);
        this.c = body;
    }
}
