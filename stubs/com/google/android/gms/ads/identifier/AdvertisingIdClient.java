// Stand-in for Google Play services (com.google.android.gms.*): not the vendor's code; just enough for this app to run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * The device's advertising id. This stand-in device makes its id once (random) and keeps it in memory;
 * it keeps no ad tracking choice. The real call blocks and belongs off the main thread (not enforced here).
 */
public class AdvertisingIdClient {
    private static String deviceAdvertisingId;

    public static final class Info {
        private final String advertisingId;

        public Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }

    }

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (deviceAdvertisingId == null) {
            // The id is random and held only in memory, so each new process gets a new one, unlike
            // Play services, whose id lasts across runs.
            deviceAdvertisingId = UUID.randomUUID().toString();
        }
        return new Info(deviceAdvertisingId);
    }
}
