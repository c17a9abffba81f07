/*
 * Binds each attendance-exception record to one row of a BaseQuickAdapter list, showing the work
 * date, start and end times, and a label chosen from errorType. Per-time red flags decide the text
 * colors, and the constructor's date value decides whether the handling note is filled in.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.AttendanceException

class ExceptionAttendanceAdapter(
    private val context: Context,
    dataList: List<AttendanceException>,
    private val date: Int
) : BaseQuickAdapter<AttendanceException, BaseViewHolder>(R.layout.adapter_exception_attendance, dataList) {
    /**
     * Colors are resolved once from the context at construction, so every bind reuses the same
     * ints.
     */
    private val red = ContextCompat.getColor(context, R.color.col_E45654)
    private val blue = ContextCompat.getColor(context, R.color.col_03a9f4)
    private val normal = ContextCompat.getColor(context, R.color.col_3b3b3b)

    override fun convert(helper: BaseViewHolder, item: AttendanceException) {
        helper.setText(R.id.tv_fun_time, item.workDate)
            .setText(R.id.tv_start_time, item.startDtTime)
            .setText(R.id.tv_finish_time, item.endDtTime)
        // Only a flag of exactly 1 paints the time red. Setting a color in both branches keeps a
        // recycled row from carrying over the previous color.
        if (item.startDtTimeIsRed == 1) {
            helper.setTextColor(R.id.tv_start_time, red)
        } else {
            helper.setTextColor(R.id.tv_start_time, normal)
        }
        if (item.endDtTimeIsRed == 1) {
            helper.setTextColor(R.id.tv_finish_time, red)
        } else {
            helper.setTextColor(R.id.tv_finish_time, normal)
        }
        // errorType 1, 2 and 3 each get a fixed label. Any other value, including 0, falls to the
        // else label.
        when (item.errorType) {
            1 -> //迟到
            helper.setText(R.id.tv_fun_type, "迟到")
            2 ->//早退
            helper.setText(R.id.tv_fun_type, "早退")
            3 ->//旷工
            helper.setText(R.id.tv_fun_type, "旷工")
            else -> helper.setText(R.id.tv_fun_type, "未知")
        }
        // Only date == 2 touches the reason view, passing true to setGone and writing the item's
        // solution. Other values leave that view as an earlier bind left it.
        if (date == 2) {
            helper.setGone(R.id.tv_fun_reason, true)
                .setText(R.id.tv_fun_reason, item.solution)
        }
    }
}
