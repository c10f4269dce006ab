// Stand-in for the Google Play Install Referrer library (com.android.installreferrer.api): not the vendor's code; just enough for this app to run.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Client of the stand-in install referrer service. The referrer starts as "" (no referrer); only
 * setReferrer (a test's call) changes it.
 */
public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    public static final class Builder {
        private Builder() {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    private static String referrer = "";

    /** Sets the referrer every client answers from now on (a test's call). */
    public static synchronized void setReferrer(String installReferrer) {
        referrer = installReferrer == null ? "" : installReferrer;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    // Bumped by startConnection and endConnection, so a setup answer made stale by endConnection is dropped.
    private int connection;

    private InstallReferrerClient() {
    }

    /** Answers onInstallReferrerSetupFinished(OK) on the main looper; the client is ready from then on. */
    public void startConnection(final InstallReferrerStateListener listener) {
        final int id;
        synchronized (this) {
            id = ++connection;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (InstallReferrerClient.this) {
                    if (id != connection) {
                        return;
                    }
                    ready = true;
                }
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!isReady()) {
            throw new RemoteException("Install referrer service not connected");
        }
        synchronized (InstallReferrerClient.class) {
            return new ReferrerDetails(referrer);
        }
    }

    public synchronized void endConnection() {
        connection++;
        ready = false;
    }
}
