// Stand-in for Google Play Billing (com.android.billingclient.api): not the vendor's code; just enough for this app to run.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one in-memory store shared by all BillingClients. The catalog starts empty and there are no purchases:
 * products are registered by a test (the Play Console's part), and purchases exist only
 * when a test's own call makes one. What the app hands over (launched flows, acknowledged tokens) is kept.
 */
public final class PlayStoreStandIn {

    private static final class Entry {
        final String productType;
        Purchase purchase;

        Entry(String productType, Purchase purchase) {
            this.productType = productType;
            this.purchase = purchase;
        }
    }

    private static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    private static final List<Entry> owned = new ArrayList<>();
    private static final List<Entry> queued = new ArrayList<>();
    private static final List<BillingFlowParams> launchedFlows = new ArrayList<>();
    private static final List<String> acknowledgeTokens = new ArrayList<>();
    private static final Set<String> supportedFeatures = new HashSet<>();
    private static boolean serviceAvailable = true;
    private static final List<BillingClient> clients = new ArrayList<>();
    private static int connectionAttempts;

    static {
        supportedFeatures.add(BillingClient.FeatureType.SUBSCRIPTIONS);
    }

    private PlayStoreStandIn() {
    }

    // ---- The Play Console's part: what the store sells ----

    /** Registers (or replaces) a one-time product. */
    public static synchronized ProductDetails registerInAppProduct(String productType, String productId,
                                                                   long priceMicros, String currencyCode,
                                                                   String formattedPrice) {
        ProductDetails details = new ProductDetails(productId, productType,
                new ProductDetails.OneTimePurchaseOfferDetails(priceMicros, currencyCode, formattedPrice), null);
        catalog.put(productId, details);
        return details;
    }

    /** Registers (or replaces) a subscription with its base plans / offers and their pricing phases. */
    public static synchronized ProductDetails registerSubscription(String productType, String productId,
                                                                   List<ProductDetails.SubscriptionOfferDetails> offers) {
        ProductDetails details = new ProductDetails(productId, productType, null, offers);
        catalog.put(productId, details);
        return details;
    }

    /** Whether the device's store supports the feature (SUBSCRIPTIONS is, by default). */
    public static synchronized void setFeatureSupported(String feature, boolean supported) {
        if (supported) {
            supportedFeatures.add(feature);
        } else {
            supportedFeatures.remove(feature);
        }
    }

    /** Takes the store's service down (connected clients are disconnected) or brings it back. */
    public static void setServiceAvailable(boolean available) {
        List<BillingClient> connected;
        synchronized (PlayStoreStandIn.class) {
            serviceAvailable = available;
            connected = new ArrayList<>(clients);
        }
        if (!available) {
            for (BillingClient client : connected) {
                client.serviceLost();
            }
        }
    }

    /** How many times clients started a connection. */
    public static synchronized int getConnectionAttempts() {
        return connectionAttempts;
    }

    // ---- Purchases: only a test's own call sets a purchase ----

    /** Builds a purchase JSON with the keys Purchase reads; purchaseState is a Purchase.PurchaseState constant. */
    public static String purchaseJson(String orderId, List<String> productIds, String purchaseToken,
                                      long purchaseTime, int purchaseState, boolean acknowledged,
                                      boolean autoRenewing) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            if (!productIds.isEmpty()) {
                json.put("productId", productIds.get(0));
            }
            json.put("productIds", new JSONArray(productIds));
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", purchaseState);
            json.put("acknowledged", acknowledged);
            json.put("autoRenewing", autoRenewing);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Only a test's own call sets a purchase: records one the user already owns (answered by purchase history). */
    public static synchronized Purchase addPurchase(String productType, String originalJson, String signature) {
        Purchase purchase = parse(originalJson, signature);
        owned.add(new Entry(productType, purchase));
        return purchase;
    }

    /**
     * Only a test's own call sets a purchase: queues one; the next launchBillingFlow for one of its products
     * delivers it with OK, and from then on it is owned.
     */
    public static synchronized Purchase queuePurchase(String productType, String originalJson, String signature) {
        Purchase purchase = parse(originalJson, signature);
        queued.add(new Entry(productType, purchase));
        return purchase;
    }

    // ---- What was handed to the store ----

    public static synchronized List<BillingFlowParams> getLaunchedFlows() {
        return new ArrayList<>(launchedFlows);
    }

    /** Every token handed to acknowledgePurchase, in order. */
    public static synchronized List<String> getAcknowledgeTokens() {
        return new ArrayList<>(acknowledgeTokens);
    }

    /** Clears the catalog, the purchases and what was kept; subscriptions are supported again. */
    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        queued.clear();
        launchedFlows.clear();
        acknowledgeTokens.clear();
        supportedFeatures.clear();
        supportedFeatures.add(BillingClient.FeatureType.SUBSCRIPTIONS);
        serviceAvailable = true;
    }

    // ---- Used by BillingClient ----

    static synchronized void connectionStarted(BillingClient client) {
        connectionAttempts++;
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized boolean isServiceAvailable() {
        return serviceAvailable;
    }

    static synchronized boolean isFeatureSupported(String feature) {
        return supportedFeatures.contains(feature);
    }

    static synchronized ProductDetails findProduct(String productId, String productType) {
        ProductDetails details = catalog.get(productId);
        if (details == null || !details.getProductType().equals(productType)) {
            return null;
        }
        return details;
    }

    static synchronized void recordLaunchedFlow(BillingFlowParams params) {
        launchedFlows.add(params);
    }

    static synchronized Purchase takeQueuedPurchase(Collection<String> productIds) {
        for (int i = 0; i < queued.size(); i++) {
            Entry e = queued.get(i);
            for (String id : e.purchase.getProducts()) {
                if (productIds.contains(id)) {
                    queued.remove(i);
                    owned.add(e);
                    return e.purchase;
                }
            }
        }
        return null;
    }

    /**
     * Gives every owned purchase of the type, several for one product if a test added them so,
     * while Play's purchase history holds only the most recent purchase for each product.
     */
    static synchronized List<PurchaseHistoryRecord> historyOf(String productType) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Entry e : owned) {
            if (Objects.equals(e.productType, productType)) {
                records.add(new PurchaseHistoryRecord(e.purchase.getOriginalJson(), e.purchase.getSignature()));
            }
        }
        return records;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        acknowledgeTokens.add(purchaseToken);
        for (Entry e : owned) {
            if (e.purchase.getPurchaseToken().equals(purchaseToken)) {
                try {
                    JSONObject json = new JSONObject(e.purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    e.purchase = new Purchase(json.toString(), e.purchase.getSignature());
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
                return true;
            }
        }
        return false;
    }

    private static Purchase parse(String originalJson, String signature) {
        try {
            return new Purchase(originalJson, signature);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a purchase JSON: " + originalJson, e);
        }
    }
}
