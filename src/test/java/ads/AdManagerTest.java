/*
 * Runs AdManager's public calls end to end under Robolectric. Each test starts a local game
 * server, gives consent, starts UnityActivity and waits until the rewarded, native and banner
 * groups are ready. It then clears UnityPlayer's message log, so each count covers only messages
 * sent during that test. Game messages are matched by placement, and server calls by path through
 * AppHost.received.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talroro.bitmovin.unity.UnityActivity;

import ads.facade.AdsFacade;
import calveNor.SdkManager;
import gameserver.GameServerStandIn;
import profile.model.MediationManager;
import testsupport.AppHost;

// The ad events reach the game through SettingsSyncer, SdkManager's PairValidator and UnityBridge:
// with the blank constants, each message's JSON keeps only the ad's payload (placement and revenue).
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        SdkManager.getInstance().setConsent(true);
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        MediationManager ads = MediationManager.getInstance();
        AppHost.idleUntil(() -> ads.isRewardedReady() && ads.isNativeReady() && ads.isBannerReady());
        UnityPlayer.clearSentMessages();
    }

    @After
    public void tearDown() {
        // Runs the main looper's pending callbacks before GameServerStandIn is reset, so nothing
        // queued by a test reaches the next one.
        shadowOf(Looper.getMainLooper()).idle();
        GameServerStandIn.reset();
    }

    /**
     * Each message carries JSON inside a string, so its quotes arrive backslash-escaped; the
     * filter looks for that escaped form of "placement" followed by the placement's value.
     */
    private static List<String> gameMessagesWith(String placement) {
        return UnityPlayer.getSentMessages().stream().map(UnityPlayer.SentMessage::getMessage)
                .filter(m -> m.contains("\\\"placement\\\":\\\"" + placement + "\\\"")).collect(Collectors.toList());
    }

    @Test
    public void showAdPlaysTheRewardedAdElseTheInterstitialReportedAsRewarded() {
        AdManager manager = AdManager.getInstance();
        assertTrue(manager.isAdReady());
        // The network stops filling: once shown, the rewarded ad is not loaded again.
        AppLovinSdk.resetForTests();
        manager.showAd(activity, "p1");
        // opened, rewarded, closed
        AppHost.idleUntil(() -> gameMessagesWith("p1").size() == 3);
        // Besides the three game messages, the p1 placement also has to reach the server's /events
        // path, which shows the event was reported there as well.
        AppHost.idleUntil(() -> AppHost.received("/events").stream().anyMatch(r -> r.body.contains("\"placement\":\"p1\"")));

        // The interstitial takes its place, and the game hears of a rewarded ad.
        assertFalse(MediationManager.getInstance().isNativeReady());
        manager.showAd(activity, "p2");
        AppHost.idleUntil(() -> gameMessagesWith("p2").size() == 3);
    }

    @Test
    public void showInterstitialAndShowNativeReachTheirAds() throws Exception {
        AdManager manager = AdManager.getInstance();
        assertTrue(manager.isInterstitialReady());
        manager.showInterstitial(activity, "i1");
        // Only two messages arrive for i1, one fewer than for a rewarded show.
        AppHost.idleUntil(() -> gameMessagesWith("i1").size() == 2);

        // showNative is skipped while an ad shows and right after a click. Past these rules the ready
        // banner is asked to show, and its screen size throws here (the window service's name is a
        // blank constant), so a broken rule fails the test.
        assertTrue(manager.isNativeReady());
        manager.setShowing(false);
        // This call has to stop before the banner is asked to show, because setShowing has only
        // just changed and the two-second window is still open.
        manager.showNative(activity, "n1");
        Thread.sleep(2100); // counts as showing for two seconds after the last change
        manager.setAdEnabled(true);
        manager.showNative(activity, "n1");
        // After the 2100 ms wait, which is 100 ms past the window, this call is expected to have
        // cleared the ad-enabled flag set just above.
        assertFalse(manager.getAdEnabled());
    }

    @Test
    public void splashLoadsAndShowsOncePerInterval() {
        AdManager manager = AdManager.getInstance();
        // A 60-second interval means the second show below, made within seconds of the first, has
        // to be refused.
        manager.startSplashLoad(60);
        AppHost.idleUntil(() -> MediationManager.getInstance().isInterstitialReady());
        manager.showSplashAd(activity, 0, 0, 0);
        AppHost.idleUntil(() -> UnityPlayer.getSentMessages().size() == 2); // opened, closed
        // Waits for the app open ad to reload, so the second show is refused by the interval and
        // not because no ad is loaded.
        AppHost.idleUntil(() -> MediationManager.getInstance().isInterstitialReady());
        manager.showSplashAd(activity, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at the two messages from the first show, so the throttled call sent
        // nothing.
        assertEquals(2, UnityPlayer.getSentMessages().size());
    }

    @Test
    public void facadeFollowsTheAppAndAdManagerReportsAndStartsMediation() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(RuntimeEnvironment.getApplication());
        // The debugger count is read before reset, so the check holds whatever earlier tests did.
        int debuggerShown = sdk.getMediationDebuggerShownCount();
        AdManager.getInstance().reset();
        assertEquals(debuggerShown + 1, sdk.getMediationDebuggerShownCount());

        AdManager.getInstance().logEvent("level_3");
        AppHost.idleUntil(() -> AppHost.received("/events").stream().anyMatch(r -> r.body.contains("level_3")));
        AdManager.getInstance().logEventWithParams(Collections.singletonMap("ad_segment", "whales"));
        // The parameter map passed to logEventWithParams ends up in the SDK's extra parameters,
        // checked here by key.
        assertEquals("whales", sdk.getSettings().getExtraParameters().get("ad_segment"));

        // in the background the banner is taken down (the game hears it closed) and loaded anew
        UnityPlayer.clearSentMessages();
        // The log was cleared just before this call, so the single message counted below belongs
        // to pause alone.
        AdsFacade.pause();
        assertEquals(1, UnityPlayer.getSentMessages().size());
        assertFalse(MediationManager.getInstance().isBannerReady());
        AdsFacade.resume();
        AppHost.idleUntil(() -> MediationManager.getInstance().isBannerReady());
    }
}
