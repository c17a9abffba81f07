/*
 * Shows one attendance day per row: the weekday, the day of the month, punch-in and punch-out
 * times, and a state label whose colors and visibility depend on kqType.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.WorkerDayInfo
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder

class WorkerAttendanceAdapter(context: Context,
                              data: List<WorkerDayInfo>) : CommonAdapter<WorkerDayInfo>(context, R.layout.list_item_worker_attendance, data) {

    override fun convert(holder: ViewHolder, item: WorkerDayInfo) {
        holder.setText(R.id.tv_week, item.week)
        // workDate is parsed with sDateFormat and shown as a day through sDayFormat. Rows without
        // a workDate show an empty date.
        if (!TextUtils.isEmpty(item.workDate)) {
            val date = DateUtil.sDateFormat.parse(item.workDate)
            val day = DateUtil.sDayFormat.format(date)
            holder.setText(R.id.tv_date, day)
        } else {
            holder.setText(R.id.tv_date, "")
        }
        // Types 4 and 5 are shown as abnormal
        if (item.kqType != 4 && item.kqType != 5) {
            // For example, kqType 2 shows a visible label in white on the normal oval, kqType 4
            // shows a visible red label on the abnormal oval, and kqType 0 shows no label.
            holder.setTextColor(R.id.tv_work_state, ContextCompat.getColor(mContext, R.color.white_string))
            holder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_oval_circle_normal)
        } else {
            holder.setTextColor(R.id.tv_work_state, ContextCompat.getColor(mContext, R.color.red_level_13))
            holder.setBackgroundRes(R.id.tv_work_state, R.drawable.shape_oval_circle_abnormal)
        }
        // Types 0 and 1 hide the state label
        holder.setVisible(R.id.tv_work_state, item.kqType != 0 && item.kqType != 1)

        // Rows whose week is "六" or "日" get a grey weekday background; every other value gets the
        // accent color.
        if (item.week == "六" || item.week == "日") {
            holder.setBackgroundColor(R.id.tv_week, ContextCompat.getColor(mContext, R.color.grey_level_8))
        } else {
            holder.setBackgroundColor(R.id.tv_week, ContextCompat.getColor(mContext, R.color.colorAccent))
        }

        // The label text is set even when kqType 0 or 1 has hidden the label.
        holder.setText(R.id.tv_work_state, item.kqTypeName)
        // Punch times are shown exactly as received, with no formatting.
        holder.setText(R.id.start_punch_time, item.checkTime)
        holder.setText(R.id.close_punch_time, item.checkOutTime)
    }
}
