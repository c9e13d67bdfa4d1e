/*
 * Unlike Play Billing's separate Builder class, newBuilder returns the params object itself.
 */
package com.android.billingclient.api;

/** Stand-in for Google Play Billing: the purchase to acknowledge. */
public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() { return new AcknowledgePurchaseParams(); }
    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }
    public AcknowledgePurchaseParams build() { return this; }
}
