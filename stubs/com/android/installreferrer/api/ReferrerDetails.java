// Stand-in for the Google Play Install Referrer library (com.android.installreferrer.api): not the vendor's code; just enough for this app to run.
package com.android.installreferrer.api;

/** The install referrer as it stood when getInstallReferrer was called. */
public final class ReferrerDetails {

    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
