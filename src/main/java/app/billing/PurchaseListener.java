/*
 * Receives each purchase that BillingManager accepts as completed.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onPurchase(Purchase p);
}
