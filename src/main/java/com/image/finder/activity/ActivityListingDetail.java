/*
 * Shows one Photo passed in the launching Intent and lets the user view it full screen, mark it as
 * a favorite, download it at a chosen resolution, or share it. onCreate reads the Photo, wires the
 * toolbar, fills the detail fields, sets the favorite icon and loads ads. The Photo in post is
 * shared state: the resolution dialog and the share action write its selected_url and
 * selected_resolution, and Downloader then reads them. Downloading and sharing pass through the
 * same checks in the same order: storage permission, an existing-file check, a billing check, then
 * an interstitial ad, a progress notification and the Downloader call.
 */
package com.image.finder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.image.finder.AppConfig;
import com.image.finder.R;
import com.image.finder.adapter.AdapterListener;
import com.image.finder.adapter.AdapterResolution;
import com.image.finder.advertise.AdNetworkHelper;
import com.image.finder.data.ThisApp;
import com.image.finder.databinding.ActivityListingDetailBinding;
import com.image.finder.databinding.DialogResolutionBinding;
import com.image.finder.model.Photo;
import com.image.finder.model.Resolution;
import com.image.finder.room.table.EntityListing;
import com.image.finder.utils.BillingHelper;
import com.image.finder.utils.Downloader;
import com.image.finder.utils.NotificationLoading;
import com.image.finder.utils.PermissionUtil;
import com.image.finder.utils.Tools;

import java.util.ArrayList;

public class ActivityListingDetail extends AppCompatActivity {

    /**
     * Serves as both the Intent extra key and the shared-element transition name, so the view
     * passed to the animated navigate and the header image are matched by this one string.
     */
    private static final String EXTRA_OBJ = "key.EXTRA_OBJ";
    private ActivityListingDetailBinding binding;

    /**
     * Read from the Intent in onCreate and used by every handler afterwards, so no handler may run
     * before onCreate has set it.
     */
    private Photo post;
    private AdNetworkHelper adNetworkHelper;
    /**
     * One Downloader serves this whole screen; downloadAction sets its listener before each start,
     * so a later download replaces the earlier listener.
     */
    private Downloader downloader;

    // give preparation animation activity transition
    public static void navigate(AppCompatActivity activity, View view, Photo obj) {
        Intent intent = new Intent(activity, ActivityListingDetail.class);
        intent.putExtra(EXTRA_OBJ, obj);
        // The given view is tagged with EXTRA_OBJ as its transition name, matching binding.image
        // in onCreate, so the system animates that view into the detail image.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, EXTRA_OBJ);
        ActivityCompat.startActivity(activity, intent, activityOptions.toBundle());
    }

    // without prepare animation
    public static void navigate(Activity activity, Photo obj) {
        Intent intent = new Intent(activity, ActivityListingDetail.class);
        intent.putExtra(EXTRA_OBJ, obj);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityListingDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must use the same name as the animated navigate, or the shared-element transition cannot
        // find its target view.
        ViewCompat.setTransitionName(binding.image, EXTRA_OBJ);
        // Both navigate methods store the Photo under EXTRA_OBJ, and every later method
        // dereferences post, so this extra is required.
        post = (Photo) getIntent().getSerializableExtra(EXTRA_OBJ);

        downloader = new Downloader(this);

        // Runs after the binding and post are set, because the listeners, the displayed fields and
        // the favorite icon all read them.
        initToolbarComponent();
        displayData();
        checkFavorite();
        prepareAds();

        Tools.RTLMode(getWindow());
    }

    private void initToolbarComponent() {
        // toolbar
        setSupportActionBar(binding.toolbar);
        // A blank title keeps the action bar from showing a label over the custom toolbar content.
        getSupportActionBar().setTitle("");

        // toolbar image
        binding.image.setOnClickListener(view -> {
            // The full-screen viewer takes a list and a start index; the list holds only the large
            // URL, so index 0 is the only valid position.
            ArrayList<String> item = new ArrayList<>();
            item.add(post.src.large);
            ActivityFullScreenImage.navigate(ActivityListingDetail.this, item, 0, view);
        });

        // toolbar back
        binding.toolbarMenuBack.setOnClickListener(view -> finish());

        // toolbar favorite
        binding.toolbarMenuFavorite.setOnClickListener(view -> toggleFavorite());

        // toolbar download
        binding.toolbarMenuDownload.setOnClickListener(view -> showDialogResolution());

        // toolbar share
        binding.toolbarMenuShare.setOnClickListener(view -> shareAction());
    }

    private void displayData() {
        Tools.displayImage(this, binding.image, post.src.large);
        binding.description.setText(post.alt);
        binding.url.setText(post.url);
        binding.photographer.setText(post.photographer);
        binding.color.setText(post.avg_color);
        // avg_color is shown as text and also parsed into a tint for the circle; it must be a
        // string that Color.parseColor accepts, such as #RRGGBB, or IllegalArgumentException is
        // thrown.
        binding.colorCircle.setColorFilter(Color.parseColor(post.avg_color), PorterDuff.Mode.SRC_IN);
        // TextUtils.isEmpty treats null and "" alike, so either value hides the description row
        // and its divider.
        if (TextUtils.isEmpty(post.alt)) {
            binding.lytDescription.setVisibility(View.GONE);
            binding.dividerDesc.setVisibility(View.GONE);
        }

        // The URL and color rows copy their text to the clipboard, while the photographer row and
        // the open button open links.
        binding.lytUrl.setOnClickListener(view -> Tools.copyToClipboard(this, post.url));
        binding.lytPhotographer.setOnClickListener(view -> Tools.directLink(this, post.photographer_url));
        binding.lytColor.setOnClickListener(view -> Tools.copyToClipboard(this, post.avg_color));
        binding.buttonOpenUrl.setOnClickListener(view -> Tools.directLink(this, post.url));
    }

    /**
     * Looks up post.id in the favorites table and flips its state: an existing row is deleted, or
     * a new row built from post is inserted. checkFavorite then reads the table again, so the icon
     * matches what is stored.
     */
    private void toggleFavorite() {
        EntityListing data = ThisApp.dao().getListing(post.id);
        if (data != null) {
            ThisApp.dao().deleteListing(post.id);
            Snackbar.make(binding.getRoot(), R.string.remove_from_favorite, Snackbar.LENGTH_SHORT).show();
        } else {
            ThisApp.dao().insertListing(EntityListing.entity(post));
            Snackbar.make(binding.getRoot(), R.string.add_to_favorite, Snackbar.LENGTH_SHORT).show();
        }
        checkFavorite();
    }

    private void checkFavorite() {
        EntityListing data = ThisApp.dao().getListing(post.id);
        // The icon depends only on whether a row for post.id exists; this runs at startup and
        // after every toggle.
        binding.toolbarMenuFavorite.setImageResource(data == null ? R.drawable.ic_favorite : R.drawable.ic_favorite_added);
    }

    // check permission and download
    private void downloadAction() {
        // Without storage permission nothing is downloaded. If never-ask-again is recorded,
        // PermissionUtil's dialog is shown; otherwise the system request is made with code 500. In
        // both cases the user must tap download again after granting.
        if (!PermissionUtil.isStorageGranted(this)) {
            if (ThisApp.pref().getNeverAskAgain(PermissionUtil.STORAGE)) {
                PermissionUtil.showDialog(this);
            } else {
                requestPermissions(PermissionUtil.PERMISSION_STORAGE, 500);
            }
            return;
        }

        // A file already saved for this post ends the action before the billing check, the ad or
        // any network work.
        if (Downloader.isFileExist(getApplicationContext(), post)) {
            Tools.showToastCenter(this, R.string.already_download);
            return;
        }

        // When checkBilling returns false, the user is sent to the billing screen and no download
        // starts.
        if (!BillingHelper.checkBilling()) {
            ActivityBilling.navigate(this);
            return;
        }

        showInterstitialAd();
        // The notification id is the photo id converted to int through its text, so the id must
        // fit in an int; each photo gets its own notification.
        NotificationLoading notificationLoading = new NotificationLoading(this, Integer.parseInt(post.id.toString()));
        notificationLoading.start(getString(R.string.image_downloading));
        Tools.showToastCenter(this, R.string.image_downloading);
        // The spinner replaces the download button until onFinish swaps them back; an invisible
        // button takes no taps while this download runs.
        binding.progressDownload.setVisibility(View.VISIBLE);
        binding.toolbarMenuDownload.setVisibility(View.INVISIBLE);

        // The listener is set before startDownload is called below, so onFinish is in place when
        // the result arrives.
        downloader.setDownloadListener(new Downloader.DownloadListener() {
            @Override
            public void onFinish(Downloader.ResultObj result) {
                binding.progressDownload.setVisibility(View.INVISIBLE);
                binding.toolbarMenuDownload.setVisibility(View.VISIBLE);
                // result.success picks download_complete or download_failed for both the
                // notification text and the toast.
                notificationLoading.stop(getString(result.success ? R.string.download_complete : R.string.download_failed), result);
                Tools.showToastCenter(ActivityListingDetail.this, result.success ? R.string.download_complete : R.string.download_failed);
            }

            @Override
            public void onProgress(int progress) {
            }
        });

        // The download starts 200 ms later on the main looper, after the ad, the notification and
        // the spinner calls above.
        new Handler(Looper.getMainLooper()).postDelayed(() -> downloader.startDownload(getApplicationContext(), post), 200);
    }

    // share image in medium resolution
    private void shareAction() {
        // Sharing always uses the medium image and overwrites any resolution picked in the dialog;
        // the file check and the download below use this selection.
        post.selected_url = post.src.medium;
        post.selected_resolution = Resolution.Medium.res;
        // Without permission, the system request is made and sharing stops; the denied toast
        // appears only when never-ask-again is recorded.
        if (!PermissionUtil.isStorageGranted(this)) {
            requestPermissions(PermissionUtil.PERMISSION_STORAGE, 500);
            if (ThisApp.pref().getNeverAskAgain(PermissionUtil.STORAGE)) {
                Tools.showToastCenter(this, R.string.storage_permission_denied);
            }
            return;
        }

        // An already saved medium file is shared directly, with no billing check, ad or download.
        if (Downloader.isFileExist(getApplicationContext(), post)) {
            Tools.methodShare(this, Downloader.getFile(getApplicationContext(), post));
        } else {
            if (!BillingHelper.checkBilling()) {
                ActivityBilling.navigate(this);
                return;
            }
            showInterstitialAd();
            NotificationLoading notificationLoading = new NotificationLoading(this, Integer.parseInt(post.id.toString()));
            notificationLoading.start(getString(R.string.image_downloading));
            Tools.showToastCenter(this, R.string.image_downloading);
            binding.progressShare.setVisibility(View.VISIBLE);
            binding.toolbarMenuShare.setVisibility(View.INVISIBLE);
            // Unlike downloadAction, this passes the listener together with the start call and
            // starts at once, with no delay.
            downloader.startDownload(post, new Downloader.DownloadListener() {
                @Override
                public void onFinish(Downloader.ResultObj result) {
                    binding.progressShare.setVisibility(View.INVISIBLE);
                    binding.toolbarMenuShare.setVisibility(View.VISIBLE);
                    notificationLoading.stop(getString(result.success ? R.string.download_complete : R.string.download_failed), result);
                    // On success the saved file is shared straight away; on failure only a toast
                    // appears and nothing is shared.
                    if (result.success) {
                        Tools.showToastCenter(ActivityListingDetail.this, result.success ? R.string.download_complete : R.string.download_failed);
                        Tools.methodShare(ActivityListingDetail.this, Downloader.getFile(getApplicationContext(), post));
                    } else {
                        Tools.showToastCenter(ActivityListingDetail.this, R.string.failed_prepare_share);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    // dialog to select resolution before download
    public void showDialogResolution() {
        // Lets the user pick a resolution and then download. Each pick is written to post and to
        // preferences at once, so closing the dialog without downloading still keeps the choice.
        final Dialog dialog = new Dialog(this);
        DialogResolutionBinding bind = DialogResolutionBinding.inflate(LayoutInflater.from(this));
        dialog.setContentView(bind.getRoot());
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int displayWidth = Tools.getDeviceMetrics(this).widthPixels;
        // The dialog is 85% of the screen width; for example, a 1080-pixel display gives int(1080
        // * 0.85) = 918 pixels.
        dialog.getWindow().getAttributes().width = (int) (displayWidth * 0.85);
        Tools.RTLMode(dialog.getWindow());

        // set data and list event for resolution
        bind.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The saved name is turned back into the enum with valueOf, which throws
        // IllegalArgumentException for a name not in Resolution. The result becomes the adapter's
        // shared selection and is applied to post before any tap.
        AdapterResolution.last_selected = Resolution.valueOf(ThisApp.pref().getLastResolution());
        updateSelectedUrl(AdapterResolution.last_selected);
        // The adapter lists every Resolution constant, in declaration order.
        AdapterResolution adapter = new AdapterResolution(this, Resolution.values());
        bind.recyclerView.setAdapter(adapter);
        // Each tap updates post's selected URL and saves the enum name, so the next dialog opens
        // on the same choice.
        adapter.setListener(new AdapterListener<Resolution>() {
            @Override
            public void onClick(View v, String action, Resolution obj, int pos) {
                super.onClick(v, action, obj, pos);
                updateSelectedUrl(obj);
                ThisApp.pref().setLastResolution(obj.name());
            }
        });

        bind.btClose.setOnClickListener(view -> dialog.dismiss());

        // The dialog is dismissed first, then downloadAction runs all its checks using the URL
        // already set on post.
        bind.buttonDownload.setOnClickListener(view -> {
            dialog.dismiss();
            downloadAction();
        });
        dialog.show();
    }

    /**
     * Picks the src URL that matches the resolution; for example, Small sets selected_url to
     * post.src.small. selected_resolution is then always copied from resolution.res.
     */
    private void updateSelectedUrl(Resolution resolution) {
        if (resolution.equals(Resolution.Large)) {
            post.selected_url = post.src.large;
        } else if (resolution.equals(Resolution.Medium)) {
            post.selected_url = post.src.medium;
        } else if (resolution.equals(Resolution.Small)) {
            post.selected_url = post.src.small;
        } else if (resolution.equals(Resolution.Portrait)) {
            post.selected_url = post.src.portrait;
        } else if (resolution.equals(Resolution.Landscape)) {
            post.selected_url = post.src.landscape;
        }
        post.selected_resolution = resolution.res;
    }

    private void prepareAds() {
        this.adNetworkHelper = new AdNetworkHelper(this);
        // Consent status is updated before the banner and the interstitial are requested.
        this.adNetworkHelper.updateConsentStatus();
        this.adNetworkHelper.loadBannerAd(AppConfig.ads.ad_listing_details_banner);
        this.adNetworkHelper.loadInterstitialAd(AppConfig.ads.ad_interstitial_on_download);
    }

    private void showInterstitialAd() {
        // Uses the same download ad unit that prepareAds loaded, for both download and share.
        this.adNetworkHelper.showInterstitialAd(AppConfig.ads.ad_interstitial_on_download);
    }

}
