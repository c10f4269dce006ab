/*
 * Checks AdManager's interstitial and native config parsing under Robolectric. Empty or malformed
 * input changes nothing. A valid config applies once, sets the show limit and resets the stored
 * show count on the first session of the day, and later configs keep the same loader instance.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talroro.bitmovin.unity.UnityActivity;

import ads.util.PrefsStore;
import profile.model.MediationManager;
import testsupport.AppHost;
import testsupport.Fields;

// The config's keys, the loaders' unit ids and the "applied" marks are blank constants: the
// documents use "" as their keys, and the three configs share one mark, so the first applied
// config blocks the other two.
@RunWith(RobolectricTestRunner.class)
public class AdConfigRulesTest {

    @Test
    public void configAppliesOnceSetsTheLimitAndResetsCountsOnTheFirstSessionOfTheDay() {
        Robolectric.buildActivity(UnityActivity.class).setup();
        // Waits until MediationManager reports the rewarded group ready, so ads are loaded before
        // any readiness is asserted.
        AppHost.idleUntil(() -> MediationManager.getInstance().isRewardedReady());
        AdManager manager = AdManager.getInstance();
        assertTrue(manager.isInterstitialReady());

        manager.parseInterstitialConfig("");
        manager.parseInterstitialConfig("{not json");
        assertTrue(manager.isInterstitialReady());

        assertTrue(SessionState.isFirstOfDay());
        // A stored count of 5 is planted so the 0 read after the config applies proves the
        // first-of-day reset took place.
        PrefsStore.putInt("", 5);
        manager.parseInterstitialConfig("{\"\":[{\"\":\"\"}]}"); // show limit 0
        assertEquals(0, PrefsStore.getInt("", -1));
        assertFalse(manager.isInterstitialReady());

        // The loader is read by reflection so the test can show that a second identical config
        // leaves the same instance in place.
        Object loader = Fields.get(manager, "interstitialLoader");
        manager.parseInterstitialConfig("{\"\":[{\"\":\"\"}]}");
        assertSame(loader, Fields.get(manager, "interstitialLoader"));

        // The native config's loader refuses at its limit; the shared mark is cleared so it applies.
        ((Map<?, ?>) Fields.get(manager, "loadedKeys")).clear();
        assertTrue(manager.isNativeReady());
        manager.parseNativeConfig("{\"\":[{\"\":\"\"}]}"); // show limit 0
        assertFalse(manager.isNativeReady());
    }
}
