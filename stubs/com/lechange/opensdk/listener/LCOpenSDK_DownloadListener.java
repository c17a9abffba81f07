// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: what a record download reports.
package com.lechange.opensdk.listener;

public abstract class LCOpenSDK_DownloadListener {
    public abstract void onDownloadReceiveData(int index, int length);

    /** userData 99: the download failed. */
    public abstract void onDownloadState(int index, String status, int userData);
}
