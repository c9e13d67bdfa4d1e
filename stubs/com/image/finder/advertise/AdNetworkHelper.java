package com.image.finder.advertise;

import android.app.Activity;

/** Stand-in for the ad network: it loads and shows no ads, and lets its callers run. */
public class AdNetworkHelper {

    public AdNetworkHelper(Activity activity) { }
    public void updateConsentStatus() { }
    public void loadBannerAd(boolean enable) { }
    public void loadInterstitialAd(boolean enable) { }
    public void showInterstitialAd(boolean enable) { }
}
