/*
 * Drives the analytics layer under Robolectric and checks two kinds of output. The first is the
 * calls the Adjust, Firebase and Facebook SDK classes record, which are read directly. The second
 * is the JSON bodies the app posts to the game server's "/events" path, which arrive
 * asynchronously, so assertions wait on them through awaitEvent or AppHost.idleUntil. Every test
 * starts the server host first. Teardown drains the main looper before resetting
 * GameServerStandIn, so a post still queued when a test ends lands and is cleared there instead of
 * being counted by the next test.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustSessionFailure;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.util.PrefsStore;
import analytics.adjust.EventTracker;
import app.analytics.EventLogger;
import app.lifecycle.UsageTracker;
import adjust.Notifier;
import gameserver.GameServerStandIn;
import profile.model.AdInfo;
import testsupport.AppHost;

// Every event name, JSON key and PrefsStore key of these classes is a blank constant: the stored values
// share one key, and the app looks its event tokens up under "", so a token map needs "" as its slug.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Drains the tasks still queued on the main looper before the reset, so their posts are
        // cleared with the rest.
        shadowOf(Looper.getMainLooper()).idle();
        GameServerStandIn.reset();
    }

    /**
     * Waits until any body received on "/events" so far passes the predicate; earlier bodies from
     * the same test count too, so a predicate must be specific enough not to match an older post.
     */
    private static void awaitEvent(Predicate<String> body) {
        AppHost.idleUntil(() -> AppHost.received("/events").stream().anyMatch(r -> body.test(r.body)));
    }

    /**
     * Fetches the recorded list anew on each call, so sizes taken before and after a step can be
     * compared and the last entry is always the newest event.
     */
    private static List<FirebaseAnalytics.LoggedEvent> firebase() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
    }

    /**
     * The list must not be empty: with no tracked event, get(-1) throws.
     */
    private static AdjustEvent lastAdjustEvent() {
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void notifierStartsAdjustOnlyWithATokenAndReportsAttributionAndFailures() {
        // An empty app token must leave Adjust unstarted.
        new Notifier().init("");
        assertFalse(Adjust.isStarted());

        new Notifier().init("app-token");
        // With a token, Adjust is started with it, gets exactly one third-party sharing setting
        // and some global callback parameters, and the SDK version is then posted to the server.
        assertTrue(Adjust.isStarted());
        assertEquals("app-token", Adjust.getConfig().getAppToken());
        assertEquals(1, Adjust.getThirdPartySharings().size());
        assertFalse(Adjust.getGlobalCallbackParameters().isEmpty());
        awaitEvent(b -> b.contains(Adjust.SDK_VERSION));

        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.costAmount = 1.25; // the blank keys keep only the last field set: the cost
        Adjust.setAttribution(attribution);
        awaitEvent(b -> b.contains("1.25"));

        AdjustSessionFailure failure = new AdjustSessionFailure();
        failure.message = "session failed";
        failure.willRetry = true;
        Adjust.reportSessionFailure(failure);
        // will_retry must be posted as a JSON boolean, not as the string "true".
        awaitEvent(b -> b.contains("session failed") && b.contains("\"will_retry\":true"));

        AdjustEventFailure eventFailure = new AdjustEventFailure();
        eventFailure.message = "event failed";
        eventFailure.eventToken = "tok-fail";
        eventFailure.callbackId = "cb-7";
        Adjust.reportEventFailure(eventFailure);
        // The message, event token and callback id of one failure must all reach a single posted
        // body.
        awaitEvent(b -> b.contains("event failed") && b.contains("tok-fail") && b.contains("cb-7"));
    }

    @Test
    public void eventTrackerSendsMappedEventsWithRevenueOnlyWhenGiven() {
        // With no token map set yet, the name maps to no token, so nothing is tracked and
        // trackMapped returns false.
        assertFalse(EventTracker.trackMapped("level_up", 1, "USD", null));
        EventTracker.setTokenMap(Collections.singletonMap("level_up", "tok9"));
        // Revenue 1.5 in USD with order "o-1" is tracked under the mapped token "tok9", and all
        // four values are checked on the recorded event below.
        assertTrue(EventTracker.trackMapped("level_up", 1.5, "USD", "o-1"));
        AdjustEvent event = lastAdjustEvent();
        assertEquals("tok9", event.getEventToken());
        assertEquals(1.5, event.getRevenue(), 1e-9);
        assertEquals("USD", event.getCurrency());
        assertEquals("o-1", event.getOrderId());
        // trackSimple sends the same mapped event with no revenue at all.
        EventTracker.trackSimple("level_up");
        assertNull(lastAdjustEvent().getRevenue());
        // An empty currency drops the revenue even though the amount 2 is given.
        EventTracker.trackWithRevenue("level_up", 2, "");
        assertNull(lastAdjustEvent().getRevenue());
    }

    @Test
    public void eventReporterParsesRevenueAndAddsTheHighRevenueEvent() {
        EventReporter reporter = new EventReporter();
        // The token passed here, "evt", is used as is, without the token map, and the amount 2.5
        // is read from the JSON.
        reporter.parseAndReport("evt", "{\"\":2.5}");
        assertEquals("evt", lastAdjustEvent().getEventToken());
        assertEquals(2.5, lastAdjustEvent().getRevenue(), 1e-9);
        // Text that is not JSON still tracks the event, only with no revenue.
        reporter.parseAndReport("evt", "not json");
        assertNull(lastAdjustEvent().getRevenue());

        EventTracker.setTokenMap(Collections.singletonMap("", "tok-rev"));
        int before = Adjust.getTrackedEvents().size();
        PrefsStore.putBoolean("", true); // the high revenue event was sent already
        // With the flag already set, a purchase adds exactly one Adjust event, carrying the order
        // id.
        reporter.reportPurchase(true, 10, "order-1");
        assertEquals(before + 1, Adjust.getTrackedEvents().size());
        assertEquals("order-1", lastAdjustEvent().getOrderId());
        PrefsStore.putBoolean("", false);
        // With the flag cleared, the same amount adds two events: one for the earlier purchase
        // plus two here gives before + 3, the second being the high revenue event.
        reporter.reportPurchase(false, 10, "order-2");
        assertEquals(before + 3, Adjust.getTrackedEvents().size());
    }

    @Test
    public void analyticsTrackerReportsAmountsFromOneCentAndBundlesTypedParams() {
        AnalyticsTracker tracker = new AnalyticsTracker();
        // The event expected below is named after the build's device name, so the test searches
        // for that name among Firebase's events.
        String deviceEvent = android.os.Build.DEVICE;
        // Each JSON value keeps its type in the Bundle: "a" as a string, 1.5 as a double, 3 as an
        // int.
        tracker.logEventWithParams("shop", "{\"s\":\"a\",\"d\":1.5,\"i\":3}");
        Bundle params = firebase().get(firebase().size() - 1).params;
        assertEquals("a", params.getString("s"));
        assertEquals(1.5, params.getDouble("d"), 1e-9);
        assertEquals(3, params.getInt("i"));

        // Resets the stored amount to zero so the thresholds below start from nothing.
        PrefsStore.putFloat("", 0f);
        // 0.005 is below one cent, so no event with the device name is logged.
        tracker.recordJsonAmount("{\"\":0.005}");
        assertFalse(firebase().stream().anyMatch(e -> e.name.equals(deviceEvent)));
        // 0.5 is at least one cent, alone or added to the 0.005 before it, so the event is now
        // logged.
        tracker.recordJsonAmount("{\"\":0.5}");
        assertTrue(firebase().stream().anyMatch(e -> e.name.equals(deviceEvent)));

        // Only events logged after this point are searched, so the earlier device-name event
        // cannot satisfy the check.
        int before = firebase().size();
        PrefsStore.putFloat("", 0f);
        // After another reset, 0.02 with the flag set is above one cent and logs the device-name
        // event.
        tracker.logWithFlag(true, 0.02);
        assertTrue(firebase().subList(before, firebase().size()).stream().anyMatch(e -> e.name.equals(deviceEvent)));
    }

    @Test
    public void usageTrackerSendsTheLaunchOnceAndTheDayTwoEvent() {
        UsageTracker usage = new UsageTracker();
        // Clears requests posted while the tracker was built, so only the launches below are
        // counted.
        GameServerStandIn.reset();
        usage.trackLaunch();
        // A second launch in the same run must not post another launch event.
        usage.trackLaunch();
        awaitEvent(b -> b.contains("\"firebase\":false,\"adjust\":true"));
        // Drains the looper so a second launch post, if one were queued, would have arrived before
        // the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppHost.received("/events").stream().filter(r -> r.body.contains("\"firebase\":false")).count());

        PrefsStore.putLong("", System.currentTimeMillis() - 30 * 3_600_000L); // first seen 30 hours ago
        // With a first-seen time over a day ago, the start sends the day-two event, flagged for
        // both Firebase and Adjust.
        usage.onAppStart();
        awaitEvent(b -> b.contains("\"firebase\":true,\"adjust\":true"));
    }

    @Test
    public void eventLoggerLogsTypedParamsAndPurchasesInCurrencyUnits() {
        EventLogger logger = new EventLogger();
        // Records the size first, so get(before) is the first event this test logs.
        int before = AppEventsLogger.getLoggedEvents().size();
        // The JSON's int and string values become typed parameters on the Facebook event.
        logger.logEvent("tutorial", "{\"step\":2,\"name\":\"intro\"}");
        AppEventsLogger.LoggedEvent event = AppEventsLogger.getLoggedEvents().get(before);
        assertEquals(2, event.parameters.getInt("step"));
        assertEquals("intro", event.parameters.getString("name"));

        // Neither an empty product id nor a zero price logs a purchase, so only the tutorial event
        // is added.
        logger.logPurchase("", "t", 2_500_000, "USD");
        logger.logPurchase("gems", "t", 0, "USD");
        assertEquals(before + 1, AppEventsLogger.getLoggedEvents().size());
        // Prices are micro-units: 2_500_000 / 1_000_000 = 2.5 logged as the value to sum.
        logger.logPurchase("gems", "t", 2_500_000, "USD");
        assertEquals(2.5, AppEventsLogger.getLoggedEvents().get(before + 1).valueToSum, 1e-9);
        // The purchase is also posted to the server, flagged for Facebook.
        awaitEvent(b -> b.contains("\"facebook\":true"));
    }

    @Test
    public void everyAnalyticsMethodPostsItsEvent() throws Exception {
        Analytics analytics = Analytics.getInstance();
        AdInfo ad = new AdInfo();
        ad.setPlacement("home");
        ad.setRevenue(0.25);
        analytics.logAdEvent("banner", "shown", ad);
        analytics.logFlagsEvent("flags", true, false, true);
        analytics.logOptionalFields("fields", "a", null, "c");
        analytics.logKeyValue("kv", "v3");
        analytics.logTimings("session", 1, 3, 2);
        analytics.logTransaction("failure", false, "adid", "msg", "ts", "tok", "cb", new JSONObject("{\"x\":1}"));
        analytics.sendAdjustEventWithParams("adjust", new JSONObject("{\"y\":2}"));
        analytics.reportSdkVersion();
        // Sets the stored device state so the first reportIfChanged sees a change and posts it.
        PrefsStore.putInt("analytics_device_state", 0);
        analytics.reportIfChanged();
        analytics.reportIfChanged(); // unchanged: not sent again
        // each event goes on its own request, in no set order: wait for them all
        String[] parts = {"\"placement\":\"home\"", "\"revenue\":0.25", "\"facebook\":true",
                "\"third\":\"c\"", "\"value\":\"v3\"", "\"duration\":2", "\"callback_id\":\"cb\"",
                "\"x\":1", "\"y\":2", "\"sdk_int\":35", "device_state"};
        // Joins every received body into one string and waits until all fragments appear, in
        // whatever order the posts arrived.
        AppHost.idleUntil(() -> Arrays.stream(parts).allMatch(AppHost.received("/events").toString()::contains));
        // Drains the looper so a duplicate device_state post, if any, would have landed before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        String all = AppHost.received("/events").toString();
        // Equal first and last positions mean device_state appears exactly once.
        assertEquals(all.indexOf("device_state"), all.lastIndexOf("device_state"));
    }
}
