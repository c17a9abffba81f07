// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: downloads of a camera's cloud or device records.
// Neither the cameras nor their cloud can be reached here, so each download fails (onDownloadState, userData 99).
package com.lechange.opensdk.media;

import android.os.Handler;
import android.os.Looper;

import com.lechange.opensdk.listener.LCOpenSDK_DownloadListener;

public class LCOpenSDK_Download {
    public static final int DOWNLOAD_FAILED = 99;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LCOpenSDK_DownloadListener listener;

    public static void setListener(LCOpenSDK_DownloadListener downloadListener) {
        listener = downloadListener;
    }

    private static void failed(int index) {
        final LCOpenSDK_DownloadListener target = listener;
        if (target != null) {
            MAIN.post(() -> target.onDownloadState(index, null, DOWNLOAD_FAILED));
        }
    }

    /** A cloud record. */
    public static void startDownload(int index, String filePath, String token, String recordId, String deviceId,
                                     String channelId, String psk, int recordType, int timeout) {
        failed(index);
    }

    /** A record on the device. */
    public static void startDownload(int index, String token, String deviceId, String filePath, String recordId,
                                     String psk, int channelId, int streamType, float speed) {
        failed(index);
    }

    public static void stopDownload(int index) {
    }
}
