/*
 * Renders one row per attendance day with weekday, date, morning and afternoon punch times, and an
 * exception label. The colours are resolved once from the context at construction, and convert
 * chooses among them using integer flags on each item. Every flag check sets a value in both
 * branches, so a reused row never keeps the previous day's colours or label.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.DayAttendance

class DayAttendanceAdapter(
    private val context: Context, dataList: List<DayAttendance>
) : BaseQuickAdapter<DayAttendance, BaseViewHolder>(
    R.layout.day_attendance_item, dataList
) {
    /**
     * Looked up once here instead of in every convert call; the context passed in must be able to
     * resolve resources at construction.
     */
    private val redColor: Int = ContextCompat.getColor(context, R.color.red)
    private val grayCheckColor: Int = ContextCompat.getColor(context, R.color.gray)
    private val fontColor2 = ContextCompat.getColor(context, R.color.font_color2)
    private val lightBlueColor = ContextCompat.getColor(context, R.color.light_blue)
    private val darkBlueColor = ContextCompat.getColor(context, R.color.dark_blue)
    private val workDayBgColor = ContextCompat.getColor(context, R.color.light_gray)
    private val defaultColor = ContextCompat.getColor(context, R.color.black)

    override fun convert(helper: BaseViewHolder, item: DayAttendance) {
        helper.setText(R.id.tv_day, item.weekType)
            .setText(R.id.tv_date, item.workDate)
            .setText(R.id.tv_morning_check, item.upDt)
            .setText(R.id.tv_afternoon_check, item.downDt)
        // Only isRest equal to 1 gets font_color2 text on light_blue; every other value gets
        // dark_blue text on light_gray.
        if (item.isRest==1) {
            helper.setTextColor(R.id.tv_day, fontColor2)
                .setBackgroundColor(R.id.tv_day, lightBlueColor)
        } else {
            helper.setTextColor(R.id.tv_day, darkBlueColor)
                .setBackgroundColor(R.id.tv_day, workDayBgColor)
        }
        // Only an exact 1 turns a punch time red; the same rule applies to the afternoon flag
        // below.
        if (item.upDtIsRed==1){
            helper.setTextColor(R.id.tv_morning_check, redColor)
        } else {
            helper.setTextColor(R.id.tv_morning_check, defaultColor)
        }
        if (item.downDtIsRed==1){
            helper.setTextColor(R.id.tv_afternoon_check, redColor)
        } else {
            helper.setTextColor(R.id.tv_afternoon_check, defaultColor)
        }
        // Codes 3 and 2 show a grey or red label with different text; every other value, including
        // 0, hides the label.
        when (item.isError) {
            //异常已处理
            3 -> helper.setTextColor(R.id.tv_reason, grayCheckColor)
                .setText(R.id.tv_reason, "已处理").setVisible(R.id.tv_reason,true)
            //异常待处理
            2 -> helper.setTextColor(R.id.tv_reason, redColor)
                .setText(R.id.tv_reason, "异常").setVisible(R.id.tv_reason,true)
            else -> helper.setVisible(R.id.tv_reason,false)
        }
    }
}
