/*
 * As an ActivityLifecycleCallbacks, it forwards create, start, resume, pause and destroy to
 * SdkManager. It also keeps ActivityStack holding exactly the activities between their resume and
 * pause. Stop and save-state events are ignored.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import calveNor.SdkManager;

/**
 * Keeps ActivityStack and hands each activity event to SdkManager.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SdkManager.getInstance().dispatchActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkManager.getInstance().dispatchActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The stack is updated before SdkManager hears of the resume, so code run from
        // dispatchActivityResumed already finds this activity in ActivityStack.
        ActivityStack.getInstance().add(activity);
        SdkManager.getInstance().dispatchActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Here too the stack changes first, so when the last activity pauses, hasActivities is
        // already false during dispatchActivityPaused.
        ActivityStack.getInstance().remove(activity);
        SdkManager.getInstance().dispatchActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkManager.getInstance().dispatchActivityDestroyed(activity);
    }
}
