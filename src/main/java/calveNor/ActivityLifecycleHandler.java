/*
 * Fans activity lifecycle events out to ad mediation, billing, analytics and identity helpers.
 * Creation resumes mediation adapters, registers the activity, starts engagement and usage
 * tracking and begins three identity lookups. Resume and pause ask ActivityStack whether the app
 * is entering or leaving the foreground: entering reconnects billing and resumes ads, leaving
 * pauses banners, disconnects billing and pauses ads. SdkManager makes a new handler for every
 * event, which works because the handler keeps no fields.
 */
package calveNor;

import android.app.Activity;

import ads.facade.AdsFacade;
import app.analytics2.EngagementTracker;
import app.billing.BillingManager2;
import app.lifecycle.ActivityStack;
import app.lifecycle.AppLifecycle;
import app.lifecycle.UsageTracker;
import teldeTix.IdentityManager;
import profile.model.MediationManager;

/**
 * Activity lifecycle callback handler.
 */
public class ActivityLifecycleHandler {

    /**
     * Handle activity created event.
     */
    public void onCreated(Activity activity) {
        MediationManager.getInstance().resumeAdapters(activity);
        AppLifecycle.trackActivity(activity);
        // Track engagement
        new EngagementTracker().trackSession();
        // Start usage tracking
        new UsageTracker().onAppStart();
        // The fetches start background work and return at once, so onCreated finishes before any
        // identifier is stored; the syncUserId retry counter lives on this one IdentityManager.
        IdentityManager identityManager = new IdentityManager();
        identityManager.fetchAdvertisingId();
        identityManager.fetchAppInstanceId();
        identityManager.ensureDeviceGuid();
    }

    /**
     * No work on start; foreground detection happens in onResumed instead.
     */
    public void onStarted(Activity activity) {

    }

    public void onResumed(Activity activity) {
        final ActivityStack stackTracker = ActivityStack.getInstance();
        // With a single tracked activity the resume is treated as a return to the foreground; with
        // more, it counts as in-app navigation and nothing reconnects.
        final boolean hasSingleActivity = stackTracker.hasSingleActivity();

        // If this is the only activity, the app returned to the foreground
        if (hasSingleActivity) {
            BillingManager2.getInstance().reconnectIfNeeded();
            AdsFacade.resume();
        }
    }

    public void onPaused(Activity activity) {
        final ActivityStack stackTracker = ActivityStack.getInstance();

        // If no activities remain
        if (!stackTracker.hasActivities()) {
            // Runs only when the stack is empty, so pausing one of several activities leaves
            // billing and ads connected.
            MediationManager.getInstance().pauseBannerAds();
            BillingManager2.getInstance().disconnect();
            AdsFacade.pause();
            }
        }

    public void onDestroyed(Activity activity) {
    }
}
