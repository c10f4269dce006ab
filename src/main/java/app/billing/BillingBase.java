/*
 * Holds the shared state and the contract for a billing layer over the Play Billing client.
 * Subclasses supply price lookups, purchase launching, purchase-update handling, and product and
 * history queries. The base keeps the registered product id sets and the fields that describe one
 * in-flight purchase. A subclass fills the pending fields when a flow starts. resetPendingState
 * returns them to their empty values when the flow ends or fails.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import app.config3.ResourceStrings;

public abstract class BillingBase {
    protected  final String logTag = ResourceStrings.decrypt("", "");
    public  abstract boolean isSubscription(String skuId);

     /**
      * Sets the amount back to -1, which is the amount's "nothing pending" value and matches the
      * field initialisers, so an empty pendingSku reliably means no flow is running.
      */
     protected  void resetPendingState() {
        pendingSku = null;
        pendingAmountMicros = -1;
        pendingBasePlanId = null;
        pendingOfferId = null;
    }

     /**
      * Product ids registered by detail queries, split by the type passed with each query.
      */
     protected  final Set<String> subscriptionSkus =
            new HashSet<>();
     protected  final Set<String> inAppSkus =
            new HashSet<>();
     protected  String pendingSku = null;
     /**
      * Amount in micros (millionths of a currency unit) for the pending purchase, or -1 when none
      * is pending.
      */
     protected  long pendingAmountMicros = -1;
     protected  String pendingBasePlanId = null;
     protected  String pendingOfferId = null;

    // Formatted price of a SKU (e.g. "$2.00")
    public  abstract String getPrice(String skuId);
    
    // Original price of a SKU, before any promotion
    public abstract String getOriginalPrice(String skuId);
    
    public  abstract long getPriceMicros(String skuId);
      
    
    /**
     * A null client counts as unsupported; otherwise only an OK response code from the feature
     * query counts as supported.
     */
    protected  boolean isBillingSupported(BillingClient clnt) {
        if (clnt == null) {
            return false;
        }
        BillingResult res =
                clnt.isFeatureSupported(ResourceStrings.decrypt("", ""));
        return res.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    
    // Currency code of the SKU's price (e.g. "USD")
    public  abstract String getCurrencyCode(String skuId);
    
    // in millionths of a currency unit
    public  abstract long getOriginalPriceMicros(String skuId);


    protected  JSONArray getJsonArray(String key) {
        return null;
    }


    /**
     * The result says whether the flow was launched, not whether the purchase completed.
     */
    abstract boolean launchPurchaseFlow(Activity activity, String skuId, String accountId, long amountMicros,
                                        String basePlanId, final String offerId);


    /**
     * Receives purchase results from the billing client, and also replayed history records.
     */
    abstract void onPurchasesUpdated(BillingResult res, List<Purchase> list);


    public abstract void querySkuDetails(final String skuType, Set<String> skus);


    abstract void queryPurchaseHistory(boolean isSubscriptions);

}
