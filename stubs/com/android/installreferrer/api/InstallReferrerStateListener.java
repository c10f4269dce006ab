// Stand-in for the Google Play Install Referrer library (com.android.installreferrer.api): not the vendor's code; just enough for this app to run.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
