package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client. It answers unpaid: no purchase is owned and a purchase flow pays
 * nothing; only a test's own call to testPurchases gives the account one. Products: the catalogue in ProductDetails.
 */
public class BillingClient {

    public static class ProductType { public static final String SUBS = "subs"; }
    public static class BillingResponseCode { public static final int OK = 0, USER_CANCELED = 1; }
    public interface Listener<T> { void onResult(BillingResult result, List<T> list); }
    public interface AcknowledgeListener { void onResult(BillingResult result); }

    /** The purchases the account owns; empty unless a test adds one. */
    public static final List<Purchase> testPurchases = new ArrayList<>();

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener<Purchase> listener;

    private BillingClient(Listener<Purchase> listener) { this.listener = listener; }
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private Listener<Purchase> listener;

        public Builder setListener(Listener<Purchase> listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    /**
     * Always reports OK through the main looper; the real client binds to the Play Store service
     * and can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) { handler.post(() -> stateListener.onBillingSetupFinished(OK)); }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, Listener<ProductDetails> productsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails details = ProductDetails.find(p.productId, p.productType);
            if (details != null) found.add(details);
        }
        handler.post(() -> productsListener.onResult(OK, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, Listener<Purchase> purchasesListener) {
        List<Purchase> owned = new ArrayList<>(testPurchases);
        handler.post(() -> purchasesListener.onResult(OK, owned));
    }

    /** The flow completes with an owned purchase of the product not yet acknowledged; else the user cancels. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.products.get(0).productDetails.getProductId();
        for (Purchase p : testPurchases) {
            if (!p.isAcknowledged() && p.getProducts().contains(productId)) {
                handler.post(() -> listener.onResult(OK, List.of(p)));
                return OK;
            }
        }
        handler.post(() -> listener.onResult(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return OK;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgeListener ackListener) {
        // Marks matching purchases acknowledged locally, with no check that the token exists; Play
        // Billing sends this to the server.
        for (Purchase p : testPurchases) if (p.getPurchaseToken().equals(params.purchaseToken)) p.acknowledged = true;
        handler.post(() -> ackListener.onResult(OK));
    }
}
