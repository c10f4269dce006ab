// Stand-in for Google Play Billing (com.android.billingclient.api): not the vendor's code; just enough for this app to run.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
