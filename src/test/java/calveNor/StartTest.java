/*
 * Checks the app's start and its Unity activities. GameApplication's initializers run in the main
 * process, registering the install, refreshing settings, reporting the SDK version, starting
 * AppLovin mediation and registering the connectivity receiver; in another process they post
 * nothing. UnityActivity and UnityActivityAlt both hold a UnityPlayer as the content view's first
 * child and pass it keys, touches, focus, configuration and pause. They finish when brought to
 * front in a task they don't root. Activity create, pause and resume reach ads, Firebase and
 * billing. Each test starts the server; teardown drains the looper and clears requests.
 */
package calveNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.talroro.bitmovin.unity.UnityActivity;
import org.talroro.bitmovin.unityalt.UnityActivityAlt;

import ads.util.AppContext;
import app.billing.BillingManager2;
import app.unity.UnityBridge;
import configSync.ConfigSync;
import gameserver.GameServerStandIn;
import profile.model.MediationManager;
import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GameServerStandIn.reset();
    }

    @Test
    public void appStartRunsTheInitializersInTheMainProcessOnly() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // AppContext holds the same Application instance Robolectric created.
        assertSame(app, AppContext.getInstance().getApplication());
        // settings refreshed, sdk version reported, install registered
        AppHost.idleUntil(() -> !AppHost.received("/register").isEmpty() && !AppHost.received("/settings").isEmpty()
                && AppHost.received("/events").stream().anyMatch(r -> r.body.contains("sdk_version")));
        // mediation started with the session bundle
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        assertTrue(sdk.isInitialized());
        // Mediation is started with "max" as its provider.
        assertEquals("max", sdk.getMediationProvider());
        // connectivity receiver registered
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver.getClass().getName().startsWith("connectivity.ConnectivityMonitor")));

        // another process: nothing runs
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":worker", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        // Clears the main-process requests, so only what this second initialize posts is checked.
        GameServerStandIn.reset();
        new ModuleInitializer().initialize(app);
        // Five seconds of looper time lets any delayed start run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(GameServerStandIn.getReceived().isEmpty());
    }

    @Test
    public void unityActivitiesHostThePlayerAndForwardEvents() {
        // Both activity classes must pass the same checks.
        for (Class<? extends android.app.Activity> type : java.util.Arrays.asList(UnityActivity.class, UnityActivityAlt.class)) {
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type).setup();
            android.app.Activity activity = controller.get();
            // The UnityPlayer is the first child of the activity's content view.
            UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(SdkManager.getInstance().getConfig() instanceof UnityBridge);
            assertSame(activity, SdkManager.getInstance().getCurrentActivity());

            long now = SystemClock.uptimeMillis();
            // The back key and one touch each reach the player, making two injected events.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(2, player.getInjectedEventCount());
            activity.onWindowFocusChanged(true);
            assertTrue(player.getLastWindowFocus());
            Configuration configuration = new Configuration();
            configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
            activity.onConfigurationChanged(configuration);
            assertEquals(Configuration.ORIENTATION_LANDSCAPE, player.getLastConfiguration().orientation);
            controller.pause();
            // Pausing the activity pauses the player.
            assertTrue(player.isPaused());
            controller.stop().destroy();

            // brought to front in a task it does not start: it steps aside
            ActivityController<? extends android.app.Activity> second = Robolectric.buildActivity(type,
                    new Intent(RuntimeEnvironment.getApplication(), type).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
            // Not the task root and started with BROUGHT_TO_FRONT, the new activity finishes
            // during create.
            shadowOf(second.get()).setIsTaskRoot(false);
            second.create();
            assertTrue(second.get().isFinishing());
        }
    }

    @Test
    public void activityEventsReachTheModules() throws Exception {
        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        // A registered user is needed before the ads and Firebase steps below.
        AppHost.idleUntil(() -> ConfigSync.getInstance().getUserId() != -1);
        // created: ads attached to the activity and loaded, user id handed to Firebase
        AppHost.idleUntil(() -> MediationManager.getInstance().isRewardedReady());
        AppHost.idleUntil(() -> String.valueOf(ConfigSync.getInstance().getUserId())
                .equals(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getUserId()));
        // Reads the manager's private client field to watch its connection.
        BillingClient client = billingClient();
        AppHost.idleUntil(client::isReady);

        // paused with no activity left: billing disconnected, banner hidden and loaded anew
        controller.pause();
        // Checked with no wait: the disconnect happens during the pause itself.
        assertFalse(client.isReady());
        // The banner reload is asynchronous, so the wait covers it.
        AppHost.idleUntil(MediationManager.getInstance()::isBannerReady);
        // resumed as the only activity: billing reconnects, the banner stays ready to show
        controller.resume();
        // Right after the resume the banner is still ready, while the billing reconnect is awaited
        // next.
        assertTrue(MediationManager.getInstance().isBannerReady());
        AppHost.idleUntil(client::isReady);
    }

    private static BillingClient billingClient() {
        return (BillingClient) testsupport.Fields.get(BillingManager2.getInstance(), "billingClient");
    }
}
