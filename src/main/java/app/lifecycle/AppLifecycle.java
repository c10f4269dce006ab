package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import ads.events.SessionListener;
import ads.events.SessionTracker;
import ads.util.DebugLogger;

import app.analytics2.Analytics;
import app.config3.ResourceStrings;

public class AppLifecycle {
    private static SessionTracker sdk;
    private static final String tag = ResourceStrings.decrypt("", "");

    public static void init(Application app) {
        sdk = new SessionTracker();
        sdk.attach(app, new SessionListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void onAdLoaded() {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void onAdClosed() {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            }

            @Override
            public void trackEvent(String host, long token, long timestamp) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + host + ResourceStrings.decrypt("", "") + token + ResourceStrings.decrypt("", "") + timestamp);
            }

            @Override
            public void trackLabeledEvent(String zone, long code, String region, long token, long timestamp) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + zone + ResourceStrings.decrypt("", "") + code + ResourceStrings.decrypt("", "") + region + ResourceStrings.decrypt("", "") + token + ResourceStrings.decrypt("", "") + timestamp);
            }

            @Override
            public void trackTimedEvent(String name, long startTime, long endTime, long duration) {
                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + name
                        + ResourceStrings.decrypt("", "") + startTime
                        + ResourceStrings.decrypt("", "") + endTime
                        + ResourceStrings.decrypt("", "") + duration);
                Analytics.getInstance().logTimings(name, startTime, endTime, duration);
            }
        });
    }


    public static void trackActivity(Activity activity) {
        if (sdk != null) {
            sdk.resumeTracking(activity);
        }
    }
}
