/*
 * Keeps one notification id and one builder shared by both calls. start posts an ongoing
 * indeterminate bar, and stop reposts under the same id, replacing it. Call start before stop;
 * both keep the icon and title set in the constructor.
 */
package com.image.finder.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.image.finder.R;
import com.image.finder.notification.NotificationHelper;

/** The notification of one download: progress while it runs, then its result. */
public class NotificationLoading {

    private final Context context;
    private final int id;
    private final NotificationCompat.Builder builder;

    public NotificationLoading(Context context, int id) {
        this.context = context;
        this.id = id;
        builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download).setContentTitle(context.getString(R.string.app_name));
    }

    public void start(String message) {
        // Max 0 with indeterminate true shows a spinning bar, and ongoing keeps it from being
        // swiped away.
        builder.setContentText(message).setProgress(0, 0, true).setOngoing(true);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    // a finished download opens the image when tapped
    public void stop(String message, Downloader.ResultObj result) {
        // Max 0 with indeterminate false removes the bar, and auto-cancel dismisses the
        // notification once it is tapped.
        builder.setContentText(message).setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
        if (result.success) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Tools.fileUri(context, result.file), "image/*");
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The id doubles as the request code, so each download's tap intent stays a distinct
            // PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, id, view, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
