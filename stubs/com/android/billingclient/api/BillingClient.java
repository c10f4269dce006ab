// Stand-in for Google Play Billing (com.android.billingclient.api): not the vendor's code; just enough for this app to run.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the stand-in Play Store. Every client talks to the one in-memory store, PlayStoreStandIn.
 * All answers of the asynchronous calls arrive on the main looper.
 */
public class BillingClient {

    /**
     * Holds only some of Play Billing's response codes; constants such as BILLING_UNAVAILABLE,
     * ITEM_UNAVAILABLE, ITEM_ALREADY_OWNED and ERROR do not exist here.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = ProductType.INAPP;
        public static final String SUBS = ProductType.SUBS;

        private SkuType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here; Play Billing records the call, and its build refuses a client without
         * it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with a null listener or without enablePendingPurchases, while Play Billing's
         * build throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The context is ignored here; Play Billing's client binds to the Play Store service through
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    // Bumped by startConnection, serviceLost and endConnection, so a setup answer made stale by them is dropped.
    private int connection;
    private BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * Answers onBillingSetupFinished(OK) on the main looper; the client is ready from then on.
     * While the store's service is down, it answers onBillingServiceDisconnected instead.
     */
    public void startConnection(final BillingClientStateListener listener) {
        final int id;
        synchronized (this) {
            id = ++connection;
            stateListener = listener;
        }
        PlayStoreStandIn.connectionStarted(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BillingClient.this) {
                    if (id != connection) {
                        return;
                    }
                    ready = PlayStoreStandIn.isServiceAvailable();
                }
                if (ready) {
                    listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
                } else {
                    listener.onBillingServiceDisconnected();
                }
            }
        });
    }

    // The store's service went away: a connected client hears it.
    void serviceLost() {
        final BillingClientStateListener listener;
        synchronized (this) {
            if (!ready) {
                return;
            }
            ready = false;
            connection++;
            listener = stateListener;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingServiceDisconnected();
            }
        });
    }

    public synchronized void endConnection() {
        connection++;
        ready = false;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return disconnected();
        }
        return PlayStoreStandIn.isFeatureSupported(feature)
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    /**
     * Keeps the params in the store, then answers the PurchasesUpdatedListener on the main looper: OK with the
     * purchase a test queued for one of the flow's products, else USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen is shown, unlike Play Billing, which
        // opens its purchase UI from that activity.
        if (!isReady()) {
            return disconnected();
        }
        List<String> productIds = params.productIds();
        if (productIds.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product in the billing flow");
        }
        PlayStoreStandIn.recordLaunchedFlow(params);
        final Purchase bought = PlayStoreStandIn.takeQueuedPurchase(productIds);
        final PurchasesUpdatedListener listener = purchasesListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<Purchase> purchases = new ArrayList<>();
                    if (bought != null) {
                        purchases.add(bought);
                        listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
                    } else {
                        listener.onPurchasesUpdated(
                                result(BillingResponseCode.USER_CANCELED, "No purchase made"), purchases);
                    }
                }
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Answers the registered products asked for (same id and type); unknown ones are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final BillingResult res = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        final List<ProductDetails> found = new ArrayList<>();
        if (res.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product p : params.getProductList()) {
                ProductDetails details = PlayStoreStandIn.findProduct(p.getProductId(), p.getProductType());
                if (details != null) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(res, found);
            }
        });
    }

    /** Same as queryProductDetailsAsync, in the older SkuDetails form. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult res = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        final List<SkuDetails> found = new ArrayList<>();
        if (res.getResponseCode() == BillingResponseCode.OK) {
            for (String sku : params.getSkusList()) {
                ProductDetails details = PlayStoreStandIn.findProduct(sku, params.getSkuType());
                if (details != null) {
                    found.add(new SkuDetails(details));
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(res, found);
            }
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params,
                                          PurchaseHistoryResponseListener listener) {
        queryPurchaseHistoryAsync(params.getProductType(), listener);
    }

    /** Answers the purchases of that type a test made (PlayStoreStandIn.addPurchase, or a delivered queued one). */
    public void queryPurchaseHistoryAsync(String productType, final PurchaseHistoryResponseListener listener) {
        final BillingResult res = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        final List<PurchaseHistoryRecord> records = res.getResponseCode() == BillingResponseCode.OK
                ? PlayStoreStandIn.historyOf(productType) : new ArrayList<PurchaseHistoryRecord>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(res, records);
            }
        });
    }

    /** Marks the owned purchase with that token acknowledged (OK); ITEM_NOT_OWNED for an unknown token. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final BillingResult res;
        if (!isReady()) {
            res = disconnected();
        } else if (PlayStoreStandIn.acknowledge(params.getPurchaseToken())) {
            res = result(BillingResponseCode.OK, "");
        } else {
            res = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(res);
            }
        });
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client not connected");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
