// Stand-in for the Google Play Install Referrer library (com.android.installreferrer.api): not the vendor's code; just enough for this app to run.
package com.android.installreferrer.api;

/** The install referrer as it stood when getInstallReferrer was called. */
public final class ReferrerDetails {

    private final String installReferrer;
    private final long referrerClickTimestampSeconds;
    private final long installBeginTimestampSeconds;

    ReferrerDetails(String installReferrer, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    @Override
    public String toString() {
        return "ReferrerDetails{installReferrer=" + installReferrer + ", referrerClickTimestampSeconds="
                + referrerClickTimestampSeconds + ", installBeginTimestampSeconds=" + installBeginTimestampSeconds + "}";
    }
}
