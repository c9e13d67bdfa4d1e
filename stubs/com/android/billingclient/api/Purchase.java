package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing: a paid purchase; only a test makes one. */
public class Purchase {

    public static class PurchaseState { public static final int PURCHASED = 1; }

    private final String productId, token;
    boolean acknowledged;

    public Purchase(String productId, String token, boolean acknowledged) {
        this.productId = productId;
        this.token = token;
        this.acknowledged = acknowledged;
    }
    public String getOrderId() { return "order-" + token; }
    /**
     * Always PURCHASED here, where the library reports whatever state Google Play gives the
     * purchase.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public List<String> getProducts() { return List.of(productId); }
    public boolean isAcknowledged() { return acknowledged; }
    public String getPurchaseToken() { return token; }
}
