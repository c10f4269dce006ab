// Stand-in for Google Play Billing (com.android.billingclient.api): not the vendor's code; just enough for this app to run.
package com.android.billingclient.api;

import java.util.List;

/**
 * Older view of a registered product. For a subscription the price is the first pricing phase of its
 * first offer and the original price the last phase of that offer; for a one-time product both are its price.
 */
public final class SkuDetails {

    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String originalPrice;
    private final long originalPriceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(ProductDetails details) {
        sku = details.getProductId();
        type = details.getProductType();
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        ProductDetails.PricingPhase first = null;
        ProductDetails.PricingPhase last = null;
        if (offers != null && !offers.isEmpty()) {
            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
            if (!phases.isEmpty()) {
                first = phases.get(0);
                last = phases.get(phases.size() - 1);
            }
        }
        if (oneTime != null) {
            price = oneTime.getFormattedPrice();
            priceAmountMicros = oneTime.getPriceAmountMicros();
            originalPrice = price;
            originalPriceAmountMicros = priceAmountMicros;
            priceCurrencyCode = oneTime.getPriceCurrencyCode();
        } else if (first != null) {
            price = first.getFormattedPrice();
            priceAmountMicros = first.getPriceAmountMicros();
            originalPrice = last.getFormattedPrice();
            originalPriceAmountMicros = last.getPriceAmountMicros();
            priceCurrencyCode = first.getPriceCurrencyCode();
        } else {
            price = "";
            priceAmountMicros = 0;
            originalPrice = "";
            originalPriceAmountMicros = 0;
            priceCurrencyCode = "";
        }
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + ", price=" + price + ", originalPrice=" + originalPrice + "}";
    }
}
