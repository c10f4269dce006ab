// Stand-in for the Facebook SDK (com.facebook.*): not the vendor's code; just enough for this app to run.
package com.facebook.appevents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * App events logger. Nothing is sent: every logged event is kept in a static list so a run
 * can show it. The anonymous device GUID is generated once and kept in the app's SharedPreferences.
 */
public class AppEventsLogger {
    private static final String PREFS_NAME = "facebook_standin";
    private static final String GUID_KEY = "anonymous_app_device_guid";

    /** One logged event: name, optional value to sum (null when none) and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String eventName;
        public final Double valueToSum;
        public final Bundle parameters;

        LoggedEvent(String eventName, Double valueToSum, Bundle parameters) {
            this.eventName = eventName;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    private static final List<LoggedEvent> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored in this stub, unlike the Facebook SDK, whose logger is built from
        // it.
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        keepEvent(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        keepEvent(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        keepEvent(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keepEvent(eventName, valueToSum, parameters);
    }

    /** The id of this install: generated once, then read back from the app's SharedPreferences. */
    public static synchronized String getAnonymousAppDeviceGUID(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String guid = prefs.getString(GUID_KEY, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(GUID_KEY, guid).commit();
        }
        return guid;
    }

    /**
     * Not part of the Facebook SDK; it lets a run read what was logged.
     */
    public static synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    private static synchronized void keepEvent(String eventName, Double valueToSum, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(eventName, valueToSum, copy(parameters)));
    }

    private static Bundle copy(Bundle parameters) {
        return parameters == null ? new Bundle() : new Bundle(parameters);
    }
}
