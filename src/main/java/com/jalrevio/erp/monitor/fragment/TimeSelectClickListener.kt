/*
 * Handles the back button and the time-range header of VideoListFragment, both through
 * ThrottledClickListener with a value of 500. Tapping the header opens a year-to-minute picker
 * preset to the fragment's mSelectTime. The chosen moment becomes the start of a one-hour query
 * window. That window is written back into the fragment's startTime, endTime and visible label,
 * and the record list is then reloaded.
 */
package com.jalrevio.erp.monitor.fragment

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bigkoo.pickerview.TimePickerView
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.DateUtil.DATE_FORMART_SECOND
import com.jalrevio.erp.utils.DateUtil.minuteFormat
import com.jalrevio.erp.utils.DateUtil.timeFormat
import com.jalrevio.erp.utils.StringUtils.concat
import com.jalrevio.erp.utils.ThrottledClickListener
import config.ENTRY_WEB_CLOUD_RECORD
import config.ENTRY_WEB_DEVICE_RECORD
import java.util.Calendar
import java.util.Date

class TimeSelectClickListener(private val fragment: VideoListFragment) : ThrottledClickListener(500) {
    override fun onThrottledClick(v: View) {
        fragment.hideSoftInput()
        when (v.id) {
            R.id.iv_title_left -> fragment._mActivity.onBackPressed()
            R.id.iv_time_degree, R.id.rl_video_time -> {
                // The picker is not offered while a download is active, so a reload cannot refill
                // cloudList while a listener is still indexing into it.
                if (fragment.downloadingIndex != -1) return// 下载时禁止选择时间
                val res = fragment._mActivity.resources
                TimePickerView.Builder(fragment._mActivity) { date: Date, view: View ->
                    onTimeSelected(fragment, date, view)
                }
                    .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                    .setSubmitColor(ContextCompat.getColor(fragment._mActivity, R.color.colorAccent))
                    .setCancelColor(ContextCompat.getColor(fragment._mActivity, R.color.material_gray_98))
                    .setBgColor(ContextCompat.getColor(fragment._mActivity, R.color.material_gray_850))
                    .setLabel("年", "月", "日", "时", "分", "")
                    .setDividerColor(ResourcesCompat.getColor(res, R.color.material_gray_350, null))
                    .setContentSize(20)
                    .setDate(fragment.mSelectTime)
                    .build()
                    .show()
            }
        }
    }

    private fun onTimeSelected(fragment: VideoListFragment, date: Date, view: View) {
        val start = Calendar.getInstance()
        start.time = date
        // A copy is stored before the hour is added, so the picker reopens at the chosen start
        // rather than at the end of the window.
        fragment.mSelectTime = start.clone() as Calendar
        start.add(Calendar.HOUR_OF_DAY, 1)// 最多查询1小时录像
        fragment.startTime = DATE_FORMART_SECOND.format(date)
        // Example: picking 14:20 gives a window from 14:20 to 15:20. Picking 23:30 gives an end on
        // the next day, because Calendar.add rolls the date forward.
        fragment.endTime = DATE_FORMART_SECOND.format(start.time)
        val currentEnd = timeFormat.format(start.time)
        fragment.view!!.findViewById<TextView>(R.id.tv_select_time).text = concat(
            minuteFormat.format(date), "~", currentEnd
        )
        // 刷新list
        if (fragment.videoType == ENTRY_WEB_DEVICE_RECORD) fragment.loadCloudRecords()
        else if (fragment.videoType == ENTRY_WEB_CLOUD_RECORD) fragment.loadDeviceRecords()
    }
}
