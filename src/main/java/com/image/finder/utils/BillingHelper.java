/*
 * Wraps the Google Play Billing client for one subscription product. It builds the client and
 * connects; on success it starts both a purchase query and a product-details query. Each of their
 * callbacks sets a finish flag, so whichever returns second reports products and purchase state
 * through ResponseListener. Purchase updates from the billing flow go through verifyPurchase,
 * which acknowledges completed purchases and records them in preferences. Static helpers gate a
 * feature with a daily use counter unless the product is purchased, and turn billing period codes
 * into labels.
 */
package com.image.finder.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.image.finder.AppConfig;
import com.image.finder.data.ThisApp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BillingHelper {
    private static final String TAG = "BillingHelper";

    /**
     * Maps ISO 8601 period codes to display suffixes; convertDuration returns codes that are not
     * listed here unchanged.
     */
    private static final Map<String, String> DURATION_MAP = new HashMap<>();
    static {
        DURATION_MAP.put("P1W", "/ 1 week");
        DURATION_MAP.put("P1M", "/ 1 month");
        DURATION_MAP.put("P3M", "/ 3 months");
        DURATION_MAP.put("P6M", "/ 6 months");
        DURATION_MAP.put("P1Y", "/ 1 year");
    }

    public enum FeatureUseType implements Serializable {
        DAILY, WEEKLY, MONTHLY
    }

    /**
     * onReload(false) follows every purchase update, and onReload(true) follows a successful
     * acknowledgement of the configured product.
     */
    public interface ResponseListener {
        void onLoaded(List<ProductDetails> productDetailsList, boolean purchased, String purchased_token);
        void onFailed(String message);
        void onReload(boolean restore);
    }

    private Activity activity;
    /**
     * purchased holds the result of the last restore; productFinish and restoreFinish record which
     * of the two queries started on connection has returned, and initAndConnect resets them.
     */
    private boolean purchased, productFinish, restoreFinish;
    /**
     * Default id that the constructor always replaces with the configured one.
     */
    private String product_id = "up_premium_sub";
    private String productType = BillingClient.ProductType.SUBS;
    /**
     * currentPurchase and currentToken both receive the same purchase token in restorePurchase;
     * only currentPurchase is passed to the listener.
     */
    private String currentPurchase = null;
    private String currentToken = null;
    private List<ProductDetails> productDetailsList;

    private BillingClient billingClient;
    private ResponseListener responseListener;

    public BillingHelper(Activity activity) {
        this.activity = activity;
        this.product_id = AppConfig.billing.billing_product_id;
    }

    /**
     * Resets both finish flags before building a new client, so flags left over from an earlier
     * connection cannot make onLoaded fire before both new queries finish.
     */
    public void initAndConnect() {
        productFinish = false;
        restoreFinish = false;
        init();
        startConnection();
    }

    /**
     * Reads only the stored flag, so it reflects the last restore or acknowledgement without
     * contacting the billing service.
     */
    public static boolean checkPurchased() {
        return ThisApp.pref().isPurchased(AppConfig.billing.billing_product_id);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void init() {
        Log.d(TAG, "init");
        BillingClient.Builder builder = BillingClient.newBuilder(ThisApp.get());
        // Receives the results of launched purchase flows; every purchase in an OK result goes to
        // verifyPurchase, and onReload(false) is sent whatever the response code.
        builder.setListener((billingResult, list) -> {
            Log.d(TAG, "init : setListener");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    verifyPurchase(purchase);
                }
            }
            if (responseListener != null) {
                Log.d(TAG, "init : onReload");
                responseListener.onReload(false);
            }
        });
        // Pending purchases are then delivered to the listener, where verifyPurchase ignores them
        // until their state is PURCHASED.
        builder.enablePendingPurchases();
        billingClient = builder.build();
    }

    public void startConnection() {
        Log.d(TAG, "startConnection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    restorePurchase();
                    showProductsAvailable();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects at once on every disconnect, with no delay or retry limit; each
                // successful reconnect runs both queries again.
                startConnection();
            }
        });
    }

    private void showProductsAvailable() {
        Log.d(TAG, "showProductsAvailable");
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(List.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(product_id)
                                .setProductType(productType)
                                .build()))
                .build();

        // onLoaded is sent here only if the restore has already finished; otherwise
        // restorePurchase sends it when it returns. An empty list reports failure whatever the
        // restore state is.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            this.productDetailsList = productDetailsList;
            productFinish = true;
            Log.d(TAG, "showProductsAvailable : productFinish "+productDetailsList.size());
            if (!productDetailsList.isEmpty()) {
                if (responseListener != null && restoreFinish) {
                    Log.d(TAG, "showProductsAvailable : responseListener");
                    responseListener.onLoaded(this.productDetailsList, purchased, currentPurchase);
                }
            } else {
                if (responseListener != null) responseListener.onFailed("Empty products");
            }
        });

    }

    /**
     * token is a subscription offer token; when it is null or empty, no offer token is set. The
     * outcome arrives later through the listener set in init, not from this method.
     */
    public void launchPurchase(ProductDetails productDetails, String token) {
        Log.d(TAG, "launchPurchase | " + productDetails.getProductId());
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
        builder.setProductDetails(productDetails);
        if (!TextUtils.isEmpty(token)) {
            builder.setOfferToken(token);
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(builder.build());
        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
        flowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList);
        BillingFlowParams billingFlowParams = flowParamsBuilder.build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    void verifyPurchase(Purchase purchase) {
        Log.d(TAG, "verifyPurchase | " + purchase.getOrderId());
        // Only completed purchases are acknowledged or recorded.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Computed before the asynchronous call so the callback captures a fixed value.
        boolean matchesProduct = purchase.getProducts().contains(product_id);
        // An already acknowledged purchase is not recorded here at all; restorePurchase records it
        // on the next connection.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // The purchase flag is stored only when acknowledgement succeeds and the purchase
            // includes the configured product; purchases of other products are acknowledged but
            // not recorded.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && matchesProduct) {
                    ThisApp.pref().setPurchased(product_id, true);
                    if (responseListener != null) {
                        Log.d(TAG, "verifyPurchase : onReload");
                        responseListener.onReload(true);
                    }
                }
            });
        }
    }

    private void restorePurchase() {
        Log.d(TAG, "restoreOldPurchase");
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (billingResult, list) -> {
                    // Set before the response check, so a failed query still counts as finished.
                    // If the product query returns later, it sends onLoaded with the purchased
                    // value left from before.
                    restoreFinish = true;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // A non-empty list with no matching completed purchase leaves purchased
                        // and the stored flag unchanged; only an empty list clears them. For
                        // example, a list holding one pending purchase of the product keeps the
                        // previous value.
                        if (list.size() > 0) {
                            for (Purchase purchase : list) {
                                if (purchase.getProducts().contains(product_id) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    purchased = true;
                                    currentPurchase = purchase.getPurchaseToken();
                                    currentToken = purchase.getPurchaseToken();
                                    Log.d(TAG, "restoreOldPurchase : Successfully restored");
                                    ThisApp.pref().setPurchased(product_id, true);
                                }
                            }

                        } else {
                            Log.d(TAG, "restoreOldPurchase : Oops, No purchase found");
                            purchased = false;
                            ThisApp.pref().setPurchased(product_id, false);
                        }
                        // Reports only when the product query has already returned, so the
                        // listener gets onLoaded from whichever callback finishes second. If that
                        // query found no products, this still sends onLoaded after the earlier
                        // onFailed.
                        if (responseListener != null && productFinish) {
                            Log.d(TAG, "restoreOldPurchase : responseListener");
                            responseListener.onLoaded(productDetailsList, purchased, currentPurchase);
                        }
                    }
                });
    }

    /**
     * Returns true for purchased users without touching the counter; otherwise each call counts as
     * one use. For example, with a limit of 3, the first three calls on a day return true, the
     * fourth returns false, and the count restarts on the next calendar day.
     */
    public static boolean checkBilling() {
        if (ThisApp.pref().isPurchased(AppConfig.billing.billing_product_id)) {
            return true;
        } else {
            // The day key is formatted in the device's default time zone, so the counter resets at
            // local midnight.
            String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
            // Reset the daily use counter when the day changes
            if (!(ThisApp.pref().getLastDate().equals(today))) {
                ThisApp.pref().setFeatureUseLimit(0);
                ThisApp.pref().setLastDate(today);
            }
            // The count is raised and saved before the comparison, so refused calls also increase
            // the stored count.
            int limit = ThisApp.pref().getFeatureUseLimit() + 1;
            ThisApp.pref().setFeatureUseLimit(limit);
            return limit <= AppConfig.billing.billing_feature_use_limit;
        }
    }

    /**
     * For example, "P1M" gives "/ 1 month", while "P2W" is returned as it is.
     */
    public static String convertDuration(String duration) {
        return DURATION_MAP.containsKey(duration) ? DURATION_MAP.get(duration) : duration;
    }

    /**
     * Without a listener, results are still stored in preferences but nothing is reported.
     */
    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

}
