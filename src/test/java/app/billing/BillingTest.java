/*
 * Tests BillingManager2 and its two handlers: GooglePlayBilling, which uses product details, and
 * BillingManager, which uses SKU types. They run against PlayStoreStandIn and the game server
 * host. Each setup grants consent and builds a UnityActivity, which brings billing up. It then
 * marks the store feature supported and registers two subscriptions and one in-app product;
 * teardown drains the looper and resets server and store. connectWithUser is the shared path to a
 * ready client, a registered user and cached subscription details. Private fields are read by name
 * through Fields.get, so renaming "billingClient" or "handler" breaks these tests.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStoreStandIn;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talroro.bitmovin.unity.UnityActivity;

import calveNor.SdkManager;
import configSync.ConfigSync;
import gameserver.GameServerStandIn;
import testsupport.AppHost;
import testsupport.Fields;

// The app's product types, feature name, JSON keys, header names and server paths are blank constants.
// The store's stand-in is set up with the same names ("" for the product type and the feature), and the
// server's answers use "" as their keys. A blank header name is refused by OkHttp, so the product config
// and the remote purchase lists are never fetched, nor is a purchase verified with the server.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the launch test runs before any test starts the server
public class BillingTest {
    /**
     * A fresh activity per test hosts the purchase flows launched below.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Consent is granted before the activity is built, so the startup the activity triggers
        // runs with it.
        SdkManager.getInstance().setConsent(true);
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        PlayStoreStandIn.setFeatureSupported("", true);
        // "vip" has two monthly offers: a base offer at 4.99 USD and an "intro" offer whose 0.99
        // phase comes before 4.99; the base offer's price is the one expected as the product's
        // price.
        PlayStoreStandIn.registerSubscription("", "vip", Arrays.asList(
                new ProductDetails.SubscriptionOfferDetails("monthly", null, "tok-base",
                        Collections.singletonList(new ProductDetails.PricingPhase(4_990_000, "USD", "$4.99"))),
                new ProductDetails.SubscriptionOfferDetails("monthly", "intro", "tok-intro", Arrays.asList(
                        new ProductDetails.PricingPhase(990_000, "USD", "$0.99"),
                        new ProductDetails.PricingPhase(4_990_000, "USD", "$4.99")))));
        // Product "1" is a weekly EUR subscription; its "EUR" price is what storePrices waits for
        // in Unity's messages.
        PlayStoreStandIn.registerSubscription("", "1", Collections.singletonList(
                new ProductDetails.SubscriptionOfferDetails("weekly", null, "tok-gold",
                        Collections.singletonList(new ProductDetails.PricingPhase(2_000_000, "EUR", "2,00 €")))));
        PlayStoreStandIn.registerInAppProduct("inapp", "gems", 990_000, "USD", "$0.99");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        GameServerStandIn.reset();
        PlayStoreStandIn.reset();
    }

    private static BillingManager2 billing() {
        return BillingManager2.getInstance();
    }

    private static BillingClient client() {
        // Reads the manager's private client field, so the tests can check isReady without a
        // public accessor.
        return (BillingClient) Fields.get(billing(), "billingClient");
    }

    private static BillingBase handler() {
        return (BillingBase) Fields.get(billing(), "handler");
    }

    // Reconnects, so the handler follows the store's features; registers the user; caches the subscriptions' details.
    private static void connectWithUser() throws Exception {
        // The feature is marked supported only after the activity's setup, so a disconnect and
        // reconnect makes the manager choose its handler again, now GooglePlayBilling.
        billing().disconnect();
        billing().reconnectIfNeeded();
        AppHost.idleUntil(() -> client().isReady() && handler() instanceof GooglePlayBilling);
        // The server is started only after the handler is in place, which the launch test relies
        // on when it first checks that no user exists.
        AppHost.startServer();
        ConfigSync.getInstance().sync();
        // A user id of -1 means none yet; the sync registers one with the server.
        AppHost.idleUntil(() -> ConfigSync.getInstance().getUserId() != -1);
        handler().querySkuDetails("", new HashSet<>(Arrays.asList("vip", "1")));
        // A positive price for "1" shows the subscription details have been cached.
        AppHost.idleUntil(() -> handler().getPriceMicros("1") > 0);
    }

    @Test
    public void connectPicksTheHandlerByFeatureAndRetriesALostConnectionFiveTimes() {
        AppHost.idleUntil(() -> handler() != null);
        assertTrue(handler() instanceof BillingManager); // set up before the store supported the feature
        billing().disconnect();
        // A disconnect marks the client not ready at once, without waiting on the looper.
        assertFalse(client().isReady());
        billing().reconnectIfNeeded();
        AppHost.idleUntil(() -> client().isReady() && handler() instanceof GooglePlayBilling);

        // The baseline count, so only the attempts made after the service goes down are measured.
        int attempts = PlayStoreStandIn.getConnectionAttempts();
        PlayStoreStandIn.setServiceAvailable(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A minute of looper time gives room for every scheduled retry, yet exactly five more
        // attempts are made.
        assertEquals(attempts + 5, PlayStoreStandIn.getConnectionAttempts());
        PlayStoreStandIn.setServiceAvailable(true);
        // With the retries spent, the connection returns only through this explicit reconnect.
        billing().reconnectIfNeeded();
        AppHost.idleUntil(() -> client().isReady());
    }

    @Test
    public void storePricesReachTheGameAndPurchasesAreReadyOnceBothListsAreSent() throws Exception {
        connectWithUser();
        // Clears earlier messages, so the count of two below covers only the two queries here.
        UnityPlayer.clearSentMessages();
        handler().querySkuDetails("", new HashSet<>(Arrays.asList("vip", "1")));
        AppHost.idleUntil(() -> UnityPlayer.getSentMessages().stream().anyMatch(m -> m.getMessage().contains("EUR")));
        // The subscription list alone does not make purchases ready.
        assertFalse(billing().isPurchaseReady());
        // the app's in-app type is blank as well: the store's own name stands in for it here
        handler().querySkuDetails(BillingClient.ProductType.INAPP, new HashSet<>(Collections.singletonList("gems")));
        // One message per query: the subscription prices and then the in-app prices.
        AppHost.idleUntil(() -> UnityPlayer.getSentMessages().size() == 2);
        assertTrue(billing().isPurchaseReady());
    }

    @Test
    public void productDetailsGivePricesOffersAndCurrencies() {
        // A client of its own, built outside BillingManager2, so each handler can be tested on its
        // own with no-op listeners.
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .enablePendingPurchases().setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) { }
            public void onBillingServiceDisconnected() { }
        });
        AppHost.idleUntil(client::isReady);
        List<String> answered = new ArrayList<>();
        // Collects every product id either handler answers, so the waits can count answers.
        SkuListener skus = (result, isSubscription, list) -> answered.addAll(Arrays.asList(list));

        GooglePlayBilling play = new GooglePlayBilling(client, p -> { }, skus);
        play.querySkuDetails("", new HashSet<>(Collections.singletonList("vip")));
        play.querySkuDetails(BillingClient.ProductType.INAPP, new HashSet<>(Collections.singletonList("gems")));
        AppHost.idleUntil(() -> answered.size() == 2);
        assertTrue(play.isSubscription("vip"));
        assertEquals("$4.99", play.getPrice("vip"));
        // The base offer's 4_990_000 is the price, not the intro offer's first phase of 990_000.
        assertEquals(4_990_000, play.getPriceMicros("vip"));
        assertEquals("$4.99", play.getOriginalPrice("vip"));
        assertEquals(4_990_000, play.getOriginalPriceMicros("vip"));
        assertEquals(4_990_000, play.getPriceMicrosByMode("vip", true));
        assertEquals("USD", play.getCurrencyCode("vip"));
        // "vip" gives a two-entry array, while the in-app "gems" gives null.
        assertEquals(2, play.getJsonArray("vip").length());
        assertFalse(play.isSubscription("gems"));
        assertEquals("$0.99", play.getPrice("gems"));
        assertEquals(990_000, play.getOriginalPriceMicros("gems"));
        assertNull(play.getJsonArray("gems"));
        // An unknown product id yields an empty price rather than null.
        assertEquals("", play.getPrice("unknown"));

        answered.clear();
        // The SKU-based handler must give the same price, micros and currency for the in-app
        // product.
        BillingManager skuBilling = new BillingManager(client, p -> { }, skus);
        skuBilling.querySkuDetails(BillingClient.SkuType.INAPP, new HashSet<>(Collections.singletonList("gems")));
        AppHost.idleUntil(() -> answered.size() == 1);
        assertEquals("$0.99", skuBilling.getPrice("gems"));
        assertEquals(990_000, skuBilling.getPriceMicros("gems"));
        assertEquals(990_000, skuBilling.getOriginalPriceMicros("gems"));
        assertEquals("USD", skuBilling.getCurrencyCode("gems"));
    }

    @Test
    public void launchPurchaseNeedsAUserThenLaunchesTheMatchingOfferAndReportsFailures() throws Exception {
        // no user yet: nothing is asked of the server
        assertEquals(-1, ConfigSync.getInstance().getUserId());
        // With no user registered, launchPurchase stops early: the store launches no flow.
        billing().launchPurchase(activity, "vip", "acct", "order-0", "monthly", "intro");
        assertTrue(PlayStoreStandIn.getLaunchedFlows().isEmpty());

        connectWithUser();
        // The queued reply answers the order request the launch sends to "/".
        GameServerStandIn.queueReply("POST", "/", "{\"\":{\"\":42}}"); // the server's order
        // Baseline of purchase reports, so the steps below are counted from here.
        long reports = purchaseReports();
        billing().launchPurchase(activity, "vip", "acct", "order-1", "monthly", "intro");
        AppHost.idleUntil(() -> !PlayStoreStandIn.getLaunchedFlows().isEmpty());
        BillingFlowParams flow = PlayStoreStandIn.getLaunchedFlows().get(0);
        // The offer id "intro" picks the intro offer's token over the base offer's "tok-base".
        assertEquals("tok-intro", flow.getProductDetailsParamsList().get(0).getOfferToken());
        // The account id passed to launchPurchase reaches the store's flow parameters.
        assertEquals("acct", flow.getObfuscatedAccountId());
        // The last body posted to "/" carries the caller's order id "order-1".
        JSONObject order = new JSONObject(AppHost.received("/").get(AppHost.received("/").size() - 1).body);
        assertEquals("order-1", order.getString(""));

        // asked, ordered, requested, launched, then cancelled in the store: the cancel is reported once
        AppHost.idleUntil(() -> purchaseReports() == reports + 5);
        // A cancel result with no purchases, as the store reports it.
        handler().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        // no details for the product: request and failure reported
        assertFalse(handler().launchPurchaseFlow(activity, "unknown", "acct", 1, null, null));
        // Unknown product: two more reports, making seven in all.
        AppHost.idleUntil(() -> purchaseReports() == reports + 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idling the looper and a short real sleep let any late, duplicate report arrive before
        // the count is checked again.
        Thread.sleep(200);
        assertEquals(reports + 7, purchaseReports());
    }

    // The purchase reports (UnitReporter's) the server received.
    private static long purchaseReports() {
        // Purchase reports are told apart from other events by the "params" key in their body.
        return AppHost.received("/events").stream().filter(r -> r.body.contains("\"params\"")).count();
    }

    @Test
    public void subscriptionPurchaseIsAcknowledgedAndAPurchaseIdReported() throws Exception {
        connectWithUser();
        JSONObject json = new JSONObject(PlayStoreStandIn.purchaseJson("GPA.1", Collections.singletonList("1"),
                "tok1", System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED, false, true));
        json.put("", "1");
        // The store delivers this purchase for "1", token "tok1", once the flow is launched.
        PlayStoreStandIn.queuePurchase("", json.toString(), "sig");
        GameServerStandIn.queueReply("POST", "/", "{\"\":{\"\":7}}");  // the order
        GameServerStandIn.queueReply("POST", "/", "{\"\":{\"\":1}}");  // the verification: status 1

        billing().launchPurchase(activity, "1", "acct", "order-2", "weekly", null);
        // Waits until the store is asked to acknowledge the purchase's token.
        AppHost.idleUntil(() -> PlayStoreStandIn.getAcknowledgeTokens().contains("tok1"));
        // (its verification needs the product config, which the blank header name keeps from being fetched)

        GameServerStandIn.queueReply("POST", "/", "{}");
        // The id is given as the string "0" and posted as the number 0, as the wait below expects.
        billing().reportPurchaseId("0");
        AppHost.idleUntil(() -> AppHost.received("/").stream().anyMatch(r -> r.body.equals("{\"\":0}")));
    }

    @Test
    public void unitReporterConvertsUnitsAndReportsEveryProduct() throws Exception {
        // the conversion table's currency codes are blank constants: all six share one entry, the last one
        assertEquals(1.0, UnitReporter.convertUnit("", 26.987238), 1e-9);
        // Amount 5.0 in USD comes back as 5.0.
        assertEquals(5.0, UnitReporter.convertUnit("USD", 5.0), 1e-9);
        AppHost.startServer();
        // with its blank keys, the event keeps the last value set: the currency
        UnitReporter.reportEvent(UnitReporter.eventOrderRequest, "o-1", "r", "c", 5L, "anything", 1.5, "XTS", 0, null, null);
        // Waits for a posted event whose params hold only the currency "XTS".
        AppHost.idleUntil(() -> AppHost.received("/events").stream().anyMatch(r -> r.body.contains("\"params\":{\"\":\"XTS\"}")));
    }
}
