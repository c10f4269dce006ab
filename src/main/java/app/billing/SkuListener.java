/*
 * Receives the product ids returned by a successful details query.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public interface SkuListener {
    void onSkuListResult(BillingResult billingResult, boolean isSubscription, String[] skuKeys);
}
