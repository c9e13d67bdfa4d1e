/*
 * Hosts the app's four main tabs in one container and switches among them by hiding the current
 * fragment and showing the chosen one. onCreate removes any restored fragments, adds all four with
 * only explore visible, and records explore as selected before the first displayFragment call,
 * because every switch hides selectedFragment. It also moves the bottom bar with the app bar's
 * scroll, shows an unread badge on resume, requires two back presses within two seconds to finish,
 * and loads ads and update or review prompts.
 */
package com.image.finder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.image.finder.AppConfig;
import com.image.finder.R;
import com.image.finder.advertise.AdNetworkHelper;
import com.image.finder.data.ThisApp;
import com.image.finder.databinding.ActivityMainBinding;
import com.image.finder.fragment.FragmentCollection;
import com.image.finder.fragment.FragmentExplore;
import com.image.finder.fragment.FragmentFavorite;
import com.image.finder.fragment.FragmentSetting;
import com.image.finder.notification.NotificationHelper;
import com.image.finder.utils.Tools;
import com.image.finder.utils.UpdateAndReview;

public class ActivityMain extends AppCompatActivity {

    /**
     * Set true in onStart and false in onDestroy, so it stays true while the activity is stopped
     * but not yet destroyed.
     */
    static boolean active = false;
    private ActivityMainBinding binding;
    /**
     * Holds the visible fragment; each switch hides it before showing the next, so it must be set
     * before the first displayFragment call.
     */
    private Fragment selectedFragment;

    private FragmentExplore fragmentExplore;
    private FragmentCollection fragmentCollection;
    private FragmentFavorite fragmentFavorite;
    private FragmentSetting fragmentSettings;
    private FragmentManager fm;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;
    private AdNetworkHelper adNetworkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        NotificationHelper.init(this);
        initComponent();
        // Set before displayFragment, which hides selectedFragment; on this first call, explore is
        // hidden and shown in the same transaction.
        this.selectedFragment = fragmentExplore;
        displayFragment(R.id.nav_explore, getString(R.string.menu_explore));
        prepareAds();

        Tools.checkNotification(this);
    }

    private void initComponent() {
        fm = getSupportFragmentManager();
        // After a rotation or process restore the manager brings back the fragments added below;
        // remove them so that the new copies do not stack on top of them.
        for (Fragment f : fm.getFragments()) fm.beginTransaction().remove(f).commit();
        fragmentExplore = FragmentExplore.instance();
        fragmentCollection = FragmentCollection.instance();
        fragmentFavorite = FragmentFavorite.instance();
        fragmentSettings = FragmentSetting.instance();
        // Each fragment is added with its menu title as its tag. All but explore are hidden at
        // once, so switching tabs never adds a fragment again.
        fm.beginTransaction().add(R.id.frame_layout, fragmentExplore, getString(R.string.menu_explore)).commit();
        fm.beginTransaction().add(R.id.frame_layout, fragmentCollection, getString(R.string.menu_collection)).hide(fragmentCollection).commit();
        fm.beginTransaction().add(R.id.frame_layout, fragmentFavorite, getString(R.string.menu_favorite)).hide(fragmentFavorite).commit();
        fm.beginTransaction().add(R.id.frame_layout, fragmentSettings, getString(R.string.menu_setting)).hide(fragmentSettings).commit();

        // bottom navigation
        binding.navigation.setOnItemSelectedListener(item -> {
            displayFragment(item.getItemId(), item.getTitle().toString());
            return true;
        });

        // scroll navbar animation
        binding.appbarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Vertical offset == 0 indicates appBar is fully expanded.
            int offset = Math.abs(verticalOffset);
            int scrollRange = appBarLayout.getTotalScrollRange();
            int heightDiff = binding.lytBarContent.getHeight();
            // A range of zero or less returns before the division below.
            if (scrollRange <= 0) return;
            // The translation grows from 0 when fully expanded to the full bar height when fully
            // collapsed. For example, offset 100 of range 200 with height 56 gives 100*56/200 = 28
            // pixels, with integer division.
            binding.lytBar.setTranslationY(offset * heightDiff / scrollRange);
        });

        binding.toolbarMenuSearch.setOnClickListener(view -> ActivitySearch.navigate(this));
        binding.toolbarMenuNotif.setOnClickListener(view -> ActivityNotification.navigate(this));
    }

    // navigation menu event
    public void displayFragment(int menuId, String title) {
        // An unknown menuId switches nothing but still sets the title.
        if (menuId == R.id.nav_explore) {
            fm.beginTransaction().hide(selectedFragment).show(fragmentExplore).commit();
            selectedFragment = fragmentExplore;
        } else if (menuId == R.id.nav_collection) {
            fm.beginTransaction().hide(selectedFragment).show(fragmentCollection).commit();
            selectedFragment = fragmentCollection;
        } else if (menuId == R.id.nav_favorite) {
            fm.beginTransaction().hide(selectedFragment).show(fragmentFavorite).commit();
            // Favorites are reloaded every time the tab is shown, so changes made on other screens
            // appear.
            fragmentFavorite.updateData();
            selectedFragment = fragmentFavorite;
        } else if (menuId == R.id.nav_settings) {
            fm.beginTransaction().hide(selectedFragment).show(fragmentSettings).commit();
            selectedFragment = fragmentSettings;
        }
        binding.title.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is read again on every resume, so returning from the notification screen
        // refreshes the badge.
        int count = ThisApp.dao().getNotificationUnreadCount();
        binding.notifBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);

        // notification permission request
        NotificationHelper.showNotificationPermission();
    }

    @Override
    public void onBackPressed() {
        doExitApp();
    }

    public void doExitApp() {
        // A second press within 2000 ms of the toast finishes the activity. Presses at t and
        // t+1500 exit, while a press at t+2500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The update check and review prompt run only after onCreate has built the screen.
        UpdateAndReview.checkGooglePlayUpdate(ActivityMain.this);
        UpdateAndReview.showInAppReview(ActivityMain.this);
    }

    private void prepareAds() {
        this.adNetworkHelper = new AdNetworkHelper(this);
        this.adNetworkHelper.updateConsentStatus();
        // Consent is updated first, then the main banner and the loading interstitial are
        // requested; showInterstitialAd uses that same unit.
        this.adNetworkHelper.loadBannerAd(AppConfig.ads.ad_main_banner);
        this.adNetworkHelper.loadInterstitialAd(AppConfig.ads.ad_interstitial_on_loading);
    }

    public void showInterstitialAd() {
        this.adNetworkHelper.showInterstitialAd(AppConfig.ads.ad_interstitial_on_loading);
    }
}
