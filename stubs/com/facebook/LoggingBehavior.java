// Stand-in for the Facebook SDK (com.facebook.*): not the vendor's code; just enough for this app to run.
package com.facebook;

public enum LoggingBehavior {
    /**
     * The Facebook SDK's enum has many more values than this one.
     */
    APP_EVENTS
}
