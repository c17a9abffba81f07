/*
 * Fetches a file on a background thread, then on the main thread passes it to ErpApp's installApk
 * or shows a failure toast. A static set of urls in progress is shared by all instances, so a
 * second start for the same url is ignored until the first ends. Bytes go to a ".part" file that
 * is renamed when complete. getDownloadedFile skips ".part" names.
 */
package com.jalrevio.erp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.net.OkClientUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an installation package in the background and opens the installer when it is done.
 * Each url gets its own directory, so a finished download can be found again by its url.
 */
public class DownloadTask {

    /**
     * Synchronized because start adds on the caller's thread while the worker thread removes.
     */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<>());

    private final Context context;
    private final String url;
    private final String title;
    private final String fileName;
    private boolean showNotification = true;

    public DownloadTask(Context context, String url, String title, String fileName) {
        // The application context is kept, so the worker thread holds no activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.title = title;
        this.fileName = fileName;
    }

    /**
     * Whether a toast tells that the download has started.
     */
    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void start() {
        // add returns false when the url is already present, so a repeat start returns without a
        // toast.
        if (!DOWNLOADING.add(url)) {
            return;
        }
        if (showNotification) {
            ToastUtil.toastBottom(context, title + "开始下载");
        }
        new Thread(() -> {
            File file = download();
            // Removed before the result is posted, so isDownloading is already false when
            // installApk runs or the failure toast shows.
            DOWNLOADING.remove(url);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (file == null) {
                    // Shown even when setShowNotification(false) turned off the start toast.
                    ToastUtil.toastBottom(context, title + "下载失败");
                } else {
                    ErpApp.getInstance().installApk(file);
                }
            });
        }).start();
    }

    private File download() {
        File dir = directoryOf(url);
        File part = new File(dir, fileName + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkClientUtils.INSTANCE.getHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // The directory is only made after a successful reply; a failed reply returns before
            // any file is created.
            if (!response.isSuccessful() || body == null || !(dir.isDirectory() || dir.mkdirs())) {
                return null;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            File file = new File(dir, fileName);
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            part.delete();
            return null;
        }
    }

    public static boolean isDownloading(String url) {
        return DOWNLOADING.contains(url);
    }

    /**
     * The finished download of this url, or null.
     */
    public static File getDownloadedFile(String url) {
        File[] files = directoryOf(url).listFiles((dir, name) -> !name.endsWith(".part"));
        // listFiles gives null when the directory is missing; otherwise the first non-".part" file
        // is returned.
        return files == null || files.length == 0 ? null : files[0];
    }

    private static File directoryOf(String url) {
        Context context = ErpApp.getAppContext();
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The folder name is the url's hash in hex, so a hash of -1 gives "ffffffff". Internal
        // files are used when external storage is unavailable.
        return new File(root, Integer.toHexString(url.hashCode()));
    }
}
