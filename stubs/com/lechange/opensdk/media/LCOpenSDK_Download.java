// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: downloads of a camera's cloud or device records.
// There is no record stream here: a record of a camera that the stand-in cloud knows (LCOpenSDK_Api.addDevice; device
// records need it online) is written to the file as a short plain clip of its record id, reported as received and
// finished (status "2" for cloud records, "5" for device records); any other download fails (userData 99).
package com.lechange.opensdk.media;

import android.os.Handler;
import android.os.Looper;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.listener.LCOpenSDK_DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LCOpenSDK_Download {
    public static final int DOWNLOAD_FAILED = 99;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LCOpenSDK_DownloadListener listener;

    public static void setListener(LCOpenSDK_DownloadListener downloadListener) {
        listener = downloadListener;
    }

    private static void download(int index, String token, String deviceId, String filePath, String recordId,
                                 boolean needsOnline, String doneStatus) {
        final LCOpenSDK_DownloadListener target = listener;
        LCOpenSDK_Api.Camera camera = LCOpenSDK_Api.getCamera(deviceId);
        int length = -1;
        if (token != null && !token.isEmpty() && camera != null && camera.known && (camera.online || !needsOnline)) {
            byte[] clip = ("LeChange record " + recordId + " of " + deviceId + "\n").getBytes(StandardCharsets.UTF_8);
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(clip);
                length = clip.length;
            } catch (IOException e) {
                length = -1;
            }
        }
        if (target == null) {
            return;
        }
        final int received = length;
        MAIN.post(() -> {
            if (received < 0) {
                target.onDownloadState(index, null, DOWNLOAD_FAILED);
            } else {
                target.onDownloadReceiveData(index, received);
                target.onDownloadState(index, doneStatus, 0);
            }
        });
    }

    /** A cloud record. */
    public static void startDownload(int index, String filePath, String token, String recordId, String deviceId,
                                     String channelId, String psk, int recordType, int timeout) {
        download(index, token, deviceId, filePath, recordId, false, "2");
    }

    /** A record on the device. */
    public static void startDownload(int index, String token, String deviceId, String filePath, String recordId,
                                     String psk, int channelId, int streamType, float speed) {
        download(index, token, deviceId, filePath, recordId, true, "5");
    }

    public static void stopDownload(int index) {
    }
}
