/*
 * Checks the session timing that UnityActivity drives. While the activity is in front, a timing
 * report with a 30000 ms duration is posted every thirty seconds, all under one session name. A
 * resume after a minute away starts reports under a new name. sessions() turns the received
 * "/events" bodies into the set of distinct session names, which is what both checks count.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.talroro.bitmovin.unity.UnityActivity;

import gameserver.GameServerStandIn;
import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackingTest {

    // The sessions named in the timing reports the server received.
    private static Set<String> sessions() throws Exception {
        // The LinkedHashSet drops repeated names, so its size is the number of distinct sessions,
        // in order of first report.
        Set<String> names = new LinkedHashSet<>();
        for (GameServerStandIn.Received r : AppHost.received("/events")) {
            // Each body is parsed as JSON; a body that is not JSON throws, which is why callers
            // declare or catch Exception.
            JSONObject event = new JSONObject(r.body);
            if (event.has("duration")) {
                names.add(event.getString("event"));
            }
        }
        return names;
    }

    @Test
    public void sessionIsTimedEveryThirtySecondsAndRenewedAfterFortySecondsAway() throws Exception {
        AppHost.startServer();
        ActivityController<UnityActivity> activity = Robolectric.buildActivity(UnityActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears what startup posted, so only the timed reports below are counted.
        GameServerStandIn.reset();
        // Idling 61 seconds covers the 30- and 60-second ticks, giving the two reports awaited
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHost.idleUntil(() -> AppHost.received("/events").stream().filter(r -> r.body.contains("\"duration\":30000")).count() == 2);
        assertEquals(1, sessions().size());

        // The device sleeps: no report for a minute, then the activity comes back.
        activity.pause();
        // The clock moves a minute while paused, so the resume sees the app away longer than forty
        // seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        activity.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // sessions() may throw while a body is read; the wait treats that as not yet done and
        // polls again.
        AppHost.idleUntil(() -> {
            try {
                return sessions().size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(sessions().size() == 2);
    }
}
