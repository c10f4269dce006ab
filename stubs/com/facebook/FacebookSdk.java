// Stand-in for the Facebook SDK (com.facebook.*): not the vendor's code; just enough for this app to run.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

/** SDK-wide switches; kept so a run can show them. */
public final class FacebookSdk {
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        if (behavior != null) {
            loggingBehaviors.add(behavior);
        }
    }

}
