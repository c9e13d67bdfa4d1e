/*
 * Tests the photo detail screen, opened with a Photo in the key.EXTRA_OBJ extra. Photos come from
 * the server's first page through Base.photo, so index 0 is id 1001 and index 3 is id 1004. The
 * tests cover the text fields, the favorite toggle against the Room dao, and downloads through the
 * resolution dialog up to the daily limit. They also cover sharing, copying the URL and the
 * full-screen viewer.
 */
package com.image.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import com.image.finder.activity.*;
import com.image.finder.data.*;
import com.image.finder.model.*;
import com.image.finder.utils.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class DetailTest extends Base {

    static ActivityListingDetail open(Photo photo) {
        return Base.open(ActivityListingDetail.class, new Intent().putExtra("key.EXTRA_OBJ", photo));
    }

    // taps download, picks the resolution row and confirms
    static void download(ActivityListingDetail a, int row) {
        a.findViewById(R.id.toolbar_menu_download).performClick();
        // The latest dialog is taken, so the toolbar tap must open it with no other dialog in
        // between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        item(dialog.findViewById(R.id.recycler_view), row).performClick();
        dialog.findViewById(R.id.button_download).performClick();
    }

    @Test
    public void showsThePhotoAndHidesAnEmptyDescription() throws Exception {
        ActivityListingDetail a = open(photo(0));
        assertEquals("Ana Lima", text(a, R.id.photographer));
        assertEquals("#4A6B8A", text(a, R.id.color));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_description).getVisibility());
        // Photo index 5 has an empty description in the server's data.
        assertEquals(View.GONE, open(photo(5)).findViewById(R.id.lyt_description).getVisibility());
    }

    @Test
    public void favoriteTogglesTheDatabaseRow() throws Exception {
        ActivityListingDetail a = open(photo(0));
        ImageView icon = a.findViewById(R.id.toolbar_menu_favorite);
        icon.performClick();
        // The first click inserts the listing for photo 1001.
        assertEquals(1001L, ThisApp.dao().getAllListing().get(0).original().id.longValue());
        assertEquals(R.drawable.ic_favorite_added, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertNull(ThisApp.dao().getListing(1001));
        assertEquals(R.drawable.ic_favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadSavesTheChosenResolutionUpToTheDailyLimit() throws Exception {
        Photo photo = photo(1);
        ActivityListingDetail a = open(photo);
        download(a, 2);
        // The test sets the resolution that row 2 selects, so getFile gives the same path the
        // screen downloads to.
        photo.selected_resolution = "height 130";
        File file = Downloader.getFile(a, photo);
        until(file::exists);
        // The server answers this size with small.png, and the saved bytes must match it exactly.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/pexels/images/small.png")), Files.readAllBytes(file.toPath()));
        download(a, 2);
        // The same row again finds the file on disk and only shows a toast.
        assertEquals(a.getString(R.string.already_download), ShadowToast.getTextOfLatestToast());
        // A use count already at the limit makes the next download open the subscription screen
        // instead.
        ThisApp.pref().setFeatureUseLimit(AppConfig.billing.billing_feature_use_limit);
        download(a, 0);
        assertEquals(ActivityBilling.class.getName(), started(a));
    }

    @Test
    public void shareSendsTheMediumFile() throws Exception {
        ActivityListingDetail a = open(photo(3));
        a.findViewById(R.id.toolbar_menu_share).performClick();
        // The chooser starts only after the medium-size file is fetched on another thread, so the
        // test waits for it.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/1004_height350.jpg"));
    }

    @Test
    public void urlRowCopiesTheUrl() throws Exception {
        ActivityListingDetail a = open(photo(0));
        a.findViewById(R.id.lyt_url).performClick();
        assertEquals("https://www.pexels.com/photo/1001/", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void imageOpensFullScreen() throws Exception {
        Photo photo = photo(0);
        ActivityListingDetail a = open(photo);
        a.findViewById(R.id.image).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Only the large URL is passed, so the viewer lists one image.
        assertEquals(List.of(photo.src.large), intent.getStringArrayListExtra("key.EXTRA_URLS"));
        assertEquals(1, count(open(ActivityFullScreenImage.class, intent)));
    }
}
