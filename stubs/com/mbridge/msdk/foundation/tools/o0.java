// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/** The SDK's logger. */
public final class o0 {
    private o0() {
    }

    public static void b(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
