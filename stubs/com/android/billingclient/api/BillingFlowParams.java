// Stand-in for Google Play Billing (com.android.billingclient.api): not the vendor's code; just enough for this app to run.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the app hands to launchBillingFlow; kept by the stand-in store (PlayStoreStandIn.getLaunchedFlows). */
public final class BillingFlowParams {

    private final SkuDetails skuDetails;
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final String obfuscatedAccountId;

    private BillingFlowParams(Builder b) {
        skuDetails = b.skuDetails;
        productDetailsParamsList = Collections.unmodifiableList(new ArrayList<>(b.productDetailsParamsList));
        obfuscatedAccountId = b.obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /** Ids of the products this flow is for. */
    List<String> productIds() {
        List<String> ids = new ArrayList<>();
        if (skuDetails != null) {
            ids.add(skuDetails.getSku());
        }
        for (ProductDetailsParams p : productDetailsParamsList) {
            if (p.getProductDetails() != null) {
                ids.add(p.getProductDetails().getProductId());
            }
        }
        return ids;
    }

    @Override
    public String toString() {
        return "BillingFlowParams{products=" + productIds() + ", offers=" + productDetailsParamsList
                + ", obfuscatedAccountId=" + obfuscatedAccountId + "}";
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private String obfuscatedAccountId;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productDetailsParamsList = new ArrayList<>(list);
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * The profile id is dropped here; Play Billing's builder keeps it with the flow, as it
         * does the account id.
         */
        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            return this;
        }

        /**
         * Builds with no product at all; Play Billing's build throws IllegalArgumentException
         * then, whereas here launchBillingFlow answers DEVELOPER_ERROR.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    /** One product of a flow, with the offer token picked for a subscription. */
    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }

        public String getOfferToken() {
            return offerToken;
        }

        @Override
        public String toString() {
            return (productDetails == null ? null : productDetails.getProductId()) + "/" + offerToken;
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Builds with ProductDetails unset, which Play Billing's build refuses; productIds
             * then skips such an entry.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
