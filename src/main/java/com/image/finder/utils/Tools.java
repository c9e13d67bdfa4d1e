/*
 * Stateless helpers shared by the screens, built around intents, toasts and config flags. fileUri
 * turns a downloaded file into a content URI under the authority package name plus
 * ".fileprovider". methodShare and NotificationLoading pass that URI to other apps, and
 * FileProvider needs a provider with that authority declared in the manifest. checkNotification
 * turns a launch intent's push extras into a stored notification row.
 */
package com.image.finder.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.image.finder.AppConfig;
import com.image.finder.R;
import com.image.finder.activity.ActivityNotification;
import com.image.finder.data.ThisApp;
import com.image.finder.room.table.EntityNotification;

import java.io.File;
import java.util.Random;

public class Tools {

    public static String getRandomApiKey() {
        // Each call picks a key uniformly from AppConfig.api_keys; an empty array makes nextInt
        // throw.
        return AppConfig.api_keys[new Random().nextInt(AppConfig.api_keys.length)];
    }

    public static void displayImage(Context ctx, ImageView img, String url) {
        Glide.with(ctx).load(url).into(img);
    }

    public static void copyToClipboard(Context ctx, String text) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the app name, and the toast confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText(ctx.getString(R.string.app_name), text));
        Toast.makeText(ctx, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    public static void directLink(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showToastCenter(Context ctx, int message) {
        Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static Uri fileUri(Context ctx, File file) {
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
    }

    public static void methodShare(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, fileUri(activity, file));
        // The read grant lets the receiving app open the content URI; without it the share target
        // cannot read the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser titled with the share string is started, so the user picks the target app each
        // time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static DisplayMetrics getDeviceMetrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    public static void RTLMode(Window window) {
        // It only switches to RTL; with the flag off, the window keeps its own direction.
        if (AppConfig.general.enable_rtl_mode) window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    // a push opens the app with its title and message in the extras: stored unread, then the list opens
    public static void checkNotification(Activity activity) {
        Intent intent = activity.getIntent();
        String title = intent.getStringExtra("title"), message = intent.getStringExtra("message");
        // Either extra alone is enough, and the missing one is stored as null.
        if (title == null && message == null) return;
        EntityNotification notification = new EntityNotification();
        notification.title = title;
        notification.content = message;
        // Wall-clock milliseconds, while is_read keeps its default false.
        notification.created_at = System.currentTimeMillis();
        ThisApp.dao().insertNotification(notification);
        ActivityNotification.navigate(activity);
    }
}
