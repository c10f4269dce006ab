// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.same.net.exception;

/** A failed request, with its error code in a. */
public class a_2 extends Exception {
    public int a;

    public a_2(int code, String message) {
        super(message);
        this.a = code;
    }
}
