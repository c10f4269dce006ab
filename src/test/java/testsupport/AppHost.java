/*
 * Holds static helpers only: startServer reads its URL from the application's manifest meta-data,
 * idleUntil steps Robolectric's main looper while giving other threads real time, and received
 * filters the requests GameServerStandIn recorded by path.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

import gameserver.GameServerStandIn;

/** The host's part in tests: the game server's stand-in and the main looper. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the game server's stand-in at the address of the manifest's setting. */
    public static void startServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // metaData is filled only because GET_META_DATA is passed; without that flag it is null.
        String url = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("game_server_url");
        GameServerStandIn.start(url);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most 10 s of real time). */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because each idleFor moves the looper's clock on
        // without any real waiting.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            // Each pass moves looper time on by 100 ms and then sleeps 5 ms, so a condition met at
            // 1.5 s of looper time takes 15 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until either the condition holds
                // or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The requests the server's stand-in received on this path. */
    public static List<GameServerStandIn.Received> received(String path) {
        return GameServerStandIn.getReceived().stream()
                .filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }
}
