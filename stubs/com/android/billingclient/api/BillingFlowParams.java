package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing: what a purchase flow buys. */
public class BillingFlowParams {
    List<ProductDetailsParams> products;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder extends BillingFlowParams {
        /**
         * build returns the builder itself, so later setter calls change the built params, unlike
         * the library.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) { this.products = products; return this; }
        public BillingFlowParams build() { return this; }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;
        String offerToken;

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder extends ProductDetailsParams {
            public Builder setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; return this; }
            public Builder setOfferToken(String offerToken) { this.offerToken = offerToken; return this; }
            public ProductDetailsParams build() { return this; }
        }
    }
}
