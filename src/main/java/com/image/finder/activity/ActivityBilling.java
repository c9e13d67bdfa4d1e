/*
 * Shows the subscription screen: it connects a BillingHelper, waits for its listener to report the
 * loaded product details and purchase state, then turns the first product's offers into weekly,
 * monthly and yearly buttons and switches the plan card between free and premium. The loading
 * overlay, plan card and buttons are all updated through 500 ms delayed posts, so state set by a
 * callback is read when the post runs, not when it is scheduled. Retry and reload paths re-enter
 * initComponent, which builds a new helper and listener each time.
 */
package com.image.finder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;
import com.image.finder.AppConfig;
import com.image.finder.R;
import com.image.finder.databinding.ActivityBillingBinding;
import com.image.finder.utils.BillingHelper;

import java.util.List;

public class ActivityBilling extends AppCompatActivity {

    private ActivityBillingBinding binding;
    private BillingHelper billingHelper;
    /**
     * Last product list delivered by onLoaded.
     */
    private List<ProductDetails> productDetailsList;
    /**
     * Set to true once onLoaded reports a purchase; updatePlanStatus reads it when its delayed
     * post runs, choosing the premium or free look.
     */
    private boolean premium;

    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, ActivityBilling.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBillingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initToolbar();
        // The buttons stay hidden until setButtonSubscribe finds a matching offer and its
        // AppConfig flag is on, so an empty product list leaves none of them shown.
        binding.btSubscriptionWeekly.setVisibility(View.GONE);
        binding.btSubscriptionMonthly.setVisibility(View.GONE);
        binding.btSubscriptionYearly.setVisibility(View.GONE);
        initComponent();
    }

    private void initToolbar() {
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(null);
    }

    private void initComponent() {
        Log.d("BillingHelper", "initComponent");
        binding.btBack.setOnClickListener(v -> finish());
        showLoading(getResources().getString(R.string.please_wait));
        billingHelper = new BillingHelper(this);
        billingHelper.initAndConnect();
        // Both loading messages are posted with the same 500 ms delay, so they run in call order
        // and this one stays on screen until onLoaded clears it.
        showLoading(getResources().getString(R.string.checking_purchase));
        billingHelper.setResponseListener(new BillingHelper.ResponseListener() {
            @Override
            public void onLoaded(List<ProductDetails> productDetailsList, boolean purchased, String purchased_token) {
                // A null title hides the spinner and shows the content after 500 ms.
                showLoading(null);
                ActivityBilling.this.productDetailsList = productDetailsList;
                // Only a purchase changes the plan card here; without one, premium keeps its
                // current value and updatePlanStatus is not called.
                if (purchased) {
                    premium = true;
                    updatePlanStatus();
                }
                if (!productDetailsList.isEmpty()) {
                    setButtonSubscribe(productDetailsList);
                }
            }

            @Override
            public void onFailed(String message) {
                new AlertDialog.Builder(ActivityBilling.this)
                        .setTitle(R.string.failed)
                        .setPositiveButton(R.string.RETRY, (dialog, which) -> {
                            // Retry repeats the whole setup, including a new BillingHelper and
                            // listener.
                            initComponent();
                        }).show();
            }

            @Override
            public void onReload(boolean reload) {
                initComponent();
                // initComponent runs first, then the splash restart is triggered only when reload
                // is true.
                if (reload) ActivitySplash.restart(ActivityBilling.this);
            }
        });
    }

    /**
     * Metode setButtonSubscribe digunakan untuk mengubah teks dan visibilitas tombol berlangganan berdasarkan detail produk yang diterima dari billingClient.
     */
    private void setButtonSubscribe(List<ProductDetails> productDetails) {
        binding.subscribeLyt.postDelayed(() -> {
            // Only the first product is used; each of its offers is matched by the billing period
            // of its first pricing phase, an ISO 8601 duration such as P1W, P1M or P1Y.
            ProductDetails productDetail = productDetails.get(0);
            if (productDetail != null && productDetail.getSubscriptionOfferDetails() != null) {
                boolean haveWeekly = false, haveMonthly = false, haveYearly = false;
                List<ProductDetails.SubscriptionOfferDetails> details = productDetail.getSubscriptionOfferDetails();
                Log.d("BillingHelper", "SubscriptionOfferDetails : " + details.size());
                for (ProductDetails.SubscriptionOfferDetails offerDetails : details) {
                    ProductDetails.PricingPhase pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                    // The label is the formatted price, a space, then whatever convertDuration
                    // returns for the period, so a monthly offer shows its price followed by the
                    // converted text for P1M.
                    String text = pricingPhase.getFormattedPrice() + " " + BillingHelper.convertDuration(pricingPhase.getBillingPeriod());
                    Log.d("BillingHelper", "getBillingPeriod : " + pricingPhase.getBillingPeriod());
                    // If several offers share a period, the later one overwrites the button's text
                    // and click target.
                    if (pricingPhase.getBillingPeriod().equals("P1W")) {
                        binding.btSubscriptionWeekly.setText(text);
                        binding.btSubscriptionWeekly.setOnClickListener(view -> billingHelper.launchPurchase(productDetail, offerDetails.getOfferToken()));
                        haveWeekly = true;
                    }
                    if (pricingPhase.getBillingPeriod().equals("P1M")) {
                        binding.btSubscriptionMonthly.setText(text);
                        binding.btSubscriptionMonthly.setOnClickListener(view -> billingHelper.launchPurchase(productDetail, offerDetails.getOfferToken()));
                        haveMonthly = true;
                    }
                    if (pricingPhase.getBillingPeriod().equals("P1Y")) {
                        binding.btSubscriptionYearly.setText(text);
                        binding.btSubscriptionYearly.setOnClickListener(v -> billingHelper.launchPurchase(productDetail, offerDetails.getOfferToken()));
                        haveYearly = true;
                    }
                }
                Log.d("BillingHelper", "haveWeekly : " + haveWeekly);
                Log.d("BillingHelper", "haveMonthly : " + haveMonthly);
                Log.d("BillingHelper", "haveYearly : " + haveYearly);
                // A button is shown only when an offer for its period exists and the matching
                // AppConfig flag is on; otherwise it is GONE, not just invisible.
                binding.btSubscriptionWeekly.setVisibility(AppConfig.billing.billing_weekly_enable && haveWeekly ? View.VISIBLE : View.GONE);
                binding.btSubscriptionMonthly.setVisibility(AppConfig.billing.billing_monthly_enable && haveMonthly ? View.VISIBLE : View.GONE);
                binding.btSubscriptionYearly.setVisibility(AppConfig.billing.billing_yearly_enable && haveYearly ? View.VISIBLE : View.GONE);
            }
        }, 500);
    }

    /**
     * Metode updatePlanStatus digunakan untuk memperbarui status plan yang ditampilkan berdasarkan status pembelian pengguna.
     */
    private void updatePlanStatus() {
        // Runs 500 ms later and reads premium at that moment, not at call time.
        binding.getRoot().postDelayed(() -> {
            if (premium) {
                binding.icon.setVisibility(View.VISIBLE);
                binding.upgradeTitle.setText(R.string.upgrade_title_premium);
                binding.upgradeMessage.setText(R.string.upgrade_message_premium);
                binding.currentPlan.setText(R.string.PREMIUM);
                binding.cardPremium.setCardBackgroundColor(getResources().getColor(R.color.premium));
            } else {
                binding.icon.setVisibility(View.GONE);
                binding.upgradeTitle.setText(R.string.upgrade_title);
                binding.upgradeMessage.setText(R.string.upgrade_message);
                binding.currentPlan.setText(R.string.FREE);
                binding.cardPremium.setCardBackgroundColor(getResources().getColor(R.color.free));
            }
        }, 500);
    }

    private void showLoading(String title) {
        // Posted on the main looper after 500 ms; TextUtils.isEmpty treats null and an empty
        // string alike, so both hide the spinner and restore the content.
        new Handler(getMainLooper()).postDelayed(() -> {
            if (!TextUtils.isEmpty(title)) {
                binding.progressLoading.setVisibility(View.VISIBLE);
                binding.message.setText(title);
                binding.nestedScroll.setVisibility(View.INVISIBLE);
            } else {
                binding.progressLoading.setVisibility(View.INVISIBLE);
                binding.message.setText("");
                binding.nestedScroll.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

}
