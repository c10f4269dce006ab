// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.same.net.utils;

/** Turns a request failure into a message. */
public final class a_2 {
    private a_2() {
    }

    public static String a(com.mbridge.msdk.foundation.same.net.exception.a_2 error) {
        if (error == null) {
            return "unknown error";
        }
        String msg = error.getMessage();
        return msg == null || msg.isEmpty() ? "error code " + error.a : msg;
    }
}
