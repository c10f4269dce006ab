/*
 * Connects to the Play install referrer service and, on an OK answer, copies the referrer string
 * into AdsManager, where SessionInfo later reads it. Each startFetch builds its own client, and
 * nothing is cached here.
 */
package app.lifecycle;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import ads.AdsManager;
import ads.util.DeviceUtils;

/**
 * Reads the Play install referrer once and hands it to AdsManager.
 */
public class InstallReferrerFetcher {

    public void startFetch(Context context) {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // getInstallReferrer can throw, for example a RemoteException. That is
                        // logged and leaves the referrer unset.
                        AdsManager.getInstance().setInstallReferrer(client.getInstallReferrer().getInstallReferrer());
                    } catch (Exception e) {
                        DeviceUtils.logException(e);
                    }
                }
                // The connection is ended after any response code, so a failed setup does not keep
                // the service bound. A disconnect is ignored, and no retry is made.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
