// Stand-in for Firebase Analytics (com.google.firebase.analytics): not the vendor's code; just enough for this app to run.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One analytics instance per app. Nothing is sent: logged events (name + a copy of the params) and the
 * user id are kept so a run can show them. The app instance id is generated once and kept
 * in the app's SharedPreferences.
 */
public final class FirebaseAnalytics {
    private static final String PREFS_NAME = "firebase_analytics_standin";
    private static final String APP_INSTANCE_ID_KEY = "app_instance_id";

    /** One logged event: its name and a copy of its parameters (empty when none were given). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;

    private final Context context;
    private final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private String userId;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Any name and params are kept as given, unlike Firebase Analytics, which checks event
        // names and parameters against its limits and drops or trims those that break them.
        loggedEvents.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    /** A completed task with this install's app instance id (its listeners run on the main looper). */
    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId());
    }

    /**
     * Not part of Firebase Analytics; it lets a run read the kept events.
     */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public synchronized String getUserId() {
        return userId;
    }

    private synchronized String appInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(APP_INSTANCE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(APP_INSTANCE_ID_KEY, id).commit();
        }
        return id;
    }
}
