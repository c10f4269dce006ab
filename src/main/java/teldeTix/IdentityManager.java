/*
 * Gathers device and install identifiers and stores them in PrefsStore under resource-string keys.
 * fetchAdvertisingId and fetchAppInstanceId each start a thread. When Firebase returns the app
 * instance id, syncUserId runs; it sets the Firebase user id from DeviceInfo.getUptime and reposts
 * itself on the main handler while that returns -1. ensureDeviceGuid stores the anonymous device
 * GUID only when none is saved, and the two store methods write a -1 or 0 flag only when it
 * differs from the saved value.
 */
package teldeTix;

import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config3.ResourceStrings;
import ads.util.AppContext;
import ads.util.DebugLogger;
import ads.util.DeviceInfo;
import ads.util.DeviceUtils;
import ads.util.DisplayUtils;
import ads.util.PrefsStore;
import ads.RemoteSettings;

public class IdentityManager {
    /**
     * Consecutive failed syncUserId attempts on this instance; reset to 0 on success.
     */
    private int retryCount;

    /**
     * One shared Runnable, so every retry posts the same object to the handler.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            syncUserId();
        }
    };

    public void fetchAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getAdvertisingIdInfo blocks and cannot run on the main thread, hence the new
                // thread; any exception, including a null info, is caught and passed to
                // logException.
                try {
                    final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getInstance().getContext());
                    final String id = info.getId();

                    // A null or empty id stores nothing, leaving any earlier value in place.
                    if (!TextUtils.isEmpty(id)) {
                        PrefsStore.putSecureString(ResourceStrings.decrypt("", "") , id);
                        DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + id);
                    }
                } catch (final Exception e) {
                    DeviceUtils.logException(e);
                }
            }
        }).start();
    }

    public void syncUserId() {
        final long userId = DeviceInfo.getUptime();
        // -1 means no value yet; any other value, including 0, becomes the user id.
        if (userId != -1) {
            // Reset retry count once we have success
            retryCount = 0;
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).setUserId(String.valueOf(userId));
        } else {
            // Retry every 2 seconds while no value is available
            retryCount++;
            // retryCount is raised before this test, so posts happen for counts 1 through 29: 29
            // retries 2 s apart after the first failure. Once past the limit, later failing calls
            // post nothing, since only success resets the count.
            if (retryCount < 30) { // max 30 retries => ~60 seconds
                DisplayUtils.mainHandler.postDelayed(retryRunnable, 2000); // retry in 2s
            }
        }
    }

    public void fetchAppInstanceId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread only starts the Task; with no executor given, onComplete runs later
                // on the main thread.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // syncUserId runs before the id is stored and does not use it; a
                            // failed task stores nothing and starts no sync.
                            syncUserId();
                            String appInstanceId = task.getResult();
                            PrefsStore.putSecureString(ResourceStrings.decrypt("", ""), appInstanceId);
                    }
                }
            });
            }
        }).start();
    }

    public void ensureDeviceGuid() {
        // The check runs on the calling thread, so two calls made before the first thread finishes
        // each start a thread and each write.
        if (TextUtils.isEmpty(PrefsStore.getSecureString(ResourceStrings.decrypt("", ""), "")))
        {
            new Thread(new Runnable() {
                @Override public void run() {
                    String installationId = AppEventsLogger.getAnonymousAppDeviceGUID(AppContext.getInstance().getContext());
                    PrefsStore.putSecureString(ResourceStrings.decrypt("", ""), installationId);
                }
            }).start();
        }
    }

    public String getStoredId() {
        try {
            final String installationId = PrefsStore.getSecureString(ResourceStrings.decrypt("", ""), "");
            // A missing or empty value and a caught exception both return an empty string, so
            // callers cannot tell them apart.
            if (!TextUtils.isEmpty(installationId)) {
                return installationId.toString();
            }
        } catch (final Exception e) {
            DeviceUtils.logException(e);
        }
        return "";
    }

    public void storeConsentFlag(int consentStatus) {
        // Only -1 and 0 are written, and only when they differ from the stored value; a missing
        // value reads as 0, so storing 0 on a fresh install writes nothing.
        if ((-1 == consentStatus || consentStatus == 0)
                && PrefsStore.getInt(ResourceStrings.decrypt("", ""), 0) != consentStatus) {
            PrefsStore.putInt(ResourceStrings.decrypt("", ""), consentStatus);
        }
    }

    public void storeOptOutFlag(int flag) {
        // Same -1/0 rule and default-0 read as storeConsentFlag.
        if ((-1 == flag || flag == 0)
                && PrefsStore.getInt(ResourceStrings.decrypt("", ""), 0) != flag) {
            PrefsStore.putInt(ResourceStrings.decrypt("", ""), flag);
        }
    }

    public String resolveSetting(String key) {
        // Returns whatever RemoteSettings' getString gives for the key.
        return RemoteSettings.getInstance().getString(key);
    }
}
