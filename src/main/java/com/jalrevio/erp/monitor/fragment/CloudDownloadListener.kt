/*
 * Tracks downloads of cloud recordings for VideoListFragment by receiving progress and state
 * callbacks from the LeChange download SDK. The SDK's index is the adapter position given to
 * startDownload, so each callback reads and writes cloudList at that position. Received bytes add
 * up in downloadLength. A failure or success state sets it back to -1, clears downloadingIndex and
 * isDownloading, and then posts a toast and a row refresh to the UI thread.
 */
package com.jalrevio.erp.monitor.fragment

import android.media.MediaScannerConnection
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.DateUtil.parseDateTimeMillis
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper.deleteDownloadVideo
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper.getDownloadVideoPath
import com.lechange.opensdk.listener.LCOpenSDK_DownloadListener
import config.ENTRY_WEB_CLOUD_RECORD

/**
 * Description: 下载监听
 */
class CloudDownloadListener(private val fragment: VideoListFragment) : LCOpenSDK_DownloadListener() {

    /**
     * Adds each received chunk to the row's running byte count. For example, a count of 0 after
     * starting, plus chunks of 4096 and 4096, gives 8192. Returns early when the list is empty.
     */
    override fun onDownloadReceiveData(index: Int, len: Int) {
        if (fragment.cloudList.size == 0) return
        val item = fragment.cloudList[index]
        item.downloadLength += len
        // UI work is posted through runOnUiThread. When the owner has no activity, the refresh is
        // skipped but the byte count is still kept.
        fragment.ownerFragment.activity?.runOnUiThread { notifyItemChangedAt(fragment, index) }
    }

    override fun onDownloadState(index: Int, status: String?, userData: Int) {
        // 下载失败
        if (userData == 99 || status == "0" || status == "4" || status == "11") {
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
        if (status == "2") {
            fragment.cloudList[index].downloadLength = -1F
            // The path is built from the same inputs that were passed to startDownload for cloud
            // records, so the finished file is the one handed to the media scanner.
            MediaScannerConnection.scanFile(
                fragment._mActivity.applicationContext, arrayOf(
                    getDownloadVideoPath(
                        ENTRY_WEB_CLOUD_RECORD,
                        fragment.cloudList[index].recordId,
                        parseDateTimeMillis(fragment.cloudList[index].beginTime)
                    )
                ), null, null
            )
            fragment.downloadingIndex = -1
            // With haveDownload set, the next tap on this row's download button opens the file
            // instead of downloading it again.
            fragment.cloudList[index].haveDownload = true
            fragment.cloudList[index].isDownloading = false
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
