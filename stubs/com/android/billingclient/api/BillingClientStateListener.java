package com.android.billingclient.api;

/** Stand-in for Google Play Billing: the connection's listener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
