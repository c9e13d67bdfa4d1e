/*
 * Fetches a photo's selected_url into the app's external pictures folder. Each call starts a new
 * thread, and the ResultObj is handed to the listener on the main looper. getFile fixes the
 * destination from the id and resolution, so isFileExist and a download always agree on the path.
 * A listener can be set once for startDownload(Context, Photo) or passed with each call.
 */
package com.image.finder.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.image.finder.model.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads a photo's selected_url on a background thread and reports on the main thread. */
public class Downloader {

    public interface DownloadListener {
        void onFinish(ResultObj result);

        void onProgress(int progress);
    }

    public static class ResultObj {
        public boolean success;
        public File file;
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener downloadListener;

    public Downloader(Context context) {
        this.context = context;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Takes its path from the given context rather than the one kept from the constructor.
     */
    public void startDownload(Context context, Photo post) {
        download(context, post, downloadListener);
    }

    public void startDownload(Photo post, DownloadListener listener) {
        download(context, post, listener);
    }

    private void download(Context context, Photo post, DownloadListener listener) {
        // The path is fixed on the calling thread before the fetch, so the listener's result names
        // the final file even when the download fails.
        ResultObj result = new ResultObj();
        result.file = getFile(context, post);
        new Thread(() -> {
            // written aside first, so that the file exists only once it is whole
            File part = new File(result.file.getPath() + ".part");
            try (InputStream in = new URL(post.selected_url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                part.delete();
            }
            // This also runs after an IOException: the part file was deleted, so renameTo fails
            // and success is false.
            result.success = part.renameTo(result.file);
            handler.post(() -> listener.onFinish(result));
        }).start();
    }

    // the app's own pictures folder, one file a photo and resolution
    public static File getFile(Context context, Photo post) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Non-word characters are stripped from the resolution: id 1004 with "height 350" gives
        // 1004_height350.jpg.
        return new File(dir, post.id + "_" + post.selected_resolution.replaceAll("\\W", "") + ".jpg");
    }

    public static boolean isFileExist(Context context, Photo post) {
        return getFile(context, post).exists();
    }
}
