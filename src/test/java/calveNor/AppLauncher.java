/*
 * Runs the whole app once under Robolectric and prints what it did instead of asserting. It starts
 * the server host, grants consent and takes UnityActivity through setup, background and back. It
 * waits until a user is registered and Firebase has a user id, then lists the server requests,
 * Unity messages and the AppLovin, Adjust, Firebase and Facebook states. Since it only prints, it
 * fails only if a wait or a call throws.
 */
package calveNor;

import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.talroro.bitmovin.unity.UnityActivity;

import configSync.ConfigSync;
import gameserver.GameServerStandIn;
import testsupport.AppHost;

/**
 * Starts the app with Robolectric as its host (README: the start command): the game server's stand-in,
 * the manifest's Application, UnityActivity through resume, pause and back; then prints what the app
 * handed to the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server must be up before the activity starts, since startup posts to it.
        AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");

        // The game's side: Unity grants consent once it runs.
        SdkManager.getInstance().setConsent(true);
        // setup() takes the activity through create, start and resume.
        ActivityController<UnityActivity> activity = Robolectric.buildActivity(UnityActivity.class).setup();
        System.out.println("== UnityActivity resumed");
        // Waits until the sync has registered a user; -1 means none yet.
        AppHost.idleUntil(() -> ConfigSync.getInstance().getUserId() != -1);
        // Pause and stop put the app in the background; restart and resume bring it back.
        activity.pause().stop();
        System.out.println("== UnityActivity paused and stopped (app in background)");
        activity.restart().resume();
        System.out.println("== UnityActivity back in front");
        // Waits until at least one event was posted and Firebase holds a user id, so the printout
        // shows both.
        AppHost.idleUntil(() -> !AppHost.received("/events").isEmpty()
                && FirebaseAnalytics.getInstance(app).getUserId() != null);

        System.out.println("== Game server requests:");
        // Every request the server received, in the order kept by GameServerStandIn.
        for (GameServerStandIn.Received request : GameServerStandIn.getReceived()) {
            System.out.println("   " + request);
        }
        System.out.println("== User: " + ConfigSync.getInstance().getUserId());
        System.out.println("== Unity messages:");
        for (UnityPlayer.SentMessage message : UnityPlayer.getSentMessages()) {
            System.out.println("   " + message);
        }
        System.out.println("== AppLovin: initialized=" + AppLovinSdk.getInstance(app).isInitialized()
                + " extras=" + AppLovinSdk.getInstance(app).getSettings().getExtraParameters());
        System.out.println("== Adjust: started=" + Adjust.isStarted());
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            System.out.println("   event " + event.getEventToken());
        }
        System.out.println("== Firebase: user=" + FirebaseAnalytics.getInstance(app).getUserId());
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            System.out.println("   event '" + event.name + "' " + event.params);
        }
        System.out.println("== Facebook events: " + AppEventsLogger.getLoggedEvents().size());
        // Stops the server this test started, as there is no teardown.
        GameServerStandIn.stop();
    }
}
