package app.advertising;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ads.util.Analytics2.AppContext;
import ads.util.Analytics2.DebugLogger;
import ads.util.Analytics2.ExecutorProvider;
import ads.util.Analytics2.PrefsStore;
import app.config3.Decryptor;

public class AdvertisingIdFetcher implements Runnable {
    public void fetchAsync() {
        ExecutorProvider.getInstance().getExecutor().execute(this);
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info info =
                    AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getInstance().getContext());
            String id = info.getId();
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
