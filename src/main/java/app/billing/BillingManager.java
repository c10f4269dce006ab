/*
 * Implements the billing layer on a supplied BillingClient, caching product details by id and
 * reporting purchase progress as UnitReporter events. querySkuDetails registers ids and fetches
 * their details asynchronously. The results go into skuDetailsCache and the returned ids go to the
 * SkuListener; the price and type getters read that cache. launchPurchaseFlow needs cached
 * details; it records the pending product and amount, then launches the client's flow. Results
 * arrive in onPurchasesUpdated, which acknowledges subscriptions before notifying the
 * PurchaseListener and then clears the pending state. queryPurchaseHistory replays past records
 * through the same path via dispatchPurchases.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.util.DebugLogger;
import app.config3.ResourceStrings;

public class BillingManager extends BillingBase {

    /**
     * Set after each launch attempt that reaches the client and cleared at the end of every
     * onPurchasesUpdated; error responses are reported only while it is set.
     */
    private  boolean purchaseFlowActive = false;
    /**
     * Details keyed by product id, filled by query callbacks; every read and write in this class
     * synchronizes on the map itself.
     */
    private  final Map<String, SkuDetails> skuDetailsCache = new HashMap<>();
    private  BillingClient billingClient;
    private  PurchaseListener purchaseListener;
    private  SkuListener skuListener;


    /**
     * Either listener may be null; each notification checks for null before calling it.
     */
    public  BillingManager(BillingClient client,
                                PurchaseListener purchaseListener, SkuListener skuListener) {
        billingClient = client;
        this.purchaseListener = purchaseListener;
        this.skuListener = skuListener;
    }

    /**
     * Classifies by the first product id only; a purchase with no products counts as not a
     * subscription, so it is delivered without acknowledgment.
     */
    private  boolean isSubscriptionPurchase(Purchase purchase) {
        List<String> skus = purchase.getProducts();
        return skus.isEmpty() ? false : isSubscription(skus.get(0));
    }

    /**
     * The cached entry's type decides when present, so the answer for an id can change once its
     * details arrive.
     */
    @Override
    public boolean isSubscription(String sku) {
        synchronized (skuDetailsCache) {
            return skuDetailsCache.containsKey(sku) ?
                    TextUtils.equals(skuDetailsCache.get(sku).getType(), ResourceStrings.decrypt("", "")) :
                    inAppSkus.contains(sku);
        }
    }

    /**
     * Returns an empty string when the id has no cached details.
     */
    @Override
    public String getCurrencyCode(String skuId) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(skuId)) {
                SkuDetails sd = skuDetailsCache.get(skuId);
                if (sd != null) {
                    return sd.getPriceCurrencyCode();
                }
            }
        }
        return "";
    }

    /**
     * Returns 0 for an uncached id, so a caller cannot tell a missing entry from a zero price.
     */
    @Override
    public long getOriginalPriceMicros(String skuId) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(skuId)) {
                SkuDetails sd = skuDetailsCache.get(skuId);
                if (sd != null) {
                    return sd.getOriginalPriceAmountMicros();
                }
            }
        }
        return 0;
    }

    @Override
    public long getPriceMicros(String skuId) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(skuId)) {
                SkuDetails sd = skuDetailsCache.get(skuId);
                if (sd != null) {
                    return sd.getPriceAmountMicros();
                }
            }
        }
        return 0;
    }

    /**
     * Purchases not in the PURCHASED state, e.g. pending ones, are dropped with only a log line.
     */
    private  void handlePurchase(Purchase p) {
        DebugLogger.debug(ResourceStrings.decrypt("", ""), String.format(ResourceStrings.decrypt("", ""), p.isAcknowledged(), p.getPurchaseState(), p.getOriginalJson()));
        if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        } else if (isSubscriptionPurchase(p)) {
            // A subscription is acknowledged first, and the listener hears of it only from the
            // acknowledgment callback with an OK code; a failed acknowledgment therefore produces
            // no notification.
            AcknowledgePurchaseParams ackPurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(p.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(ackPurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        if (purchaseListener != null) {
                            purchaseListener.onPurchase(p);
                        }
                        DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + p.getOriginalJson());
                    }
                }
            });
        } else {
            // Other products are delivered at once, without acknowledgment.
            if (purchaseListener != null) {
                purchaseListener.onPurchase(p);
            }
            DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + p.getOriginalJson());

            // Clears the pending fields only when the purchase carries both a product id and an
            // order id.
            if (!TextUtils.isEmpty(getFirstSku(p)) && !TextUtils.isEmpty(p.getOrderId())) {
                resetPendingState();
            }
        }
        DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + p + ResourceStrings.decrypt("", "") + p.getSignature() + p.isAutoRenewing());
    }

    @Override
    public boolean launchPurchaseFlow(Activity activity, String skuId,
                                      String accountId,
                                      long amountMicros,
                                      String basePlanId,
                                      final String offerId) {
        // The start event is sent before any check, so it fires even when the launch is then
        // refused.
        String eventName = UnitReporter.eventPurchaseStart;
        String categoryData;
        String categoryKey;
        if (isSubscription(skuId)) {
            categoryData = "";
            categoryKey = "";
        } else {
            categoryData = "";
            categoryKey = "";
        }
        // For example, 2990000 micros / 1000000.0 gives 2.99; an uncached id gives 0.0 because
        // getOriginalPriceMicros returns 0.
        double amount = getOriginalPriceMicros(skuId) / 1000000.0; // micros to currency units
        UnitReporter.reportEvent(eventName, null,
                skuId, ResourceStrings.decrypt(categoryData, categoryKey), amountMicros, null,
                amount, getCurrencyCode(skuId), 0, null, null);


        // The lookup, the pending-field writes and the launch all run under the cache lock, so the
        // details cannot be replaced between the check and their use.
        synchronized (skuDetailsCache) {
            if (!skuDetailsCache.containsKey(skuId)) {
                // We cannot purchase an item which we don't have SkuDetails for.
                logPurchaseEvent(skuId, amountMicros, false, UnitReporter.toJsonValue(ResourceStrings.decrypt("", "")));
                return false;
            }
            // Recorded before launching so that the launch event and any later error report in
            // onPurchasesUpdated can name the product and amount.
            pendingSku = skuId;
            pendingAmountMicros = amountMicros;

            return launchBillingFlow(activity, skuDetailsCache.get(skuId), accountId, amountMicros);
        }
    }

    @Override
    public String getPrice(String skuId) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(skuId)) {
                SkuDetails sd = skuDetailsCache.get(skuId);
                if (sd != null) {
                    return sd.getPrice();
                }
            }
        }
        return "";
    }

    public boolean launchBillingFlow(Activity activity, SkuDetails skuDetails,
                                     String accountId, long amountMicros) {
        boolean res = false;

        // Missing details are reported as a failed launch, which also resets the pending fields.
        if (skuDetails == null) {
            logPurchaseEvent(pendingSku, amountMicros, false, UnitReporter.toJsonValue(ResourceStrings.decrypt("", "")));
            return false;
        } else if (!billingClient.isReady()) {
            DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            return false;
        }

        DebugLogger.verbose(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + accountId + ResourceStrings.decrypt("", "") + amountMicros);

            String profileId = "";
            try {

                profileId = String.valueOf(amountMicros);
            } catch (Exception e) {

            }

        BillingFlowParams flowParams;
        // The account and profile fields are attached only when both are non-empty; the profile
        // value is the amount in micros as text, which String.valueOf never leaves empty.
        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(profileId)) {

            flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(accountId)
                    .setObfuscatedProfileId(profileId)
                    .build();
        } else {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        }

        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        // OK only means the client accepted the launch request; the purchase outcome arrives later
        // through onPurchasesUpdated.
        res = (result.getResponseCode() == BillingResponseCode.OK);

        // Log the result together with the response code and debug message.
        logPurchaseEvent(pendingSku,  amountMicros, res,
                UnitReporter.toJsonWithCode(result.getResponseCode(),
                        result.getDebugMessage()));
        // Mark the flow as active so a later failure in onPurchasesUpdated gets reported.
        purchaseFlowActive = true;

        return res;
    }

    /**
     * Sends a flow-launched or a flow-failed event. Success drops the error text, and failure also
     * clears the pending fields. An exception while reporting is printed and swallowed, so the
     * purchase path carries on.
     */
    private  void logPurchaseEvent(String skuId, long amountMicros, boolean isSuccess,
                                        String errorMessage) {
        try {

            String eventName = isSuccess ? UnitReporter.eventFlowLaunched :
                    UnitReporter.eventFlowFailed;
            if (isSuccess) {
                errorMessage = null;
            }


            String categoryData;
            String categoryKey;
            if (isSubscription(skuId)) {
                categoryData = "";
                categoryKey = "";
            } else {
                categoryData = "";
                categoryKey = "";
            }
            // The reported amount comes from the cached original price, while amountMicros is the
            // caller's value, so the two can differ.
            double amount = getOriginalPriceMicros(skuId) / 1000000.0;

            UnitReporter.reportEvent(eventName, errorMessage,
                    skuId, ResourceStrings.decrypt(categoryData, categoryKey), amountMicros, null, amount,
                    getCurrencyCode(skuId), 0, null, null);


            if (!isSuccess) {
                resetPendingState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int resCode = billingResult.getResponseCode();
        // OK with a null list falls through to the error branch below.
        if (resCode == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else
        // Handle any other error responses.
        {
            if (purchaseFlowActive) {
                // Only report when launchPurchaseFlow was called previously.
                String error = UnitReporter.toJsonWithCode(resCode,
                        billingResult.getDebugMessage());
                DebugLogger.debug(ResourceStrings.decrypt("", ""), error);

                // Report the error only if the SKU is known from a prior launchPurchaseFlow() call.
                if (!TextUtils.isEmpty(pendingSku)) {

                    String pendingSkuEventName = UnitReporter.eventPurchaseError;
                    String currentItemSkuId = pendingSku;
                    String categoryData;
                    String categoryKey;
                    if (isSubscription(pendingSku)) {
                        categoryData = "";
                        categoryKey = "";
                    } else {
                        categoryData = "";
                        categoryKey = "";
                    }
                    // Uses the cached original price for the amount but the caller's
                    // pendingAmountMicros for the amount field, as the launch events do.
                    double amount = getOriginalPriceMicros(pendingSku) / 1000000.0;

                    UnitReporter.reportEvent(pendingSkuEventName, error,
                            currentItemSkuId, ResourceStrings.decrypt(categoryData, categoryKey), pendingAmountMicros, null, amount,
                            getCurrencyCode(pendingSku), 0, null, null);

                }
            }
        }

        // Either way, the flow is over and the pending state is cleared.
        purchaseFlowActive = false;
        resetPendingState();
    }

    /**
     * Returns null for a null purchase, an empty product list or an empty first id, so callers
     * need only an emptiness check.
     */
    private  String getFirstSku(Purchase purchase) {
        if (purchase == null)
            return null;
        List<String> skus = purchase.getSkus();
        if (skus.isEmpty())
            return null;
        String firstSku = skus.get(0);
        return TextUtils.isEmpty(firstSku) ? null : firstSku;
    }

    @Override
    void
    queryPurchaseHistory(final boolean isSubscriptions) {
        // Does nothing without a client; the feature-support check applies only to the
        // non-subscription query.
        if (billingClient == null)
            return;
        if (!isSubscriptions && !isBillingSupported(billingClient))
            return;
        billingClient.queryPurchaseHistoryAsync(
                isSubscriptions ? ResourceStrings.decrypt("", "") : ResourceStrings.decrypt("", ""), new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        // Any exception while rebuilding or dispatching the records is printed and
                        // dropped.
                        try {


                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                // Translate each purchase history record to a Purchase object.
                                List<Purchase> objects = new ArrayList<>();
                                for (PurchaseHistoryRecord record : purchasesList) {
                                    // Each history record is rebuilt as a Purchase from its JSON
                                    // and signature, so handlePurchase treats it like a live
                                    // purchase, including the acknowledgment step.
                                    Purchase p = new Purchase(record.getOriginalJson(),
                                            record.getSignature());
                                    objects.add(p);
                                }
                                DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", "") + billingResult + ResourceStrings.decrypt("", "") + objects);
                                // Handled like a successful purchases update.
                                dispatchPurchases(objects);
                            } else {
                                DebugLogger.debug(ResourceStrings.decrypt("", ""), String.format(ResourceStrings.decrypt("", ""), billingResult
                                        .getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replaying through onPurchasesUpdated also clears purchaseFlowActive and the pending fields,
     * so a history query during an open flow ends that flow's error reporting.
     */
    public void dispatchPurchases(List<Purchase> purchases) {
        if (billingClient != null && billingClient.isReady()) {
            DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            // A synthetic OK result makes onPurchasesUpdated take its success path for the
            // supplied list.
            BillingResult.Builder pb = BillingResult.newBuilder();
            pb.setResponseCode(BillingResponseCode.OK);
            onPurchasesUpdated(pb.build(), purchases);
        } else {
            DebugLogger.debug(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
        }
    }

    /**
     * Copies the set in its iteration order, because the params builder takes a list.
     */
    private  List<String> toList(Set<String> set) {
        Iterator<String> iter = set.iterator();
        List<String> result = new ArrayList<>();
        while (iter.hasNext()) {
            result.add(iter.next());
        }
        return result;
    }

    @Override
    public void querySkuDetails(final String skuType, Set<String> skus) {
        // Ids are registered before the query runs, so they stay registered even if it fails.
        if (TextUtils.equals(ResourceStrings.decrypt("", ""), skuType)) {
            subscriptionSkus.addAll(skus);
        } else {
            inAppSkus.addAll(skus);
        }
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(toList(skus)).setType(skuType);

        billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK &&
                                skuDetailsList != null) {
                            synchronized (skuDetailsCache) {
                                for (SkuDetails sd : skuDetailsList) {
                                    // Each returned entry replaces any earlier details cached
                                    // under the same id.
                                    skuDetailsCache.put(sd.getSku(), sd);
                                }
                            }
                        }
                        // Called on every response; notifySkuDetails itself ignores non-OK
                        // results.
                        notifySkuDetails(billingResult, skuType, skuDetailsList);
                    }
                });
    }

    private  void notifySkuDetails(BillingResult billingResult, String skuType,
                                        List<SkuDetails> skuDetailsList) {
        // Forwards only OK, non-empty results. The listener gets the ids actually returned, in
        // list order, which may be fewer than were requested.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            if (skuDetailsList.isEmpty()) {
                return;
            }
            // The flag follows the query's type rather than each entry's type, so one notification
            // never mixes kinds.
            boolean isSubscription = ResourceStrings.decrypt("", "").equals(skuType);
            String[] skus = new String[skuDetailsList.size()];
            for (int i = 0; i < skuDetailsList.size(); i++) {
                skus[i] = skuDetailsList.get(i).getSku();
            }
            if (skuListener != null) {
                skuListener.onSkuListResult(billingResult, isSubscription, skus);
            }
            return;
        }
    }

    @Override
    public String getOriginalPrice(String skuId) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(skuId)) {
                SkuDetails sd = skuDetailsCache.get(skuId);
                if (sd != null) {
                    return sd.getOriginalPrice();
                }
            }
        }
        return "";
    }
}
