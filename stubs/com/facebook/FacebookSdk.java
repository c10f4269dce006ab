// Stand-in for the Facebook SDK (com.facebook.*): not the vendor's code; just enough for this app to run.
package com.facebook;

/** SDK-wide switches; the stand-in takes them and keeps none. */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Ignored in this stub, unlike the Facebook SDK, which keeps this flag.
     */
    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
