// Stand-in for Google Play Billing (com.android.billingclient.api): not the vendor's code; just enough for this app to run.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A product as registered in the stand-in store (see PlayStoreStandIn.registerInAppProduct / registerSubscription). */
public final class ProductDetails {

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    /**
     * Has no title, name or description, which Play Billing's ProductDetails gives through
     * getTitle, getName and getDescription.
     */
    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails oneTimeOffer, List<SubscriptionOfferDetails> subscriptionOffers) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimeOffer = oneTimeOffer;
        this.subscriptionOffers = subscriptionOffers == null ? null
                : Collections.unmodifiableList(new ArrayList<>(subscriptionOffers));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** Offer of a one-time product; null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Offers of a subscription; null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", productType=" + productType
                + ", oneTimeOffer=" + oneTimeOffer + ", subscriptionOffers=" + subscriptionOffers + "}";
    }

    /** A price: what a one-time offer and a subscription's price step both hold. */
    static class Price {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        Price(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        @Override
        public String toString() {
            return formattedPrice + " (" + priceAmountMicros + " " + priceCurrencyCode + " micros)";
        }
    }

    public static final class OneTimePurchaseOfferDetails extends Price {
        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
            super(priceAmountMicros, priceCurrencyCode, formattedPrice);
        }
    }

    /** One base plan (offerId null) or offer of a subscription; a test builds these to register a subscription. */
    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        /**
         * Public here so a test can build offers; Play Billing's SubscriptionOfferDetails also
         * gives offer tags, which this stub lacks.
         */
        public SubscriptionOfferDetails(String basePlanId, String offerId, String offerToken,
                                        List<PricingPhase> pricingPhases) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(pricingPhases);
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }

        @Override
        public String toString() {
            return "Offer{basePlanId=" + basePlanId + ", offerId=" + offerId + ", offerToken=" + offerToken
                    + ", phases=" + pricingPhases.getPricingPhaseList() + "}";
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = Collections.unmodifiableList(
                    phases == null ? new ArrayList<PricingPhase>() : new ArrayList<>(phases));
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    /** One price step of a subscription offer; a test builds these to register a subscription. */
    public static final class PricingPhase extends Price {
        /**
         * Holds only a price; Play Billing's PricingPhase also gives the billing period, billing
         * cycle count and recurrence mode.
         */
        public PricingPhase(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
            super(priceAmountMicros, priceCurrencyCode, formattedPrice);
        }
    }
}
