/*
 * Checks RemoteSettings refresh, the daily SessionState flag, and SessionInfo's user id and tags
 * under Robolectric. The first test writes a cached settings file and serves fresh settings from
 * the local server. It expects refresh to apply the cache at once, then the server's copy, which
 * is written back to the file and kept when a later request finds no settings. The second test
 * checks the first-of-day flag, the user id after ConfigSync, and the referrer and attribution
 * channel reaching SessionInfo's tags.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.android.installreferrer.api.InstallReferrerClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.util.PrefsStore;
import app.lifecycle.InstallReferrerFetcher;
import configSync.ConfigSync;
import gameserver.GameServerStandIn;
import testsupport.AppHost;

// The settings document's keys are blank constants: its values sit under "" (see ConfigParsingTest).
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    private static String settings(String token) {
        // Builds a settings document with the token and a segment nested two levels under blank
        // keys; the cached and fresh copies differ only in the token.
        return "{\"\":{\"\":{\"adjust_app_token\":\"" + token + "\",\"segment\":\"whales\"}}}";
    }

    @Test
    public void refreshAppliesTheCacheThenTheServersSettingsAndCachesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This path has to match the file RemoteSettings reads, remote_settings.json in the app's
        // files directory.
        File cache = new File(app.getFilesDir(), "remote_settings.json");
        Files.write(cache.toPath(), settings("cached").getBytes(StandardCharsets.UTF_8));
        AppHost.startServer();
        GameServerStandIn.setSettings(settings("fresh"));

        RemoteSettings remote = RemoteSettings.getInstance();
        remote.refresh();
        // Straight after refresh the cached token is already in place, before any server reply.
        assertEquals("cached", remote.getToken());
        AppHost.idleUntil(() -> "fresh".equals(remote.getToken()));
        assertEquals("whales", remote.getString("segment"));
        assertEquals("whales", remote.getExtras().get("segment"));
        // The fresh document has been written back over the cache file.
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("fresh"));

        GameServerStandIn.setSettings(null); // no settings: the server answers 404
        int asked = AppHost.received("/settings").size();
        remote.refresh();
        AppHost.idleUntil(() -> AppHost.received("/settings").size() > asked);
        Thread.sleep(200);
        // The sleep and the idle give the failed reply time to be handled before checking that the
        // earlier token was kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fresh", remote.getToken());
    }

    @Test
    public void sessionStateAndSessionInfoFollowTheDayTheUserAndTheInstall() throws Exception {
        SessionState.start(); // the app started already today
        assertFalse(SessionState.isFirstOfDay());
        // Setting the last day to 0 makes the next start count as the first of the day.
        PrefsStore.putInt("session_last_day", 0);
        SessionState.start();
        assertTrue(SessionState.isFirstOfDay());

        // The user id is empty until ConfigSync has run against the server.
        assertEquals("", SessionInfo.getInstance().getUserId());
        AppHost.startServer();
        ConfigSync.getInstance().sync();
        AppHost.idleUntil(() -> !SessionInfo.getInstance().getUserId().isEmpty());
        assertEquals(String.valueOf(ConfigSync.getInstance().getUserId()), SessionInfo.getInstance().getUserId());

        InstallReferrerClient.setReferrer("utm_source=play");
        new InstallReferrerFetcher().startFetch(RuntimeEnvironment.getApplication());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        Adjust.setAttribution(attribution);
        // The referrer and the attribution both arrive asynchronously, so each is awaited before
        // the tags are checked.
        AppHost.idleUntil(() -> "utm_source=play".equals(AdsManager.getInstance().getInstallReferrer()));
        AppHost.idleUntil(() -> "Organic".equals(AdsManager.getInstance().getChannel()));
        assertEquals("Organic", SessionInfo.getInstance().getTags().get("channel"));
        assertEquals("utm_source=play", SessionInfo.getInstance().getTags().get("referrer"));
    }
}
