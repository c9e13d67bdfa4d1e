/*
 * Boots the app as the launcher would. The launch intent's activity is resolved from the manifest
 * and set up, and the intent it starts opens ActivityMain. The test then waits for the Explore
 * list before printing the title, the selected tab and each photographer name.
 */
package com.image.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.image.finder.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start, not a test: the manifest's launcher activity against the Pexels stand-in; prints the main screen. */
public class Start extends Base {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, so the launcher activity is never
        // named here.
        Activity splash = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        idle();
        ActivityMain main = open(ActivityMain.class, shadowOf(splash).getNextStartedActivity());
        RecyclerView list = list(main, "Explore");
        until(() -> list.getAdapter().getItemCount() > 0);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        System.out.println("Title: " + text(main, R.id.title) + "\nTab: " + nav.getMenu().findItem(nav.getSelectedItemId()).getTitle());
        // Stops at the first position with no laid-out child, where item gives null.
        for (int i = 0; item(list, i) != null; i++) System.out.println("Photo by " + ((TextView) item(list, i).findViewById(R.id.name)).getText());
    }
}
