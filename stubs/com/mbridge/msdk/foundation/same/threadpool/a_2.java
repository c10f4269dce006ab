// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.same.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's shared worker pool. */
public final class a_2 {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mbridge-worker");
        t.setDaemon(true);
        return t;
    });

    private a_2() {
    }

    public static ExecutorService b() {
        return POOL;
    }
}
