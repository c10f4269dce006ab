/*
 * Connects a Play BillingClient, relays product, price and purchase data to a ValueFilter
 * listener, and checks purchases with a server through HttpRetryClient. The single instance comes
 * from getInstance; its constructor builds the client, registers sessionCallback with ConfigSync
 * and starts the connection, and a successful setup picks the BillingBase handler that later calls
 * rely on. A user id change fetches the config, whose headings fill subSkus and inAppSkus; those
 * names drive SKU detail queries, and their results come back through resultCallback to
 * reportResult, which sets the subsSent and inappSent flags that isPurchaseReady checks. A
 * purchase from Play enters through purchaseCallback, goes to verifyPurchase, and on a successful
 * server reply reaches handleVerifyResult and reportPurchase for analytics. Server-side product
 * records fill skuIdMap, tokenIdMap and expiryTimes, and a 15-second poll over pendingExpiries
 * queries purchase history again once a stored expiry passes.
 */
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import settings.ValueFilter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.util.AppContext;
import ads.util.DebugLogger;
import ads.util.DeviceInfo;
import ads.util.DisplayUtils;
import app.analytics.EventLogger;
import app.analytics2.AnalyticsTracker;
import app.analytics2.EventReporter;
import app.config3.ResourceStrings;
import app.http.HttpRetryClient;
import app.http.ResponseCallback;
import app.lifecycle.ElapsedClock;
import app.parse2.ResponseParser;
import app.report.BookRecord;
import app.report.ReportBlockWriter;
import app.report.ReportDetailJson;
import app.report.ReportEnvelope;
import configSync.ConfigSync;
import configSync.UserIdCallback;

public class BillingManager2 {

    /**
     * Set once in the static block and used as the tag for most DebugLogger calls here; the other
     * calls pass their own ResourceStrings tag.
     */
    private final static String logTag;

    static {
        logTag = ResourceStrings.Decryptor.decrypt("", "");
    }

    /**
     * Stays null if the builder throws in the constructor, so every user checks it for null before
     * calling into it.
     */
    private BillingClient billingClient;

    /**
     * Null until setListener runs; each delivery checks for null, so results produced before a
     * listener is set are dropped rather than queued.
     */
    private ValueFilter listener;

    /**
     * Null until onBillingSetupFinished reports OK, and replaced by a new instance on each later
     * OK setup; most methods return early while it is null.
     */
    private BillingBase handler;

    /**
     * Each flag is set by reportResult on the first OK, non-empty SKU result of its kind, and
     * nothing here resets it; isPurchaseReady needs both to be set.
     */
    private boolean subsSent, inappSent;

    /**
     * Replaced by each successful fetchConfig; processConfig reads subscription names from its
     * blocks and in-app names from its sections.
     */
    private ReportEnvelope.ReportPayload config;

    /**
     * Counts reconnect attempts after a disconnect and goes back to 0 only when a setup returns
     * OK.
     */
    private int retryCount = 0;
    /**
     * Set while startConnection is in flight, so that overlapping connect calls do not start a
     * second connection.
     */
    private boolean connecting = false;

    /**
     * Both sets only grow: processConfig adds names and nothing removes them, so names from
     * successive configs are merged.
     */
    private final Set<String> subSkus = new HashSet<>();
    private final Set<String> inAppSkus = new HashSet<>();

    /**
     * Maps a product id to its server purchase id as a string; a later record for the same product
     * overwrites the earlier one, and onTokenConsumed removes the entry.
     */
    private final Map<String, String> skuIdMap = new HashMap<>();
    /**
     * Maps a purchase token to its server purchase id; onTokenConsumed searches its values, but
     * nothing here removes entries.
     */
    private final Map<String, String> tokenIdMap = new HashMap<>();

    /**
     * Filled only from in-app product records; isSkuActive consults it to decide whether a
     * purchase of that product is handled.
     */
    private final Map<String, Long> expiryTimes = new HashMap<>();
    /**
     * Expiry timestamps still ahead of ElapsedClock's time; a set, so the same expiry from two
     * products is kept once, and checkExpiries removes those that have passed.
     */
    private final Set<Long> pendingExpiries = new HashSet<>();

    private final SkuListener resultCallback;
    private final PurchaseListener purchaseCallback;

    /**
     * 15,000 ms, so the expiry check runs every 15 seconds while it keeps rescheduling itself.
     */
    private final long pollIntervalMillis = 15_000;

    /**
     * Removing any queued pollTask before posting means repeated calls leave one pending run
     * instead of stacking several.
     */
    private void schedulePoll() {
        Handler handler = DisplayUtils.mainHandler;
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, pollIntervalMillis);
    }

    private final Runnable pollTask;
    {
        // Built in an instance initializer, which runs before the constructor body, so the task
        // already exists when connect and the other callbacks start.
        pollTask = new Runnable() {
            @Override
            public void run() {
                checkExpiries();
            }
        };
    }

    /**
     * On each user id change from ConfigSync, fetches the config and asks the server for both
     * product lists, subscriptions first and then in-app.
     */
    private UserIdCallback sessionCallback = new UserIdCallback() {
        @Override
        public void onUserIdChanged(long userId, String userToken) {
            DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                    ResourceStrings.Decryptor.decrypt("", ""));
            fetchConfig(userId, userToken);
            queryRemoteProducts(true);
            queryRemoteProducts(false);
        }
    };

    /**
     * Asks the handler for purchase history with true and then with false; it does nothing without
     * a client, a ready connection or a handler.
     */
    private void queryPurchases() {
        if (billingClient == null || !billingClient.isReady() || handler == null) {
            return;
        }

        handler.queryPurchaseHistory(true);
        handler.queryPurchaseHistory(false);
    }

    /**
     * True only when the client reports an OK response for the feature named by a ResourceStrings
     * value; billingClient must already be set.
     */
    private boolean isSubscriptionSupported() {
        BillingResult result = billingClient.isFeatureSupported(ResourceStrings.Decryptor.decrypt("", ""));
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Removes every queued expiry earlier than ElapsedClock's time and, if any was removed,
     * queries purchase history again. For example, with {1000, 5000} queued and the clock at 3000,
     * 1000 is dropped, purchases are queried, and 5000 stays for a later run.
     */
    private void checkExpiries() {
        try {
            // With nothing queued it returns without reposting, so polling stops until
            // processProductList calls schedulePoll again.
            if (pendingExpiries.size() == 0) {
                return;
            }

            boolean expired = false;
            Iterator<Long> iterator = pendingExpiries.iterator();
            while (iterator.hasNext()) {
                long expiry = iterator.next();
                if (expiry < ElapsedClock.getInstance().now()) {
                    expired = true;
                    iterator.remove();
                }
            }
            if (expired) {
                queryPurchases();
            }
            // Reposts without removing first; schedulePoll is the place that clears duplicates.
            DisplayUtils.mainHandler.postDelayed(pollTask, pollIntervalMillis);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returns true when no expiry is known for the SKU. Otherwise trackExpiry decides: false when
     * the expiry is now or later (it also queues it), true when it has passed. Callers return
     * early on false.
     */
    private boolean isSkuActive(String sku) {
        if (!expiryTimes.isEmpty()) {
            Long expiry = expiryTimes.get(sku);
            if (expiry != null) {
                return trackExpiry(sku, expiry);
            }
        }
        return true;
    }

    /**
     * Collects names from block and section headings, skipping a null heading or name, and then
     * asks for SKU details of each non-empty set. Nothing runs without a config.
     */
    private void processConfig() {
        if (config != null
        ) {
            List<ReportEnvelope.ReportBlock> blocks = config.blocks;
            if (blocks != null && blocks.size() > 0) {
                for (ReportEnvelope.ReportBlock block : config.blocks) {
                    ReportEnvelope.ReportTitle heading = block.heading;
                    if (heading != null) {
                        String name = heading.name;
                        if (name != null) {
                            subSkus.add(name);
                        }
                    }
                }
            }

            List<ReportEnvelope.ReportSection> sections = config.sections;
            if (sections != null && sections.size() > 0) {
                for (ReportEnvelope.ReportSection section : config.sections) {
                    ReportEnvelope.ReportTitle heading = section.heading;
                    if (heading != null) {
                        String name = heading.name;
                        if (name != null) {
                            inAppSkus.add(name);
                        }
                    }
                }
            }
            // Chooses which of two ResourceStrings payload values goes with each query; the same
            // answer is used for both sets.
            boolean isSupported = isSubscriptionSupported();

            if (!subSkus.isEmpty()) {
                queryPurchasesFor(isSupported ? ResourceStrings.Decryptor.decrypt("", "") :
                        ResourceStrings.Decryptor.decrypt("", ""), subSkus);
            }

            if (!inAppSkus.isEmpty()) {
                queryPurchasesFor(isSupported ? ResourceStrings.Decryptor.decrypt("", "") :
                        ResourceStrings.Decryptor.decrypt("", ""), inAppSkus);
            }
        }
    }

    /**
     * Starts one connection at a time. An OK setup builds the handler, GooglePlayBilling when the
     * feature check passes and BillingManager otherwise, and resets the retry count. A setup that
     * is not OK leaves the handler as it was and does not retry.
     */
    private void connect() {
        if (billingClient == null || connecting) return;

        connecting = true;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                connecting = false;

                int code = result.getResponseCode();
                DebugLogger.debug(ResourceStrings.Decryptor.decrypt("", ""),
                        ResourceStrings.Decryptor.decrypt("", "") + code);

                if (code == BillingClient.BillingResponseCode.OK) {
                    if (isSubscriptionSupported()) {
                        handler = new GooglePlayBilling(billingClient, purchaseCallback, resultCallback);
                    } else {
                        DebugLogger.debug(ResourceStrings.Decryptor.decrypt("", ""),
                                ResourceStrings.Decryptor.decrypt("", ""));
                        handler = new BillingManager(billingClient, purchaseCallback, resultCallback);
                    }

                    retryCount = 0;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;

                // Up to five reconnects, each 5 s apart, after consecutive disconnects: with
                // retryCount at 0 through 4 a retry is posted, and at 5 none is. reconnectIfNeeded
                // or queryPurchasesFor can start connect again later.
                if (retryCount < 5) {
                    DisplayUtils.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    }, 5000);
                    retryCount++;
                }
            }
        });
    }

    /**
     * Ends the client connection but keeps the handler and the sent flags; isPurchaseReady then
     * turns false through the isReady check.
     */
    public void disconnect() {
        if (billingClient != null) {
            DebugLogger.debug(logTag, ResourceStrings.Decryptor.decrypt("", ""));
            billingClient.endConnection();
        }
    }

    /**
     * True only when a handler exists, the client is ready, and both SKU detail results
     * (subscription and in-app) have arrived; the parts are logged for diagnosis.
     */
    public boolean isPurchaseReady() {

        if (handler == null || billingClient == null) return false;

        boolean clientReady = billingClient.isReady();

        boolean bothSent = subsSent && inappSent;

        boolean value = handler != null && clientReady && bothSent;

        DebugLogger.verbose(logTag, ResourceStrings.Decryptor.decrypt("", "") + value +
                ResourceStrings.Decryptor.decrypt("", "") + clientReady +
                ResourceStrings.Decryptor.decrypt("", "") + subsSent +
                ResourceStrings.Decryptor.decrypt("", "") + inappSent);

        return value;

    }

    /**
     * Restarts the connection only when a client exists but is not ready; connect itself ignores
     * the call while a connection is in flight.
     */
    public void reconnectIfNeeded() {
        if (billingClient != null && !billingClient.isReady()) {
            DebugLogger.debug(logTag, ResourceStrings.Decryptor.decrypt("", ""));
            connect();
        }
    }

    /**
     * Compares the expiry with wall-clock milliseconds. An expiry now or in the future is queued
     * through addExpiry and gives false; a past one gives true. A missing field read by optLong is
     * 0, which counts as past.
     */
    private boolean trackExpiry(String sku, long expiry) {
        if (expiry >= System.currentTimeMillis()) {
            addExpiry(sku, expiry);
            return false;
        }
        return true;
    }

    /**
     * Reads the records object, its product id and its token from the verification reply, then
     * reports the purchase to EventReporter, EventLogger and AnalyticsTracker. It stops silently
     * at each failed precondition, and any exception is printed and dropped.
     */
    private void reportPurchase(boolean isSubscription, JSONObject jsonObject) {
        JSONObject records = jsonObject.optJSONObject(ResourceStrings.Decryptor.decrypt("", ""));
        if (records == null) {
            return;
        }

        String productId = records.optString(ResourceStrings.Decryptor.decrypt("", ""));
        String purchaseToken = records.optString(ResourceStrings.Decryptor.decrypt("", ""));

        try {
            if (handler == null) {
                return;
            }
            if (TextUtils.isEmpty(productId)) return;

            // Stops when a stored in-app expiry for this product is still in the future.
            if (!isSkuActive(productId)) {
                return;
            }

            // The token must be non-empty and start with the ResourceStrings prefix, or nothing is
            // reported.
            String orderId = purchaseToken;
            if (TextUtils.isEmpty(orderId)) return;
            if (!orderId.startsWith(ResourceStrings.Decryptor.decrypt("", ""))) return;

            // Micros are divided by one million, so 4,990,000 gives 4.99; UnitReporter then
            // converts that amount by the product's currency code.
            double currentPrice = handler.getOriginalPriceMicros(productId) / 1000000d;
            double convertPurchase = UnitReporter.convertUnit(handler.getCurrencyCode(productId),
                    currentPrice);
            // Nothing is reported for a zero or negative price, for example a product the handler
            // has no details for.
            if (currentPrice > 0) {
                if (!TextUtils.isEmpty(orderId))
                    new EventReporter().reportPurchase(isSubscription, convertPurchase, orderId);
                new EventLogger().logPurchase(productId, orderId, handler.getOriginalPriceMicros(productId),
                        handler.getCurrencyCode(productId));
                if (!TextUtils.isEmpty(orderId))
                    new AnalyticsTracker().logWithFlag(isSubscription, convertPurchase);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The source tag that reportResult and handleVerifyResult attach to in-app entries;
     * getOrderSource plays the same role for subscriptions.
     */
    private String getPayload() {
        return ResourceStrings.Decryptor.decrypt("", "");
    }

    /**
     * Synchronizes on the set itself. Only an expiry not earlier than ElapsedClock's time is
     * queued; an earlier one is only logged.
     */
    private void addExpiry(String sku, long expiry) {
        synchronized (pendingExpiries) {
            if (expiry >= ElapsedClock.getInstance().now()) {
                pendingExpiries.add(expiry);
                DebugLogger.debug(logTag, ResourceStrings.Decryptor.decrypt("", "") + sku);
            } else {
                DebugLogger.debug(logTag, ResourceStrings.Decryptor.decrypt("", "") + sku);
            }
        }
    }

    /**
     * Posts the purchase JSON to one of two server targets chosen by kind. It needs an uptime
     * other than -1 and a non-empty device serial, the same guard used before every server call
     * here. On a reply with code 0, it refreshes that product list and handles the result; other
     * codes are only logged.
     */
    private void verifyPurchase(boolean isSubscription, String purchaseJson) {
        long code = DeviceInfo.getUptime();
        String digest = DeviceInfo.getSerial();
        if (code == -1 || TextUtils.isEmpty(digest)) {
            DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", "") + code + ResourceStrings.Decryptor.decrypt("", "") + digest);
            return;
        }

        if (TextUtils.isEmpty(purchaseJson)) {
            DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", ""));
            return;
        }

        HttpRetryClient.getInstance().post(purchaseJson,
                isSubscription ? ResourceStrings.Decryptor.decrypt("", "") :
                        ResourceStrings.Decryptor.decrypt("", ""),
                new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, int errCode, String errMessage) {
                        DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                ResourceStrings.Decryptor.decrypt("", "") + errCode +
                                        ResourceStrings.Decryptor.decrypt("", "") + errMessage);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                long respCode = jsonObject.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                                if (respCode != 0) {
                                    String errorMsg = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                                    DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                            errorMsg);
                                } else {
                                    DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                            ResourceStrings.Decryptor.decrypt("", "") + isSubscription);

                                    // Starts a refresh of the server-side product records of the
                                    // same kind, which updates the id maps and expiry data.
                                    queryRemoteProducts(isSubscription);

                                    handleVerifyResult(isSubscription, jsonObject);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Acts only when the records object has status 1. A record flagged as debug is only logged.
     * Otherwise it reports a verified-purchase event, with the original price used for both amount
     * arguments, and then reportPurchase, which reads the same reply again. Any exception,
     * including one from a null handler, drops the result silently.
     */
    private void handleVerifyResult(boolean isSubscription, JSONObject jsonObject) {
        try {
            JSONObject records = jsonObject.optJSONObject(ResourceStrings.Decryptor.decrypt("", ""));
            if (records == null) {
                return;
            }
            long status = records.optLong(ResourceStrings.Decryptor.decrypt("", ""));
            if (status == 1) {
                boolean isDebug = records.optBoolean(ResourceStrings.Decryptor.decrypt("", ""));
                DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", "") + isDebug);
                String productId = records.optString(ResourceStrings.Decryptor.decrypt("", ""));
                long expiry = records.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                // The order id is read from a different field for subscriptions than for in-app
                // purchases.
                String orderId = records.optString(isSubscription ? ResourceStrings.Decryptor.decrypt("", "") :
                        ResourceStrings.Decryptor.decrypt("", ""));
                int rate = records.optInt(ResourceStrings.Decryptor.decrypt("", ""));

                DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", "") + isSubscription
                        + ResourceStrings.Decryptor.decrypt("", "") + isDebug
                        + ResourceStrings.Decryptor.decrypt("", "") + expiry);

                if (!isDebug) {
                    // Subscriptions are tagged with getOrderSource and in-app purchases with
                    // getPayload.
                    String source = isSubscription ? getOrderSource() : getPayload();

                    UnitReporter.reportEvent(UnitReporter.eventPurchaseVerified, null, productId, source, expiry,
                            orderId, handler.getOriginalPriceMicros(productId) / 1000_000d,
                            handler.getCurrencyCode(productId), handler.getOriginalPriceMicros(productId) / 1000_000d,
                            null, null);

                    reportPurchase(isSubscription, jsonObject);
                }
            }
        } catch (Exception ignored) {

        }
    }

    //singleton
    private static volatile BillingManager2 instance = null;

    /**
     * Private, so getInstance is the only way to create it. It builds the three listeners before
     * the client, because the client's builder takes purchasesListener. If the build throws,
     * billingClient stays null, connect returns at once, and most public methods do nothing.
     */
    private BillingManager2() {
        //init billing client
        resultCallback = new SkuListener() {
            // Moves SKU detail results onto the main handler, so reportResult and the sent flags
            // are always updated on that thread.
            @Override
            public void onSkuListResult(final BillingResult result, final boolean isSubscription, final String[] skuList) {
                DisplayUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportResult(result, isSubscription, skuList);

                        final int code = result.getResponseCode();
                        if (code != BillingClient.BillingResponseCode.OK) {
                            DebugLogger.debug(ResourceStrings.Decryptor.decrypt("", ""), ResourceStrings.Decryptor.decrypt("", "") +
                                    isSubscription + ResourceStrings.Decryptor.decrypt("", "") +
                                    code + ResourceStrings.Decryptor.decrypt("", "") +
                                    result.getDebugMessage());
                        }
                    }
                });
            }
        };

        // On the main thread, reads the order id and product id from the purchase's original JSON;
        // both must be non-empty. A product that the handler calls a subscription and that is
        // listed in inAppSkus is verified as in-app, and only when no future expiry is stored for
        // it. A product listed in subSkus is verified as a subscription. Any other product is
        // ignored.
        purchaseCallback = new PurchaseListener() {
            @Override
            public void onPurchase(final Purchase records) {
                DisplayUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler == null) {
                            return;
                        }

                        String productId = null;

                        String orderId = null;
                        try {
                            // A parse failure leaves both ids null, and the empty-id checks below
                            // then end the run.
                            JSONObject jsonObject = new JSONObject(records.getOriginalJson());
                            orderId = jsonObject.optString(ResourceStrings.Decryptor.decrypt("",
                                    ""), "");
                            productId = jsonObject.optString(ResourceStrings.Decryptor.decrypt("",
                                    ""), "");
                        } catch (Exception ignored) {

                        }

                        if (TextUtils.isEmpty(orderId)) {
                            DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                    ResourceStrings.Decryptor.decrypt("", ""));
                            return;
                        }

                        if (TextUtils.isEmpty(productId)) {
                            DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                    ResourceStrings.Decryptor.decrypt("", ""));
                            return;
                        }

                        if (handler.isSubscription(productId) && inAppSkus.contains(productId)) {
                            DebugLogger.verbose(ResourceStrings.Decryptor.decrypt("", ""),
                                    ResourceStrings.Decryptor.decrypt("", ""));
                            if (!isSkuActive(productId)) {
                                DebugLogger.verbose(ResourceStrings.Decryptor.decrypt("", ""),
                                        ResourceStrings.Decryptor.decrypt("", ""));
                                return;
                            }

                            ReportBlockWriter writer = new ReportBlockWriter();
                            ReportBlockWriter.BlockDetail detail = new ReportBlockWriter.BlockDetail();
                            if (!TextUtils.isEmpty(productId)) {
                                // Price in micros divided by one million, such as 990,000 giving
                                // 0.99, together with the currency code of that product.
                                detail.score = handler.getPriceMicros(productId) / 1_000_000d;
                                detail.label = handler.getCurrencyCode(productId);
                            }
                            detail.code = orderId;
                            detail.note = productId;
                            writer.detail = detail;
                            verifyPurchase(false, writer.toJson());
                        } else if (subSkus.contains(productId)) {
                            DebugLogger.verbose(ResourceStrings.Decryptor.decrypt("", ""),
                                    ResourceStrings.Decryptor.decrypt("", ""));
                            ReportDetailJson.ReportDetail detail = new ReportDetailJson.ReportDetail();
                            if (!TextUtils.isEmpty(productId)) {
                                detail.score = handler.getPriceMicros(productId) / 1_000_000d;
                                detail.label = handler.getCurrencyCode(productId);
                            }
                            detail.code = orderId;
                            detail.note = productId;
                            ReportDetailJson writer = new ReportDetailJson();
                            writer.detail = detail;
                            verifyPurchase(true, writer.toJson());
                        }
                    }
                });
            }
        };

        // Forwards Play purchase updates to the handler; updates that arrive before the handler
        // exists are dropped.
        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                if (handler != null) {
                    handler.onPurchasesUpdated(billingResult, list);
                }
            }
        };

        try {
            // The Play Billing builder requires a purchases listener before build; any failure
            // here is printed and leaves the client null.
            billingClient = BillingClient.newBuilder(AppContext.getInstance().getContext())
                    .enablePendingPurchases()
                    .setListener(purchasesListener)
                    .build();
        } catch (Exception e) {

            e.printStackTrace();
        }

        //register user session callback
        ConfigSync.getInstance().addListener(sessionCallback);
        connect();
    }

    /**
     * Final, so it is assigned once in the constructor, before the client is built.
     */
    private final PurchasesUpdatedListener purchasesListener;

    /**
     * Double-checked locking over the volatile instance field. The first call builds the client,
     * registers with ConfigSync and connects, so AppContext must already hold a context.
     */
    public static BillingManager2 getInstance() {
        if (instance == null) {
            synchronized (BillingManager2.class) {
                if (instance == null) {
                    instance = new BillingManager2();
                }
            }
        }

        return instance;
    }

    /**
     * Sends a consumed purchase id to the server. The id must parse as a long; a non-numeric id
     * throws, and the outer catch drops the call before anything is sent. onTokenConsumed updates
     * local state before the device guard, so that update happens even when nothing is sent.
     */
    public void reportPurchaseId(String purchaseId) {
        DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", "") + purchaseId);
        if (!TextUtils.isEmpty(purchaseId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(ResourceStrings.Decryptor.decrypt("", ""), Long.parseLong(purchaseId));
                onTokenConsumed(purchaseId);

                //send to server
                long code = DeviceInfo.getUptime();
                String digest = DeviceInfo.getSerial();
                if (code == -1 || TextUtils.isEmpty(digest)) {
                    DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", "") + code +
                            ResourceStrings.Decryptor.decrypt("", "") + digest);
                    return;
                }

                HttpRetryClient.getInstance().post(jsonObject.toString(), ResourceStrings.Decryptor.decrypt("", ""),
                        new ResponseCallback() {
                            @Override
                            public void onFailure(Request request, int errCode, String errMessage) {
                                DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                        ResourceStrings.Decryptor.decrypt("", "") + errCode +
                                                ResourceStrings.Decryptor.decrypt("", "") + errMessage);
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    long respCode = jsonObject.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                                    if (respCode != 0) {
                                        String errorMsg = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                                        DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                                ResourceStrings.Decryptor.decrypt("", "") + errorMsg);
                                    } else {
                                        DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                                ResourceStrings.Decryptor.decrypt("", ""));
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        });
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Asks the server for product records with a header whose value selects subscriptions or
     * in-app products. A reply with code 0 passes its array to processProductList; failures and
     * other codes are only logged.
     */
    private void queryRemoteProducts(final boolean isSub) {
        long code = DeviceInfo.getUptime();
        String digest = DeviceInfo.getSerial();
        if (code == -1 || TextUtils.isEmpty(digest)) {
            DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", "") + code +
                    ResourceStrings.Decryptor.decrypt("", "") + digest);
            return;
        }
        Headers headers = new Headers.Builder()
                .add(ResourceStrings.Decryptor.decrypt("", ""),
                        isSub ? ResourceStrings.Decryptor.decrypt("", "") :
                                ResourceStrings.Decryptor.decrypt("", ""))
                .build();

        HttpRetryClient.getInstance().enqueueGet(headers, new ResponseCallback() {
            @Override
            public void onFailure(Request request, int errCode, String errMessage) {
                DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                        ResourceStrings.Decryptor.decrypt("", "") + errCode +
                                ResourceStrings.Decryptor.decrypt("", "") + errMessage);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    long respCode = jsonObject.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                    if (respCode != 0) {
                        String errorMsg = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                        DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                ResourceStrings.Decryptor.decrypt("", "") + errorMsg);
                    } else {
                        DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                ResourceStrings.Decryptor.decrypt("", ""));
                        //products
                        JSONArray jsonArray = jsonObject.optJSONArray(ResourceStrings.Decryptor.decrypt("", ""));
                        processProductList(isSub, jsonArray);
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Turns server product entries into records for the listener and fills the id maps. Only
     * subscription entries whose flag field equals 1 are used; every in-app entry is used, and its
     * expiry is also stored. For example, three subscription entries flagged 1, 0 and 1 yield two
     * records. A null or empty array does nothing.
     */
    private void processProductList(boolean isSub, JSONArray products) {
        if (products != null && products.length() > 0) {
            JSONArray records = new JSONArray();
            if (isSub) {
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    if (product != null && product.optLong(ResourceStrings.Decryptor.decrypt("", "")) == 1) {
                        try {
                            JSONObject record = new JSONObject();
                            String productId = product.optString(ResourceStrings.Decryptor.decrypt("", ""));
                            // optLong gives 0 for a missing field, so the purchase id then becomes
                            // "0".
                            String purchaseId = "" + product.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                            String purchaseToken = product.optString(ResourceStrings.Decryptor.decrypt("", ""));
                            record.put(ResourceStrings.Decryptor.decrypt("", ""), productId);
                            record.put(ResourceStrings.Decryptor.decrypt("", ""), purchaseId);
                            record.put(ResourceStrings.Decryptor.decrypt("", ""), purchaseToken);
                            record.put(ResourceStrings.Decryptor.decrypt("", ""),
                                    product.optString(ResourceStrings.Decryptor.decrypt("", "")));
                            // A missing nested object makes optJSONObject return null and throw
                            // here, so that entry is skipped before it is added or mapped.
                            record.put(ResourceStrings.Decryptor.decrypt("", ""),
                                    Base64.encodeToString(product.optJSONObject(ResourceStrings.Decryptor.decrypt("", ""))
                                            .toString().getBytes(), Base64.NO_WRAP));
                            records.put(record);
                            skuIdMap.put(productId, purchaseId);
                            tokenIdMap.put(purchaseToken, purchaseId);
                            // A null handler throws here, after the record and both map entries
                            // have been stored, so only the event is lost.
                            UnitReporter.reportEvent(UnitReporter.eventPurchaseRecord, null, productId,
                                    ResourceStrings.Decryptor.decrypt("", ""),
                                    product.optLong(ResourceStrings.Decryptor.decrypt("", "")),
                                    purchaseToken, handler.getPriceMicros(productId) / 1000_000d,
                                    handler.getCurrencyCode(productId), 0d, null, null);
                        } catch (Exception ignored) {

                        }
                    }
                }
                DebugLogger.verbose(logTag, ResourceStrings.Decryptor.decrypt("", "") + records.length());
                // The listener is called only when at least one record was built.
                if (records.length() > 0 && listener != null) {
                    listener.acceptSubscriptionRecords(records.toString());
                }
            } else {
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    if (product != null) {
                        try {
                            JSONObject record = new JSONObject();
                            String productId = product.optString(ResourceStrings.Decryptor.decrypt("", ""));
                            String purchaseId = product.optLong(ResourceStrings.Decryptor.decrypt("", "")) + "";
                            String purchaseToken = product.optString(ResourceStrings.Decryptor.decrypt("", ""));
                            record.put(ResourceStrings.Decryptor.decrypt("", ""), productId);
                            record.put(ResourceStrings.Decryptor.decrypt("", ""), purchaseId);
                            record.put(ResourceStrings.Decryptor.decrypt("", ""), purchaseToken);
                            record.put(ResourceStrings.Decryptor.decrypt("", ""),
                                    product.optLong(ResourceStrings.Decryptor.decrypt("", "")));
                            record.put(ResourceStrings.Decryptor.decrypt("", ""),
                                    product.optString(ResourceStrings.Decryptor.decrypt("", "")));
                            record.put(ResourceStrings.Decryptor.decrypt("", ""),
                                    Base64.encodeToString(product.optJSONObject(ResourceStrings.Decryptor.decrypt("", ""))
                                            .toString().getBytes(), Base64.NO_WRAP));
                            records.put(record);
                            skuIdMap.put(productId, purchaseId);
                            tokenIdMap.put(purchaseToken, purchaseId);
                            // Storing the expiry lets isSkuActive hold back purchases of this
                            // product; trackExpiry queues it for polling when it is still in the
                            // future.
                            long expiry = product.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                            expiryTimes.put(productId, expiry);
                            trackExpiry(productId, product.optLong(ResourceStrings.Decryptor.decrypt("", "")));
                            UnitReporter.reportEvent(UnitReporter.eventPurchaseRecord, null, productId,
                                    ResourceStrings.Decryptor.decrypt("", ""),
                                    product.optLong(ResourceStrings.Decryptor.decrypt("", "")),
                                    purchaseToken, handler.getPriceMicros(productId) / 1000_000d,
                                    handler.getCurrencyCode(productId), 0d, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                DebugLogger.verbose(logTag, ResourceStrings.Decryptor.decrypt("", "") + records.length());
                if (records.length() > 0 && listener != null) {
                    listener.acceptPurchaseRecords(records.toString());
                }
                // Runs after every non-empty in-app list, even when no expiry was queued;
                // checkExpiries then stops polling on its first empty run.
                schedulePoll();
            }
        }
    }

    /**
     * Fetches the config with a fixed header. On success it parses the reply, collects SKU names
     * and queries purchase history, in that order, so the name sets are filled before history
     * results arrive. A failure is only logged.
     */
    private void fetchConfig(long userId, String userToken) {
        Headers.Builder builder = new Headers.Builder();
        builder.add(ResourceStrings.Decryptor.decrypt("", ""),
                ResourceStrings.Decryptor.decrypt("", ""));
        Headers headers = builder.build();
        HttpRetryClient.getInstance().enqueueGet(headers, new ResponseCallback() {
            @Override
            public void onFailure(Request request, int errCode, String errMessage) {
                DebugLogger.debug(ResourceStrings.Decryptor.decrypt("", ""),
                        ResourceStrings.Decryptor.decrypt("", "") + errMessage);
            }

            @Override
            public void onSuccess(String result) {
                config = new ResponseParser().parseResponse(result);
                processConfig();
                queryPurchases();
                DebugLogger.debug(ResourceStrings.Decryptor.decrypt("", ""),
                        ResourceStrings.Decryptor.decrypt("", "") + result);
            }
        });
    }

    /**
     * Queries SKU details through the handler. When the client is not ready it starts a connection
     * and returns without querying; nothing here repeats the query after that connection succeeds,
     * so the caller has to call again.
     */
    public void queryPurchasesFor(String payload, Set<String> register) {
        if (billingClient == null) {
            return;
        }

        if (handler == null) {
            return;
        }

        if (!billingClient.isReady()) {
            connect();
            return;
        }

        handler.querySkuDetails(payload, register);
    }

    private String getOrderSource() {
        return ResourceStrings.Decryptor.decrypt("", "");
    }

    /**
     * Builds one JSON object per non-empty SKU from the handler's price data and hands the array
     * to the listener. Subscription entries have seven fields; in-app entries have eight,
     * including the parsed records. It needs a non-empty list, a handler and an OK response.
     */
    private void reportResult(BillingResult result, boolean isSubscription, String[] skuList) {
        if (skuList == null || skuList.length == 0) {
            return;
        }

        if (handler == null) {
            return;
        }

        int code = result.getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        if (isSubscription) {
            // Set before the loop, so it is true even if every entry fails and the array sent is
            // empty.
            subsSent = true;
            DebugLogger.info(logTag, ResourceStrings.Decryptor.decrypt("", ""));
            for (String detail : skuList) {
                if (TextUtils.isEmpty(detail)) continue;
                try {
                    JSONObject object = new JSONObject();
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), detail);
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getPrice(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getPriceMicros(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getOriginalPrice(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getOriginalPriceMicros(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), getOrderSource());
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getCurrencyCode(detail));
                    jsonArray.put(object);
                } catch (Exception ignored) {

                }
            }
            if (listener != null) {
                listener.acceptLocale(jsonArray.toString());
            }
        } else {
            inappSent = true;
            DebugLogger.info(logTag, ResourceStrings.Decryptor.decrypt("", ""));
            for (String detail : skuList) {
                if (TextUtils.isEmpty(detail)) continue;
                try {
                    JSONObject object = new JSONObject();
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), detail);
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getPrice(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getPriceMicros(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getOriginalPrice(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getOriginalPriceMicros(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), getPayload());
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), handler.getCurrencyCode(detail));
                    object.put(ResourceStrings.Decryptor.decrypt("", ""), parseSkuDetails(handler.getJsonArray(detail)));
                    jsonArray.put(object);
                } catch (Exception ignored) {

                }
            }

            if (listener != null) {
                listener.acceptLabel(jsonArray.toString());
            }
        }
    }

    /**
     * Makes one BookRecord per array element, copying eight fields read by optString or optLong,
     * so missing fields become empty strings or 0. A non-object element makes optJSONObject return
     * null and throw; the exception reaches reportResult, which drops that SKU's entry.
     */
    private List<BookRecord> parseSkuDetails(JSONArray skuDetailsJson) {
        List<BookRecord> records = new ArrayList<>();
        if (skuDetailsJson != null && skuDetailsJson.length() > 0) {
            for (int i = 0; i < skuDetailsJson.length(); i++) {
                BookRecord record = new BookRecord();
                JSONObject jsonObject = skuDetailsJson.optJSONObject(i);
                String imageUrl = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                String coverLink = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                String description = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                long updateTime = jsonObject.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                String authorName = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                String authorId = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                long createTime = jsonObject.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                String imageId = jsonObject.optString(ResourceStrings.Decryptor.decrypt("", ""));
                record.coverUrl = imageUrl;
                record.language = coverLink;
                record.summary = description;
                record.updateAt = updateTime;
                record.author = authorName;
                record.isbn = authorId;
                record.title = imageId;
                record.createAt = createTime;
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Replaces any earlier listener; results delivered before this call are not replayed.
     */
    public void setListener(ValueFilter listener) {
        this.listener = listener;
    }

    /**
     * The SKU is always written and the order id only when non-empty; null is returned only if
     * JSON building throws.
     */
    private String buildJson(String skuId, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ResourceStrings.Decryptor.decrypt("", ""), skuId);
            if (!TextUtils.isEmpty(orderId)) {
                jsonObject.put(ResourceStrings.Decryptor.decrypt("", ""), orderId);
            }
            return jsonObject.toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Creates an order on the server before starting the Play purchase flow. After the device
     * guard, it decides subscription or in-app through the handler, reports an order-request event
     * with -1 placeholders, and posts the order JSON. Only a reply with code 0 and a record object
     * starts launchPurchaseFlow, passing the server's long id. Nothing happens without a handler.
     */
    public void launchPurchase(final Activity activity,
                               final String skuId,
                               final String accountId,
                               final String gameOrderId,
                               final String basePlanId,
                               final String offerId) {
        long code = DeviceInfo.getUptime();
        String digest = DeviceInfo.getSerial();
        if (code == -1 || TextUtils.isEmpty(digest)) {
            DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", "") + code +
                    ResourceStrings.Decryptor.decrypt("", "") + digest);
            return;
        }

        if (handler != null) {
            final boolean isSubscription = handler.isSubscription(skuId);
            String json = buildJson(skuId, gameOrderId);
            if (TextUtils.isEmpty(json)) {
                DebugLogger.error(logTag, ResourceStrings.Decryptor.decrypt("", ""));
                return;
            }

            UnitReporter.reportEvent(UnitReporter.eventOrderRequest, null, skuId,
                    isSubscription ? ResourceStrings.Decryptor.decrypt("", "") :
                            ResourceStrings.Decryptor.decrypt("", ""), -1L,
                    null, -1d, null, 0d, null, null);

            HttpRetryClient.getInstance().post(json,
                    isSubscription ? ResourceStrings.Decryptor.decrypt("", "") :
                            ResourceStrings.Decryptor.decrypt("", ""),
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Request request, int errCode, String errMessage) {
                            DebugLogger.error(ResourceStrings.Decryptor.decrypt("", ""),
                                    ResourceStrings.Decryptor.decrypt("", "") + errCode +
                                            ResourceStrings.Decryptor.decrypt("", "") + errMessage);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int respCode = jsonObject.optInt(ResourceStrings.Decryptor.decrypt("", ""));
                                if (respCode == 0) {
                                    JSONObject record = jsonObject.optJSONObject(ResourceStrings.Decryptor.decrypt("", ""));
                                    if (record != null) {
                                        long report = record.optLong(ResourceStrings.Decryptor.decrypt("", ""));
                                        UnitReporter.reportEvent(UnitReporter.eventOrderCreated, null, skuId,
                                                isSubscription ? ResourceStrings.Decryptor.decrypt("", "") :
                                                        ResourceStrings.Decryptor.decrypt("", ""), report,
                                                null, -1d, null, 0d, null, null);
                                        // Checked again because the reply arrives later, and the
                                        // handler can be replaced in the meantime.
                                        if (handler != null) {
                                            handler.launchPurchaseFlow(activity, skuId, accountId, report, basePlanId, offerId);
                                        }
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
        }
    }

    /**
     * Finds the token and the product mapped to this purchase id by linear search; with
     * duplicates, HashMap iteration order picks the first match. For example, with skuIdMap
     * {a→"42"}, tokenIdMap {t→"42"} and id "42", it reports a consumed event for a with token t
     * and removes a. The token stays empty when no entry matches.
     */
    private void onTokenConsumed(String purchaseId) {
        if (handler == null) {
            return;
        }

        String purchaseToken = "";
        for (Map.Entry<String, String> entry : tokenIdMap.entrySet()) {
            if (purchaseId.equals(entry.getValue())) {
                purchaseToken = entry.getKey();
                break;
            }
        }

        String productId = "";
        for (Map.Entry<String, String> entry : skuIdMap.entrySet()) {
            if (purchaseId.equals(entry.getValue())) {
                productId = entry.getKey();
                UnitReporter.reportEvent(UnitReporter.eventTokenConsumed, null, productId, ResourceStrings.Decryptor.decrypt("", ""),
                        Long.parseLong(purchaseId), purchaseToken, handler.getPriceMicros(productId) / 1000_000d,
                        handler.getCurrencyCode(productId), 0d, null, null);
                break;
            }
        }

        if (!TextUtils.isEmpty(productId)) {
            // Only the product mapping is removed; the token entry stays in tokenIdMap.
            skuIdMap.remove(productId);
        }
    }
}
