/*
 * Checks IdentityManager's user id retries and stored flags, what UnityBridge sends to UnityPlayer
 * with and without consent, and that CrashReporter passes a crash on, all driven through
 * Robolectric's main looper and the server AppHost starts.
 */
package teldeTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.util.PrefsStore;
import app.crash.CrashReporter;
import app.unity.UnityBridge;
import calveNor.SdkManager;
import configSync.ConfigSync;
import testsupport.AppHost;
import testsupport.Fields;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void userIdReachesFirebaseAfterRetriesEveryTwoSecondsUpToThirty() throws Exception {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        IdentityManager identity = new IdentityManager();
        identity.syncUserId(); // no user yet
        // With no user yet, 59 s of looper time already bring retryCount to 30, and another 60 s
        // leave it at 30, so the count is capped and no user id reaches Firebase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(30, Fields.get(identity, "retryCount"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(30, Fields.get(identity, "retryCount"));
        assertNull(firebase.getUserId());

        AppHost.startServer();
        // The test moves the looper on until getUserId is no longer -1.
        ConfigSync.getInstance().sync();
        AppHost.idleUntil(() -> ConfigSync.getInstance().getUserId() != -1);
        // Once a user id is known, a single call passes it to Firebase as decimal text and sets
        // retryCount back to 0.
        identity.syncUserId();
        assertEquals(String.valueOf(ConfigSync.getInstance().getUserId()), firebase.getUserId());
        assertEquals(0, Fields.get(identity, "retryCount"));
    }

    @Test
    public void consentAndOptOutFlagsAreStoredOnlyForMinusOneOrZeroWhenChanged() {
        // both flags' keys are the same blank constant
        IdentityManager identity = new IdentityManager();
        // The default of 9 in each read shows whether a call wrote anything, and starting from 0
        // makes a skipped write visible.
        PrefsStore.putInt("", 0);
        identity.storeConsentFlag(5);
        assertEquals(0, PrefsStore.getInt("", 9));
        identity.storeConsentFlag(-1);
        assertEquals(-1, PrefsStore.getInt("", 9));
        // Because both flags share one key, this 0 overwrites the -1 stored just before, and the 1
        // that follows is not stored.
        identity.storeOptOutFlag(0);
        assertEquals(0, PrefsStore.getInt("", 9));
        identity.storeOptOutFlag(1);
        assertEquals(0, PrefsStore.getInt("", 9));
    }

    @Test
    public void unityBridgeSendsOnlyWithConsentToTheGameObjectUnderTheAppKey() {
        UnityBridge bridge = new UnityBridge();
        UnityPlayer.clearSentMessages();
        SdkManager.getInstance().setConsent(false);
        assertFalse(bridge.deliver("onBannerOpened", "event"));
        assertTrue(UnityPlayer.getSentMessages().isEmpty());

        SdkManager.getInstance().setConsent(true);
        // The first argument becomes the game object and the second the method name, as the
        // assertions below show.
        SdkManager.getInstance().setAppCredentials("GameManager", "OnSdkEvent");
        assertTrue(bridge.deliver("onBannerOpened", "event"));
        UnityPlayer.SentMessage message = UnityPlayer.getSentMessages().get(0);
        assertEquals("GameManager", message.getGameObject());
        assertEquals("OnSdkEvent", message.getMethod());
        assertEquals("{\"\":\"event\"}", message.getMessage()); // both of the payload's keys are blank
        // A blank game object is still sent rather than refused.
        SdkManager.getInstance().setAppCredentials("", "OnSdkEvent");
        assertTrue(bridge.deliver("onBannerOpened", "event"));
        assertEquals("", UnityPlayer.getSentMessages().get(1).getGameObject());
    }

    @Test
    public void crashReporterHandsTheCrashOnToThePreviousHandler() {
        Throwable[] seen = new Throwable[1];
        // The recording handler is installed before the reporter is made, so it is the default in
        // place whenever the reporter looks for the previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> seen[0] = error);
        CrashReporter reporter = new CrashReporter();
        RuntimeException crash = new RuntimeException("boom");
        // The handler is called directly instead of by throwing, so the test thread keeps running
        // through to the assertion.
        reporter.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, seen[0]);
    }
}
