/*
 * Keeps the app's settings as mutable static fields in nested groups: API keys, the base URL, an
 * RTL switch, the billing product, plans and daily limit, and which ads show. Every reader sees
 * the current value, so RestAdapter.createAPI picks up a changed general.api_url the next time it
 * builds an API.
 */
package com.image.finder;

import com.image.finder.connection.API;

public class AppConfig {

    // Pexels API keys, one picked for every request: placeholders for your own
    public static final String[] api_keys = {"PEXELS_API_KEY_1", "PEXELS_API_KEY_2"};

    public static class general {
        // a run or a test points it at a local server
        public static String api_url = API.API_URL;
        public static boolean enable_rtl_mode = false;
    }

    public static class billing {
        public static String billing_product_id = "up_premium_sub";
        // free downloads a day without premium
        public static int billing_feature_use_limit = 5;
        public static boolean billing_weekly_enable = true;
        public static boolean billing_monthly_enable = true;
        public static boolean billing_yearly_enable = true;
    }

    public static class ads {
        public static boolean ad_main_banner = true;
        public static boolean ad_listing_details_banner = true;
        public static boolean ad_interstitial_on_loading = true;
        public static boolean ad_interstitial_on_download = true;
    }
}
