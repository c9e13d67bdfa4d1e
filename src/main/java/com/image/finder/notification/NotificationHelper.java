/*
 * Creates the low-importance download channel on API 26 and later, and asks for notification
 * permission at most once per init on API 33 and later. init stores the activity in a static field
 * that the permission request uses, so init must run first.
 */
package com.image.finder.notification;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.image.finder.R;

public class NotificationHelper {

    public static final String CHANNEL_ID = "download";
    private static Activity activity;
    private static boolean asked;

    public static void init(Activity act) {
        activity = act;
        // Resetting the flag lets each new init ask once more.
        asked = false;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, act.getString(R.string.download), NotificationManager.IMPORTANCE_LOW);
            act.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    // asked once for the main screen, where the platform needs it (Android 13 and later)
    public static void showNotificationPermission() {
        // Returns when it has already asked since init, or on platforms below API 33, which have
        // no such runtime permission.
        if (asked || Build.VERSION.SDK_INT < 33) return;
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return;
        asked = true;
        // The answer comes back to the stored activity's onRequestPermissionsResult with request
        // code 600.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 600);
    }
}
