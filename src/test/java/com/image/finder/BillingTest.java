/*
 * Tests the subscription screen and BillingHelper against BillingClient, whose owned purchases
 * come only from testPurchases. Before each test that static list is cleared and the product id
 * and monthly offer are reset, since the list is shared across tests. open sets up ActivityBilling
 * and idles the looper so the posted connection, product and purchase answers arrive. Prices and
 * periods come from ProductDetails' catalogue.
 */
package com.image.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.android.billingclient.api.*;
import com.image.finder.activity.*;
import com.image.finder.data.*;
import com.image.finder.utils.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class BillingTest extends Base {

    @Before
    public void freeAccount() {
        BillingClient.testPurchases.clear();
        AppConfig.billing.billing_product_id = "up_premium_sub";
        AppConfig.billing.billing_monthly_enable = true;
    }

    static ActivityBilling open() {
        ActivityBilling a = Robolectric.setupActivity(ActivityBilling.class);
        idle();
        return a;
    }

    @Test
    public void showsAButtonForEachEnabledOffer() {
        ActivityBilling a = open();
        assertEquals("$0.99 / 1 week", text(a, R.id.bt_subscription_weekly));
        assertEquals("$19.99 / 1 year", text(a, R.id.bt_subscription_yearly));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_subscription_monthly).getVisibility());
        AppConfig.billing.billing_monthly_enable = false;
        // Config is read when the screen opens, so a fresh activity is needed to see the change.
        assertEquals(View.GONE, open().findViewById(R.id.bt_subscription_monthly).getVisibility());
    }

    @Test
    public void noProductGivesTheFailureDialogWhoseRetryRunsAgain() {
        // No product with this id is found, so the product query answers with an empty list.
        AppConfig.billing.billing_product_id = "unknown";
        open();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A different dialog shows that retry ran the query again and failed again.
        assertNotSame(failed, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void purchaseIsAcknowledgedSavedAndRestartsTheApp() {
        ActivityBilling a = open();
        a.findViewById(R.id.bt_subscription_monthly).performClick();
        // With no owned purchase the flow answers USER_CANCELED, so nothing is saved and no
        // activity starts.
        idle();
        assertFalse(BillingHelper.checkPurchased());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Owned but not yet acknowledged, so the next flow completes with it.
        Purchase purchase = new Purchase("up_premium_sub", "token", false);
        BillingClient.testPurchases.add(purchase);
        a.findViewById(R.id.bt_subscription_monthly).performClick();
        idle();
        assertTrue(purchase.isAcknowledged());
        assertTrue(BillingHelper.checkPurchased());
        assertEquals(ActivitySplash.class.getName(), started(a));
    }

    @Test
    public void restoreFindsAnExistingPurchase() {
        assertEquals("FREE", text(open(), R.id.current_plan));
        assertFalse(BillingHelper.checkPurchased());
        // Already acknowledged, so only the purchase query at start can find it.
        BillingClient.testPurchases.add(new Purchase("up_premium_sub", "token", true));
        assertEquals("PREMIUM", text(open(), R.id.current_plan));
        // The <= makes limit+1 calls, one more than a free account is allowed.
        for (int i = 0; i <= AppConfig.billing.billing_feature_use_limit; i++) assertTrue(BillingHelper.checkBilling());
    }

    @Test
    public void checkBillingAllowsTheDailyLimitEachDay() {
        for (int i = 0; i < AppConfig.billing.billing_feature_use_limit; i++) assertTrue(BillingHelper.checkBilling());
        assertFalse(BillingHelper.checkBilling());
        // A last date in the past counts as a new day, so the next call is allowed again.
        ThisApp.pref().setLastDate("01/01/2000");
        assertTrue(BillingHelper.checkBilling());
    }
}
