/*
 * A synchronized list of the resumed activities. ActivityLifecycleTracker keeps it, and callers
 * ask whether one or any activity is in front.
 */
package app.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities in the foreground: added when resumed, removed when paused.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    /**
     * Holds strong references, so an activity stays reachable until its pause removes it.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(Activity activity) {
        // The contains check keeps an activity that resumes twice from appearing twice, so a
        // single remove takes it out.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized boolean hasSingleActivity() {
        return activities.size() == 1;
    }

    public synchronized boolean hasActivities() {
        return !activities.isEmpty();
    }
}
