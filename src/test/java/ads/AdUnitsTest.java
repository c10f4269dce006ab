/*
 * Tests each ad class on its own under Robolectric, built directly with a recorder listener. The
 * recorder appends event names to one list and the uptime of each error to another. The tests
 * cover RewardedAdLoader's stored per-unit show count, the interstitial's retry schedule, the
 * Amazon bid placed ahead of the interstitial load, the banner's hide-and-reload and offset clamp,
 * and the app open ad's need for an initialized SDK.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.talroro.bitmovin.unity.UnityActivity;

import ads.banner.MaxBannerAd;
import ads.max.MaxInterstitialAdapter;
import ads.util.PrefsStore;
import app.ads.loader.RewardedAdLoader;
import appopen.AppOpenAdManager;
import profile.model.AdInfo;
import profile.model.MediationManager;
import profile.model.ProfileVisitor;
import testsupport.AppHost;
import testsupport.Fields;

@RunWith(RobolectricTestRunner.class)
public class AdUnitsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Uses uptime so the gaps between errors follow the Robolectric looper clock that idleFor
     * advances.
     */
    private final List<Long> errorTimes = new ArrayList<>();

    private final ProfileVisitor recorder = new ProfileVisitor() {
        public void onLoadRequested(AdInfo ad) { events.add("load"); }
        public void onLoaded(AdInfo ad) { events.add("loaded"); }
        public void onShown(AdInfo ad) { events.add("shown"); }
        public void onRewarded(AdInfo ad) { events.add("rewarded"); }
        public void onRevenuePaid(AdInfo ad) { events.add("revenue"); }
        public void onClicked(AdInfo ad) { events.add("clicked"); }
        public void onClosed(AdInfo ad) { events.add("closed"); }
        public void reportError(int code, String message) { errorTimes.add(SystemClock.uptimeMillis()); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        // Each test starts only after the activity's own MediationManager reports the native group
        // ready.
        AppHost.idleUntil(() -> MediationManager.getInstance().isNativeReady());
    }

    private static void initializeSdk() {
        // Initializes the SDK with an empty callback; tests that call resetForTests leave it
        // uninitialized until they call this.
        AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).initializeSdk(configuration -> { });
    }

    @Test
    public void loaderCountsShowsPerUnitAndStopsAtItsLimit() {
        // The stored count under the blank key starts at 0, so a limit of 1 allows exactly one
        // show.
        PrefsStore.putInt("", 0);
        RewardedAdLoader loader = new RewardedAdLoader(recorder);
        loader.setMaxCount(1);
        assertTrue(loader.canShow());
        loader.show(activity, "x");
        AppHost.idleUntil(() -> events.contains("closed"));
        assertEquals(1, PrefsStore.getInt("", 0));
        assertFalse(loader.canShow());
        // A fresh loader reads the same stored count and is refused as well, so the limit follows
        // the unit, not the object; with a limit of -1 it can show again despite the count of 1.
        RewardedAdLoader again = new RewardedAdLoader(recorder);
        again.setMaxCount(1);
        assertFalse(again.canShow());
        again.setMaxCount(-1);
        assertTrue(again.canShow());
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysCappedAt256Seconds() {
        AppLovinSdk.resetForTests();
        // After the SDK reset every load fails, and idling for 1100 simulated seconds lets the
        // adapter's retries play out.
        new MaxInterstitialAdapter("unit", null, null, recorder).attach(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1100));
        List<Long> gaps = new ArrayList<>();
        for (int i = 1; i < errorTimes.size(); i++) {
            gaps.add((errorTimes.get(i) - errorTimes.get(i - 1)) / 1000);
        }
        // The gaps are whole seconds because of integer division, which hides small handling
        // delays. They double from 1 up to 256 and then stay at 256, and the first ten add up to
        // 767 s, well inside the 1100 s idled.
        assertEquals(Arrays.asList(1L, 2L, 4L, 8L, 16L, 32L, 64L, 128L, 256L, 256L), gaps.subList(0, 10));
    }

    @Test
    public void amazonBidGoesFirstWhereDeviceChecksAllowIt() {
        initializeSdk();
        // The fingerprint is set before the adapter is built, so its device checks see this value.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu:15/AP");
        MaxInterstitialAdapter adapter = new MaxInterstitialAdapter("unit", "aps-app", "aps-slot", recorder);
        adapter.attach(activity);
        AppHost.idleUntil(() -> events.contains("loaded"));
        MaxInterstitialAd ad = (MaxInterstitialAd) Fields.get(adapter, "interstitialAd");
        // The bid response has to be the first local extra parameter on the underlying ad, which
        // is read through reflection.
        assertTrue(ad.getLocalExtraParameters().values().iterator().next() instanceof DTBAdResponse);
    }

    @Test
    public void bannerLoadsWhenNotReadyAndReloadsWhenHidden() throws Exception {
        MaxBannerAd banner = new MaxBannerAd("banner", null, null, recorder, false);
        // Before attach, showBanner returns false.
        assertFalse(banner.showBanner(activity, 1, 0));
        banner.attach(activity);
        AppHost.idleUntil(banner::isReady);
        // Hiding clears readiness and sends closed, and the banner then loads again and becomes
        // ready by itself.
        banner.hideBanner();
        assertFalse(banner.isReady());
        assertTrue(events.contains("closed"));
        AppHost.idleUntil(banner::isReady);

        Method clamp = MaxBannerAd.class.getDeclaredMethod("clampOffset", int.class, int.class);
        clamp.setAccessible(true);
        // clampOffset(800, x) keeps x within 0 to 800: -5 becomes 0, 120 stays 120 and 900 becomes
        // 800.
        assertEquals(0, clamp.invoke(banner, 800, -5));
        assertEquals(120, clamp.invoke(banner, 800, 120));
        assertEquals(800, clamp.invoke(banner, 800, 900));
    }

    @Test
    public void appOpenAdPreloadsOnlyOnceTheSdkIsInitialisedAndReloadsAfterHidden() {
        AppLovinSdk.resetForTests();
        AppOpenAdManager appOpen = new AppOpenAdManager("open", recorder);
        appOpen.attach(activity);
        // Without an initialized SDK the preload leaves the ad unready, even after the looper has
        // run.
        appOpen.preload();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(appOpen.isReady());

        initializeSdk();
        appOpen.preload();
        AppHost.idleUntil(appOpen::isReady);
        appOpen.show(activity, "start");
        AppHost.idleUntil(() -> events.contains("closed"));
        assertTrue(events.contains("shown"));
        // Being ready again after the close shows that the ad reloaded on its own.
        assertTrue(appOpen.isReady());
    }
}
