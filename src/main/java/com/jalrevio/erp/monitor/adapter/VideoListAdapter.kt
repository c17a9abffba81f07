/*
 * Binds cloud or device recording entries to rows that show an hour range, a download button and a
 * progress bar. While an entry is downloading, the bar shows the fraction done. Otherwise the
 * button icon reflects whether the entry was already downloaded.
 */
package com.jalrevio.erp.monitor.adapter

import android.content.Context
import android.widget.ProgressBar
import app.wifi.levelNone
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.entity.MonitorCloud
import com.jalrevio.erp.R

class VideoListAdapter(private val context: Context, private var cloudList: List<MonitorCloud>, private val videoType: Int) : BaseQuickAdapter<MonitorCloud, BaseViewHolder>(R.layout.monitor_item_video, cloudList) {


    override fun convert(helper: BaseViewHolder, item: MonitorCloud) {
        val time = item.beginTime
        // The end hour is taken after the first space and before the first colon, and with no
        // space the whole string is used. Example: beginTime "08:30:00" and endTime "day 09:15:00"
        // give "08-09".
        val et = item.endTime.substringAfter(" ").substringBefore(":")

        helper.setText(R.id.playtime, time.substringBefore(":") + "-" + et)

        if (item.isDownloading) {
            helper.setImageResource(R.id.btn_download, R.mipmap.btn_downloading)
            helper.setGone(R.id.progress, true)
            helper.setGone(R.id.btn_progress_cancel, true)
            // A length of -1 resets the row to the idle download look even though the entry is
            // still flagged as downloading.
            if (item.downloadLength == -1f) {
                helper.setImageResource(R.id.btn_download, R.mipmap.btn_download)
                helper.setGone(R.id.progress, false)
                helper.setGone(R.id.btn_progress_cancel, false)
            } else {
                val bar = helper.getView<ProgressBar>(R.id.progress)

                // A Float divided by the Long total keeps the fraction: 512 of 2048 gives 0.25,
                // and times 100 that is 25.
                if (videoType == levelNone) {
                    bar.progress = (item.downloadLength / item.size.toLong() * 100).toInt()
                } else {
                    bar.progress = (item.downloadLength / item.fileLength.toLong() * 100).toInt()
                }
            }
        } else {
            if (!item.haveDownload) {
                helper.setImageResource(R.id.btn_download, R.mipmap.btn_download)
            } else {
                helper.setImageResource(R.id.btn_download, R.mipmap.btn_downloaded)
            }
            helper.setGone(R.id.progress, false)
            helper.setGone(R.id.btn_progress_cancel, false)
        }
        helper.addOnClickListener(R.id.btn_play)
                .addOnClickListener(R.id.btn_download)
    }
}
