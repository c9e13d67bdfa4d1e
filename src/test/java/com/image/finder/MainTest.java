/*
 * Tests the main screen's four bottom-navigation tabs, search, the push path from the splash
 * screen and back handling, against PexelsServer. select builds a fresh ActivityMain, switches tab
 * by menu id and idles the looper. Lists are found by fragment tag and waited for with until,
 * since their pages load on other threads.
 */
package com.image.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.*;
import androidx.recyclerview.widget.*;
import com.google.android.material.bottomnavigation.*;
import com.image.finder.activity.*;
import com.image.finder.data.*;
import com.image.finder.room.table.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

public class MainTest extends Base {

    static ActivityMain select(int menuId) {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(menuId);
        idle();
        return main;
    }

    @Test
    public void exploreListsCuratedPhotosAndOpensTheirDetail() throws Exception {
        ActivityMain main = select(R.id.nav_explore);
        RecyclerView list = list(main, "Explore");
        // The server's first curated page holds six photos.
        until(() -> list.getAdapter().getItemCount() == 6);
        item(list, 0).performClick();
        assertEquals(ActivityListingDetail.class.getName(), started(main));
    }

    @Test
    public void collectionTabListsCollectionsAndATapListsItsPhotos() throws Exception {
        ActivityMain main = select(R.id.nav_collection);
        RecyclerView list = list(main, "Collection");
        until(() -> list.getAdapter().getItemCount() == 2);
        // Tapping a collection opens ActivitySearch, which hides its search bar and lists that
        // collection's photos.
        item(list, 1).performClick();
        ActivitySearch search = open(ActivitySearch.class, shadowOf(main).getNextStartedActivity());
        until(() -> count(search) == 2);
        assertEquals(View.GONE, search.findViewById(R.id.lyt_search).getVisibility());
    }

    @Test
    public void favoriteTabShowsTheStoredFavorites() throws Exception {
        // Inserted before the activity is built, so the tab's first load already sees it.
        ThisApp.dao().insertListing(EntityListing.entity(photo(2)));
        assertEquals(1, list(select(R.id.nav_favorite), "Favorite").getAdapter().getItemCount());
    }

    @Test
    public void settingsTabShowsThePlanAndOpensTheSubscription() {
        ActivityMain main = select(R.id.nav_settings);
        // FREE because no purchase was stored.
        assertEquals("FREE", text(main, R.id.plan));
        main.findViewById(R.id.bt_subscription).performClick();
        assertEquals(ActivityBilling.class.getName(), started(main));
    }

    @Test
    public void searchListsMatchesAndRefusesAnEmptyQuery() throws Exception {
        ActivityMain main = select(R.id.nav_explore);
        main.findViewById(R.id.toolbar_menu_search).performClick();
        ActivitySearch search = open(ActivitySearch.class, shadowOf(main).getNextStartedActivity());
        search.findViewById(R.id.bt_search).performClick();
        assertEquals(search.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("flower");
        search.findViewById(R.id.bt_search).performClick();
        // Only one photo on the server matches "flower".
        until(() -> count(search) == 1);
    }

    @Test
    public void pushIsStoredUnreadUntilTheListIsSeen() {
        Intent push = new Intent().putExtra("title", "New photos").putExtra("message", "Fresh picks");
        ActivitySplash splash = open(ActivitySplash.class, push);
        idle();
        // ActivityMain gets the intent the splash started, with the push extras; it stores the
        // push and starts the notification list.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.notif_badge).getVisibility());
        shadowOf(main.get()).getNextStartedActivity(); // the latest: the notification permission request
        // So this second call gives the list, started before the permission request.
        Intent list = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityNotification.class.getName(), list.getComponent().getClassName());
        assertEquals(1, count(open(ActivityNotification.class, list)));
        // Opening the list clears the unread state, and the resume makes main check again, hiding
        // the badge.
        main.pause().resume();
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.notif_badge).getVisibility());
    }

    @Test
    public void tabsKeepTheirFragmentsAndBackTwiceExits() {
        // recreate imitates a configuration change; four fragments afterwards means the tabs were
        // restored, not added a second time.
        ActivityController<ActivityMain> rotated = Robolectric.buildActivity(ActivityMain.class).setup().recreate();
        idle();
        assertEquals(4, rotated.get().getSupportFragmentManager().getFragments().size());
        ActivityMain main = select(R.id.nav_collection);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Explore").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Collection").isVisible());
        assertEquals("Collection", text(main, R.id.title));
        // Main asks for the notification permission when it starts.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The first back only warns, and the second one finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
