/*
 * Reads the device advertising ID on a shared background executor and, when it is non-empty, saves
 * it through PrefsStore and writes it to the debug log.
 */
package app.advertising;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ads.util.AppContext;
import ads.util.DebugLogger;
import ads.util.ExecutorHolder;
import ads.util.PrefsStore;
import app.config3.ResourceStrings.Decryptor;

public class AdvertisingIdFetcher implements Runnable {
    public void fetchAsync() {
        // Runs on the executor because getAdvertisingIdInfo blocks and must not be called on the
        // main thread.
        ExecutorHolder.getInstance().getExecutor().execute(this);
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info info =
                    AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getInstance().getContext());
            String id = info.getId();
            // A null or empty ID skips both the store and the log, so any previously saved value
            // stays in place.
            if (!TextUtils.isEmpty(id)) {
                PrefsStore.putSecureString(
                        Decryptor.decrypt("", ""), id);
                DebugLogger.debug(
                        Decryptor.decrypt("", ""),
                        Decryptor.decrypt("", "") + id);
            }
        } catch (Exception ignored) {
            // The advertising ID is optional; failures are silently ignored.
        }
    }
}
