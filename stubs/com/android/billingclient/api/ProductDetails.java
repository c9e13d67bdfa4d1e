package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing: a product and its offers, from this stand-in's own small catalogue. */
public class ProductDetails {

    /**
     * A fixed catalogue of one subscription with three single-phase offers, where the library gets
     * product details from Google Play; find gives null for anything not listed.
     */
    private static final List<ProductDetails> CATALOGUE = List.of(new ProductDetails("up_premium_sub", BillingClient.ProductType.SUBS,
            List.of(new SubscriptionOfferDetails("weekly", "$0.99", "P1W"), new SubscriptionOfferDetails("monthly", "$2.99", "P1M"),
                    new SubscriptionOfferDetails("yearly", "$19.99", "P1Y"))));

    private final String productId, productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.offers = offers;
    }

    static ProductDetails find(String productId, String productType) {
        for (ProductDetails p : CATALOGUE) if (p.productId.equals(productId) && p.productType.equals(productType)) return p;
        return null;
    }

    public String getProductId() { return productId; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases phases;

        SubscriptionOfferDetails(String offerToken, String price, String period) { this.offerToken = offerToken; this.phases = new PricingPhases(List.of(new PricingPhase(price, period))); }
        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return phases; }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) { this.list = list; }
        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static class PricingPhase {
        private final String formattedPrice, billingPeriod;

        PricingPhase(String formattedPrice, String billingPeriod) { this.formattedPrice = formattedPrice; this.billingPeriod = billingPeriod; }
        public String getFormattedPrice() { return formattedPrice; }
        public String getBillingPeriod() { return billingPeriod; }
    }
}
