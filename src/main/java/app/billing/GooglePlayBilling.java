/*
 * Wraps a Google Play BillingClient. querySkuDetails fills a locked cache of ProductDetails keyed
 * by product id, and the price, currency and offer getters read that cache. For one-time products
 * they use the one-time offer; for subscriptions they use the first offer's pricing phases.
 * launchPurchaseFlow records the pending purchase, picks an offer token, starts the billing flow
 * and reports start, launch and failure events through UnitReporter. Results arrive in
 * onPurchasesUpdated, which sends each purchased item to handlePurchase; purchase history is
 * rebuilt into Purchase objects and replayed through the same path. Until a product's details are
 * cached, its price getters return empty or zero and launchPurchaseFlow returns false.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config3.ResourceStrings.Decryptor;
import ads.util.DebugLogger;
import ads.util.DeviceUtils;

/**
 * Billing client wrapper that normalizes Google Play Billing product
 * details for both subscriptions and one-time products.
 **/
public class GooglePlayBilling extends BillingBase {

    /**
     * Used for acknowledging, launching flows and querying details and history.
     * queryPurchaseHistory, handleRestoredPurchases and querySkuDetails check it for null;
     * launchBillingFlow and handlePurchase call it directly.
     */
    private BillingClient billingClient;
    /**
     * Filled only by the querySkuDetails callback. The map is also the lock for every cached read
     * and for the whole of launchPurchaseFlow, so the async callback's writes do not interleave
     * with callers' reads. Java monitors are reentrant, so getters holding the lock can call
     * isSubscription, which takes it again.
     */
    private final Map<String, ProductDetails> productDetailsCache = new HashMap<>();
    /**
     * Gets the returned product ids after a successful details query; it may be null and is
     * checked before each call.
     */
    private SkuListener productListener;
    private PurchaseListener purchaseListener;
    /**
     * Set after any billingClient.launchBillingFlow call, whether or not the launch was accepted.
     * onPurchasesUpdated uses it to decide whether a failed update is reported as a purchase error
     * for the pending SKU, and clears it on every failure.
     */
    private boolean flowLaunched = false;

    /**
     * Creates a new billing client wrapper.
     *
     * @param billingClient  Google Play billing client instance
     * @param purchaseListener listener for purchase updates
     * @param productListener listener for product details results
     */
    public GooglePlayBilling(BillingClient billingClient, PurchaseListener purchaseListener, SkuListener productListener) {
        this.billingClient = billingClient;
        this.purchaseListener = purchaseListener;
        this.productListener = productListener;
    }

    private long parseJsonLong(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return object.optLong(UnitReporter.amountKey, 0L);
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Only the first product of the purchase decides. A purchase with no products counts as a
     * non-subscription and takes the branch in handlePurchase that does not acknowledge.
     */
    private boolean isPurchaseSubscription(Purchase purchase) {
        List<String> products = purchase.getProducts();
        return !products.isEmpty() && isSubscription(products.get(0));
    }

    /**
     * A cached product is judged by comparing its product type with a string from Decryptor. An
     * uncached id falls back to membership in subscriptionSkus. querySkuDetails adds to that set
     * before sending the query, so an id queried as a subscription counts as one even before its
     * details arrive.
     */
    @Override
    public boolean isSubscription(String skuId) {
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(skuId)) {
                return TextUtils.equals(productDetailsCache.get(skuId).getProductType(), Decryptor.decrypt("", ""));
            }
            return subscriptionSkus.contains(skuId);
        }
    }

    /**
     * Resolves the currency code for the requested SKU, using the subscription pricing phase when applicable.
     *
     * @param item in-app or subscription sku identifier
     * @return currency code, an empty string when unavailable
     */
    @Override
    public String getCurrencyCode(String item) {
        // Subscriptions read only the first phase of the first offer, the same phase
        // getPriceMicros and getPrice use, so currency, amount and text stay consistent. A missing
        // cache entry, null details, no offers or no phases each give "".
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(item)) {
                ProductDetails details = productDetailsCache.get(item);
                if (details != null) {
                    if (!isSubscription(item)) {
                        return details.getOneTimePurchaseOfferDetails() == null ? "" : details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    }
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                        if (!phases.isEmpty()) {
                            return phases.get(0).getPriceCurrencyCode();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns cached subscription offer metadata for the given SKU (in-app products return null).
     */
    @Override
    public JSONArray getJsonArray(String sku) {
        // Builds one JSON object per subscription offer holding the base plan id, offer id, offer
        // token and price fields. It returns null for in-app products, for uncached SKUs, and for
        // a subscription with no offers, never an empty array.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku))  {
                ProductDetails details = productDetailsCache.get(sku);
                if (details != null && isSubscription(sku)) {
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                    JSONArray result = new JSONArray();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        try {
                            for (ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
                                String offerId = offer.getOfferId();
                                JSONObject object = new JSONObject();
                                object.put(Decryptor.decrypt("", ""), offer.getBasePlanId());
                                object.put(Decryptor.decrypt("", ""), offerId);
                                object.put(Decryptor.decrypt("", ""), offer.getOfferToken());

                                List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                                // The last phase supplies the first pair of price fields and the
                                // first phase supplies the second pair plus the currency.
                                ProductDetails.PricingPhase lastPricingPhase = pricingPhases.get(pricingPhases.size() - 1);
                                if (pricingPhases.size() > 0) {
                                    // With a single phase, first and last are the same object, so
                                    // both price pairs are equal. For an offer with a free phase
                                    // followed by 4990000 micros, the last-phase amount is 4990000
                                    // and the first-phase amount is 0.
                                    ProductDetails.PricingPhase firstPricingPhase = pricingPhases.get(0);
                                    object.put(Decryptor.decrypt("", ""), lastPricingPhase.getPriceAmountMicros());
                                    object.put(Decryptor.decrypt("", ""), lastPricingPhase.getFormattedPrice());
                                    object.put(Decryptor.decrypt("", ""), firstPricingPhase.getPriceAmountMicros());
                                    object.put(Decryptor.decrypt("", ""), firstPricingPhase.getFormattedPrice());
                                    object.put(Decryptor.decrypt("", ""), firstPricingPhase.getPriceCurrencyCode());
                                }

                                result.put(object);
                            }
                        } catch (Exception ignored) {
                            // Any failure while building discards the whole array and returns null
                            // rather than a partial list.
                            DeviceUtils.logException(ignored);
                            return null;
                        }
                        return result;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Retrieve the canonical price in micros for the requested SKU.
     *
     * @param sku product identifier
     * @return price in micros, or {@code 0L} when unavailable
     */
    @Override
    public long getPriceMicros(String sku) {
        // Uses the same offer and phase choice as getCurrencyCode. A subscription whose first
        // offer starts with a free phase therefore reports 0 here, while getOriginalPriceMicros
        // reports the later phase.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails details = productDetailsCache.get(sku);
                if (details != null) {
                    if (!isSubscription(sku)) {
                        return details.getOneTimePurchaseOfferDetails() == null ? 0L : details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                        if (!phases.isEmpty()) {
                            return phases.get(0).getPriceAmountMicros();
                        }
                    }
                }
            }
        }
        return 0L;
    }


    /**
     * Only PURCHASED purchases proceed; any other state returns here without reaching the
     * listener. Subscriptions are acknowledged first, and the listener hears of them only when the
     * acknowledgement returns OK. A non-OK acknowledgement leaves the listener uncalled. One-time
     * purchases go straight to the listener; nothing in this method acknowledges or consumes them.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        if (isPurchaseSubscription(purchase)) {
            AcknowledgePurchaseParams ackPurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // The acknowledgement answer arrives later in this callback, so for subscriptions the
            // listener call comes after the debug log at the end of the method.
            billingClient.acknowledgePurchase(ackPurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (purchaseListener != null) {
                            purchaseListener.onPurchase(purchase);
                        }
                        DebugLogger.verbose(
                                Decryptor.decrypt("", ""),
                                Decryptor.decrypt("", "") + purchase.getOriginalJson());
                    }
                }
            });
        } else {
            if (purchaseListener != null) {
                purchaseListener.onPurchase(purchase);
            }
            DebugLogger.verbose(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", "") + purchase.getOriginalJson());
            // Pending state is cleared here only for one-time purchases that carry both a product
            // id and an order id; the subscription branch leaves it untouched.
            if (!TextUtils.isEmpty(getPurchaseProductId(purchase)) && !TextUtils.isEmpty(purchase.getOrderId())) {
                resetPendingState();
            }
        }
        // Runs for both branches straight away, before any acknowledgement result.
        DebugLogger.debug(
                Decryptor.decrypt("", ""),
                Decryptor.decrypt("", "") + purchase
                + Decryptor.decrypt("", "") + purchase.getSignature()
                + purchase.isAutoRenewing());
    }

    /**
     * Starts a purchase flow for the requested SKU.
     *
     * @param activity          launching activity
     * @param sku               product identifier
     * @param accountId         obfuscated account identifier attached to the billing flow
     * @param priceMicros       expected price in micros
     * @param basePlanId        base plan to select for subscriptions
     * @param offerId           optional offer to select for subscriptions
     */
    @Override
    public boolean launchPurchaseFlow(Activity activity, String sku, String accountId, long priceMicros, String basePlanId, String offerId) {
        // The start event is reported before the cache check, so it is sent even when the flow
        // cannot launch. Cached micros are divided by 1e6 to report units, so 4990000 becomes
        // 4.99.
        UnitReporter.reportEvent(UnitReporter.eventPurchaseStart, null, sku, isSubscription(sku) ?
                Decryptor.decrypt("", "") :
                Decryptor.decrypt("", ""),
                priceMicros, null, getPriceMicros(sku) / 1e6, getCurrencyCode(sku), getOriginalPriceMicros(sku) / 1e6,
                basePlanId, offerId);
        // The cache lock is held across the whole launch, including the billing client call.
        synchronized (productDetailsCache) {
            if (!productDetailsCache.containsKey(sku)) {
                // An uncached SKU is reported as a failed flow. Through logPurchaseResult this
                // also calls resetPendingState.
                logPurchaseResult(sku, priceMicros, false, UnitReporter.toJsonValue(Decryptor.decrypt("", "")), basePlanId, offerId);
                return false;
            }
            // The pending fields are set before launching so that onPurchasesUpdated can report an
            // error against this SKU and plan. A failed launch reported through logPurchaseResult
            // resets them.
            pendingSku = sku;
            pendingAmountMicros = priceMicros;
            pendingBasePlanId = basePlanId;
            pendingOfferId = offerId;
            return launchBillingFlow(activity, sku, productDetailsCache.get(sku), accountId, priceMicros, basePlanId, offerId);
        }
    }

    /**
     * Resolves the localized price string for the SKU, honoring subscription pricing phases.
     *
     * @param sku product identifier
     * @return localized price string, empty when unavailable
     */
    @Override
    public String getPrice(String sku) {
        // Subscriptions return the formatted text of the first phase of the first offer, which may
        // be a trial or introductory price. getOriginalPrice gives the last phase instead.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails details = productDetailsCache.get(sku);
                if (details != null) {
                    if (!isSubscription(sku)) {
                        return details.getOneTimePurchaseOfferDetails() == null ? "" : details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    }
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                        if (!phases.isEmpty()) {
                            return phases.get(0).getFormattedPrice();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Null details are reported as a failed flow. A client that is not ready only logs and returns
     * false, with no report.
     */
    private boolean launchBillingFlow(Activity activity, String productId, ProductDetails details, String accountId, long priceMicros, String basePlanId, String offerId) {
        if (details == null) {
            logPurchaseResult(productId, priceMicros, false, UnitReporter.toJsonValue(Decryptor.decrypt("", "")), basePlanId, offerId);
            return false;
        }
        if (!billingClient.isReady()) {
            DebugLogger.verbose(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", ""));
            return false;
        }

        DebugLogger.verbose(
                Decryptor.decrypt("", ""),
                Decryptor.decrypt("", "") + accountId + Decryptor.decrypt("", "") + priceMicros);

        // Subscriptions choose an offer token in three passes, each run only if the previous one
        // added nothing. With basePlanId "monthly" and offerId "intro", the first pass takes the
        // "monthly" offer whose id is "intro". If that offer is absent, the second pass takes the
        // "monthly" offer with no id. If that is also absent, the third takes the product's first
        // offer.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        if (isSubscription(productId)) {
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers != null && offers.size() > 0) {
                // Prefer the exact base plan and offer, then the base plan without an offer, then the first offer.
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    if (TextUtils.equals(offer.getBasePlanId(), basePlanId)) {
                        // Null and empty offer ids are treated alike on both sides. A request with
                        // no offer id therefore matches, in this first pass, the offer on that
                        // base plan that has no offer id.
                        boolean match = (TextUtils.isEmpty(offer.getOfferId()) && TextUtils.isEmpty(offerId))
                                || TextUtils.equals(offer.getOfferId(), offerId);
                        if (match) {
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details)
                                    .setOfferToken(offer.getOfferToken())
                                    .build());
                            break;
                        }
                    }
                }
                // Reached when the requested offer id is not on that base plan, or the base plan
                // is absent.
                if (productDetailsParamsList.isEmpty()) {
                    for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                        if (TextUtils.equals(offer.getBasePlanId(), basePlanId) && TextUtils.isEmpty(offer.getOfferId())) {
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details)
                                    .setOfferToken(offer.getOfferToken())
                                    .build());
                            break;
                        }
                    }
                }
                // This last fallback may pick an offer from a different base plan than the one
                // requested.
                if (productDetailsParamsList.isEmpty()) {
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build());
                }
            }
        } else {
            // One-time products are sent without an offer token.
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build());
        }

        // Only a subscription whose details list no offers reaches this with an empty list.
        if (productDetailsParamsList.isEmpty()) {
            DebugLogger.verbose(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", ""));
            return false;
        }

        // The expected price rides along as the profile id JSON built from priceMicros, and
        // accountId is passed through unchanged.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(buildObfuscatedProfileId(priceMicros))
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        // OK only means the purchase screen was started; the purchase outcome arrives later in
        // onPurchasesUpdated.
        final boolean accepted = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        logPurchaseResult(productId, priceMicros, accepted, UnitReporter.toJsonWithCode(result.getResponseCode(), result.getDebugMessage()), basePlanId, offerId);
        // Set even when the launch was rejected, so a later failed update is still reported
        // against the pending SKU if one is set.
        flowLaunched = true;
        return accepted;
    }


    /**
     * Returns the price in micros of the last pricing phase for the SKU.
     *
     * @param sku product identifier
     * @return price in micros
     */
    @Override
    public long getOriginalPriceMicros(String sku) {
        // Selects the last phase of the first offer. For phases of 0 then 4990000 micros this
        // returns 4990000, while getPriceMicros returns 0.
        return getPriceMicrosByMode(sku, false);
    }

    /**
     * A zero amount leaves the key out and yields "{}". A JSON error yields "". parseJsonLong
     * reads either of them back as 0.
     */
    private String buildObfuscatedProfileId(long amountMicros) {
        try {
            JSONObject object = new JSONObject();
            if (amountMicros != 0L) {
                object.put(UnitReporter.amountKey, amountMicros);
            }
            return object.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * A successful launch reports eventFlowLaunched without the payload. A failure reports
     * eventFlowFailed with the payload and then calls resetPendingState. Exceptions from reporting
     * are printed and not rethrown, so callers in the launch path are not interrupted.
     */
    public void logPurchaseResult(String sku, long amountMicros, boolean success, String payload, String basePlanId, String offerId) {
        try {
            String eventName = success ? UnitReporter.eventFlowLaunched : UnitReporter.eventFlowFailed;
            UnitReporter.reportEvent(eventName, success ? null : payload, sku, isSubscription(sku) ?
                            Decryptor.decrypt("", "") : Decryptor.decrypt("", ""),
                    amountMicros, null, getPriceMicros(sku) / 1e6, getCurrencyCode(sku),
                    getOriginalPriceMicros(sku) / 1e6, basePlanId, offerId);
            if (!success) {
                resetPendingState();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Queries the purchase history for the requested product type.
     *
     * @param isSubs {@code true} to include subscriptions, otherwise in-app purchases
     */
    @Override
    void queryPurchaseHistory(boolean isSubs) {
        // The billing-supported check applies only to in-app history; subscription history is
        // queried without it.
        if (billingClient == null) {
            DebugLogger.verbose(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", ""));
            return;
        }
        if (!isSubs && !isBillingSupported(billingClient)) {
            DebugLogger.debug(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", ""));
            return;
        }
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType(isSubs
                        ? Decryptor.decrypt("", "")
                        : Decryptor.decrypt("", "")).build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistory) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchaseHistory != null && !purchaseHistory.isEmpty()) {
                                    List<Purchase> purchases = new ArrayList<>();
                                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistory) {
                                        // Each record is turned back into a Purchase from its
                                        // original JSON and signature so it can reuse
                                        // handlePurchase. The list is handed on only after the
                                        // loop, so one record that fails to parse ends in the
                                        // catch and none of the batch is handled.
                                        purchases.add(new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature()));
                                    }
                                    DebugLogger.debug(
                                            Decryptor.decrypt("", ""),
                                            Decryptor.decrypt("", "") + billingResult
                                                    + Decryptor.decrypt("", "") + purchaseHistory);
                                    handleRestoredPurchases(purchases);
                                } else {
                                    DebugLogger.debug(
                                            Decryptor.decrypt("", ""),
                                            Decryptor.decrypt("", ""));
                                }
                            } else {
                                // A non-OK response is only logged; no listener is called.
                                DebugLogger.debug(
                                        Decryptor.decrypt("", ""),
                                        String.format(Decryptor.decrypt("", ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception ignore) {
                            DeviceUtils.logException(ignore);
                        }
                    }
                }
        );
    }


    /**
     * Replays a list of purchases into the standard purchase pipeline.
     *
     * @param purchases purchases built from the purchase history returned by Google Play
     */
    public void handleRestoredPurchases(List<Purchase> purchases) {
        // Wraps the purchases in an OK result so that onPurchasesUpdated takes its success path.
        // Every restored purchase in PURCHASED state then goes through handlePurchase again:
        // subscriptions are acknowledged again and the listener is called for each. A null list
        // fails the success check and goes down the error path, which resets pending state.
        if (billingClient == null) {
            DebugLogger.debug(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", ""));
            return;
        }
        DebugLogger.debug(
                Decryptor.decrypt("", ""),
                Decryptor.decrypt("", ""));
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(BillingClient.BillingResponseCode.OK);
        onPurchasesUpdated(builder.build(), purchases);
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // An OK code with a null list is treated as a failure.
        boolean success = responseCode == BillingClient.BillingResponseCode.OK && purchases != null;
        if (success) {
            for (Purchase purchase : purchases) {
                GooglePlayBilling.this.handlePurchase(purchase);
            }
        } else {
            // Any non-OK update, such as a user cancelling, lands here. An error event is reported
            // only if a flow was launched and a pending SKU is recorded, using the plan and offer
            // saved by launchPurchaseFlow.
            if (flowLaunched) {
                String payload = UnitReporter.toJsonWithCode(responseCode, billingResult.getDebugMessage());
                DebugLogger.debug(
                        Decryptor.decrypt("", ""),
                        payload);
                if (!TextUtils.isEmpty(pendingSku)) {
                    UnitReporter.reportEvent(UnitReporter.eventPurchaseError, payload, pendingSku,
                            isSubscription(pendingSku) ? Decryptor.decrypt("", "") :
                                    Decryptor.decrypt("", ""), pendingAmountMicros,
                            null,
                            getPriceMicros(pendingSku) / 1e6, getCurrencyCode(pendingSku),
                            getOriginalPriceMicros(pendingSku) / 1e6, pendingBasePlanId, pendingOfferId);
                }
            }
            // Both flags are cleared on every failure. The success path clears neither
            // flowLaunched nor, by itself, the pending fields; handlePurchase clears the pending
            // fields only for one-time purchases with a product and an order id.
            flowLaunched = false;
            resetPendingState();
            DebugLogger.error(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", "") + responseCode);
        }
    }

    /**
     * Returns the identifier associated with the purchase.
     *
     * @param purchase active purchase instance
     * @return SKU identifier or {@code null} when missing
     */
    public String getPurchaseProductId(Purchase purchase) {
        // Only the first product is returned; an empty product list gives null, which
        // handlePurchase treats as empty.
        List<String> products = purchase.getProducts();
        if (!products.isEmpty()) {
            return products.get(0);
        }
        return null;
    }

    /**
     * Queries Google Play for product details matching the requested SKUs.
     *
     * @param type   {@code subs} or {@code inapp}
     * @param skuSet SKUs to query
     */
    @Override
    public void querySkuDetails(final String type, Set<String> skuSet) {
        // When the client is missing or not ready, the SKUs are not recorded either, so
        // isSubscription cannot fall back on them.
        if (billingClient == null || !billingClient.isReady()) {
            DebugLogger.verbose(
                    Decryptor.decrypt("", ""),
                    Decryptor.decrypt("", ""));
            return;
        }
        // A type equal to this Decryptor string marks the SKUs as in-app. Any other type,
        // including an unexpected one, adds them to subscriptionSkus.
        if (Decryptor.decrypt("", "").equals(type)) {
            inAppSkus.addAll(skuSet);
        } else {
            subscriptionSkus.addAll(skuSet);
        }
        // An empty set sends no query, so the product listener is not called.
        if(!skuSet.isEmpty()) {
            List<QueryProductDetailsParams.Product> skus = new ArrayList<>();
            for (String sku : skuSet) {
                skus.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skus).build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    // On a failed query the cache keeps its earlier entries. notifyProductDetails
                    // is still called but acts only on OK results.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        synchronized (productDetailsCache) {
                            DebugLogger.debug(Decryptor.decrypt("", ""), Decryptor.decrypt("", "") + list.size());
                            for (ProductDetails details : list) {
                                // A later query for the same id replaces the cached entry.
                                productDetailsCache.put(details.getProductId(), details);
                            }
                        }
                    }
                    notifyProductDetails(billingResult, type, list);
                }
            });
        }
    }

    /**
     * The listener receives only the ids Play returned, which can be fewer than those requested.
     * An OK result with an empty list sends nothing. The subscription flag comes from comparing
     * the type with another Decryptor string, separate from the one querySkuDetails uses.
     */
    private void notifyProductDetails(BillingResult billingResult, final String type, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if(productDetailsList.isEmpty()) return;

            final boolean isSub = Decryptor.decrypt("", "").equals(type);
            String[] skuList = new String[productDetailsList.size()];
            for (int i = 0; i < productDetailsList.size(); i++) {
                skuList[i] = productDetailsList.get(i).getProductId();
            }
            // 通过接口回调供应用层使用
            if (productListener != null) {
                productListener.onSkuListResult(billingResult, isSub, skuList);
            }
        }
    }


    /**
     * Resolves the formatted price of the last pricing phase for the SKU, falling back to the
     * first phase of an offer without offer id.
     *
     * @param sku product identifier
     * @return formatted original price, empty when unavailable
     */
    @Override
    public String getOriginalPrice(String sku) {
        // One-time products give the same text as getPrice. Subscriptions give the last phase of
        // the first offer; for a free phase followed by a paid monthly phase, that is the paid
        // phase's text while getPrice shows the free one.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails details = productDetailsCache.get(sku);
                if (details != null) {
                    if (!isSubscription(sku)) {
                        return details.getOneTimePurchaseOfferDetails() == null ? "" : details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    }
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                        if (!phases.isEmpty()) {
                            return phases.get(phases.size()-1).getFormattedPrice();
                        }
                        // Reached only when the first offer has no phases. It then uses the first
                        // phase of the first offer without an offer id.
                        for (ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
                            if(TextUtils.isEmpty(offer.getOfferId())) {
                                List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                                if (!pricingPhases.isEmpty()) {
                                    return pricingPhases.get(0).getFormattedPrice();
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Resolves a subscription price in micros depending on the mode.
     *
     * @param sku product identifier
     * @param bestPrice {@code true} -> highest price among the pricing phases; {@code false} -> price of the last pricing phase
     * @return price in micros for the requested mode
     */
    public long getPriceMicrosByMode(String sku, boolean bestPrice) {
        // One-time products ignore the mode. For subscriptions, best mode takes the largest amount
        // among the first offer's phases, starting from 0, so phases of 0, 2990000 and 4990000
        // give 4990000 and all-free phases give 0. The other mode takes the last phase, which is
        // also 4990000 in that example. If the first offer has no phases, the first phase of the
        // first offer without an offer id is used in both modes.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails details = productDetailsCache.get(sku);
                if (details != null) {
                    if (!isSubscription(sku)) {
                        return details.getOneTimePurchaseOfferDetails() == null ? 0L : details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                        if (!phases.isEmpty()) {
                            long bestPriceMicros = 0L;
                            if (bestPrice) {
                                for (ProductDetails.PricingPhase pricingPhase : phases) {
                                    if (pricingPhase.getPriceAmountMicros() > bestPriceMicros) {
                                        bestPriceMicros = pricingPhase.getPriceAmountMicros();
                                    }
                                }
                                return bestPriceMicros;
                            } else {
                                return phases.get(phases.size()-1).getPriceAmountMicros();
                            }
                        }
                        for (ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
                            if(TextUtils.isEmpty(offer.getOfferId())) {
                                List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                                if (!pricingPhases.isEmpty()) {
                                    return pricingPhases.get(0).getPriceAmountMicros();
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0L;
    }
}
