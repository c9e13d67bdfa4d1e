/*
 * Checks the storage write permission and offers a dialog whose one button opens this app's system
 * settings page.
 */
package com.image.finder.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.image.finder.R;

public class PermissionUtil {

    public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The same permission in the array form that permission requests take.
     */
    public static final String[] PERMISSION_STORAGE = {STORAGE};

    // the app's own pictures folder needs the permission only below Android 10
    public static boolean isStorageGranted(Activity activity) {
        // SDK 29 and up short-circuits to true without asking the system; below that, the runtime
        // grant decides.
        return Build.VERSION.SDK_INT >= 29 || ContextCompat.checkSelfPermission(activity, STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showDialog(Activity activity) {
        // The dialog has only a positive button, so dismissing it any other way runs no callback.
        new AlertDialog.Builder(activity).setMessage(R.string.permission_message)
                .setPositiveButton(R.string.settings, (dialog, which) -> activity.startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
