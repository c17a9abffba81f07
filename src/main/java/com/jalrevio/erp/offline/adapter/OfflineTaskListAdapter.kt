/*
 * Binds OfflineTask items into cube_mints_item_task_on_task. Each bind passes false to setGone for
 * the important-items and left-and-right groups, fills the stage, name and time info, and colours
 * the time info by colorLevel. It uses one of three colors, each loaded lazily from the context.
 */
package com.jalrevio.erp.offline.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.greendao.offline.OfflineTask

class OfflineTaskListAdapter(val context: Context, private val datas: MutableList<OfflineTask>) :
        BaseQuickAdapter<OfflineTask, BaseViewHolder>(R.layout.cube_mints_item_task_on_task, datas) {

    //普通颜色
    private val normalColor by lazy { ContextCompat.getColor(context, R.color.nei_rong_font) }
    //预警颜色
    private val warningColor by lazy { ContextCompat.getColor(context, R.color.color_orange) }
    //紧急颜色
    private val urgentColor by lazy { ContextCompat.getColor(context, R.color.color_red_warning) }


    override fun convert(helper: BaseViewHolder, item: OfflineTask) {
        helper.setGone(R.id.cl_important_work_items, false)
        //工作阶段
        val workStage = item.workStage

        helper.setText(R.id.tv_work_stage, "2080工作项" + "  $workStage")

        helper.setGone(R.id.cl_left_and_right, false)

        helper.setText(R.id.tv_item_name, item.workItemName) //工作项名称
            .setText(R.id.tv_time_info, item.timeInfo) //剩余天数



        // Levels 0, 1 and 2 select normal, warning and urgent. Any other level sets no color, so a
        // recycled view keeps the color of the row it showed before.
        when (item.colorLevel) {
            0 -> helper.setTextColor(R.id.tv_time_info, normalColor)
            1 -> helper.setTextColor(R.id.tv_time_info, warningColor)
            2 -> helper.setTextColor(R.id.tv_time_info, urgentColor)
        }

    }
}
