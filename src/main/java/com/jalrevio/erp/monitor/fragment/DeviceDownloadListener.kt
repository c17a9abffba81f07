/*
 * Keeps the same per-row bookkeeping as the cloud listener, but for downloads saved under the
 * ENTRY_WEB_DEVICE_RECORD path, and it checks a different set of status codes. Each callback finds
 * its row in cloudList by the index passed to startDownload, which is the row's adapter position.
 * Progress bytes add up in downloadLength. A failure or success status sets it back to -1, clears
 * downloadingIndex and isDownloading, and posts a toast plus a row refresh to the UI thread.
 */
package com.jalrevio.erp.monitor.fragment

import android.media.MediaScannerConnection
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.DateUtil.parseDateTimeMillis
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper.deleteDownloadVideo
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper.getDownloadVideoPath
import com.lechange.opensdk.listener.LCOpenSDK_DownloadListener
import com.lechange.opensdk.media.LCOpenSDK_Download
import config.ENTRY_WEB_DEVICE_RECORD

class DeviceDownloadListener(private val fragment: VideoListFragment) : LCOpenSDK_DownloadListener() {
    /**
     * Sums chunk lengths into the row's count. For example, a count of 0 plus two chunks of 2048
     * gives 4096. The call ends early when the list is empty.
     */
    override fun onDownloadReceiveData(index: Int, len: Int) {
        if (fragment.cloudList.size == 0) return
        val item = fragment.cloudList[index]
        item.downloadLength += len
        fragment.ownerFragment.activity?.runOnUiThread { notifyItemChangedAt(fragment, index) }
    }

    override fun onDownloadState(index: Int, status: String?, userData: Int) {
        // 下载失败
        if (userData == 99 || status == "0" || status == "1" || status == "3" || status == "7") {
            fragment.cloudList[index].downloadLength = -1F
            fragment.downloadingIndex = -1
            fragment.cloudList[index].isDownloading = false
            fragment.ownerFragment.activity?.runOnUiThread { onDownloadError(fragment, index) }
            deleteDownloadVideo(
                fragment.videoType,
                fragment.cloudList[index].recordId,
                parseDateTimeMillis(fragment.cloudList[index].beginTime)
            )
        }
        // 下载成功
        if (status == "5") {
            fragment.cloudList[index].downloadLength = -1F
            // On status "5", the SDK session for this index is stopped explicitly, and only then
            // is the file scanned and the row marked as downloaded.
            LCOpenSDK_Download.stopDownload(index)
            MediaScannerConnection.scanFile(
                fragment._mActivity.applicationContext, arrayOf(
                    getDownloadVideoPath(
                        ENTRY_WEB_DEVICE_RECORD,
                        fragment.cloudList[index].recordId,
                        parseDateTimeMillis(fragment.cloudList[index].beginTime)
                    )
                ), null, null
            )
            fragment.downloadingIndex = -1
            fragment.cloudList[index].haveDownload = true
            fragment.cloudList[index].isDownloading = false
            // Because haveDownload is set above, the next tap on this row opens the saved file
            // rather than starting another download.
            fragment.ownerFragment.activity?.runOnUiThread { onDownloadComplete(fragment, index) }
        }
    }

    private fun onDownloadError(fragment: VideoListFragment, index: Int) {
        ToastUtil.showShort(R.string.video_download_failed)
        fragment.adapter.notifyItemChanged(index)
    }

    private fun onDownloadComplete(fragment: VideoListFragment, index: Int) {
        ToastUtil.showShort(fragment.getString(R.string.video_download_complete))
        fragment.adapter.notifyItemChanged(index)
    }

    private fun notifyItemChangedAt(fragment: VideoListFragment, index: Int) {
        fragment.adapter.notifyItemChanged(index)
    }
}
