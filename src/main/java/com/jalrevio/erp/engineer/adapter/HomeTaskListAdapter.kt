/*
 * Renders engineer task rows in one of two layouts of the same item view. Entries whose
 * work_source equals one fixed source string show source and stage on one line and hide the index
 * bar, review icon and stage label. All other entries show a role caption, an optional stage label
 * and an index bar whose height follows that label. Both branches then write the task content and
 * time, and color the time by color_level.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.EngineerTask
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.ScreenUtils

public class HomeTaskListAdapter(val context: Context, private val datas: MutableList<EngineerTask>) :
    BaseQuickAdapter<EngineerTask, BaseViewHolder>(R.layout.item_home_task_list, datas) {
    /**
     * Each color is resolved from context on first use and then reused for every bind. color_level
     * 0, 1 and 2 map to these three colors in that order.
     */
    private val level0Color by lazy { ContextCompat.getColor(context, R.color.color_BDBDBD) }
    private val level1Color by lazy { ContextCompat.getColor(context, R.color.color_FAAF64) }
    private val level2Color by lazy { ContextCompat.getColor(context, R.color.color_EB5757) }
    override fun convert(holder: BaseViewHolder, item: EngineerTask) {
        if (item.work_source == "2080工作项") {
            holder.setGone(R.id.view_index, false)
            holder.setText(R.id.tv_task_source, item.work_source + "  " + item.work_stage)
            holder.setGone(R.id.tv_task_type, false)
            holder.setGone(R.id.iv_review, false)
        } else {
            holder.setGone(R.id.view_index, true)
            if (item.is_review == 1) {
                holder.setGone(R.id.iv_review, true)
            } else {
                holder.setGone(R.id.iv_review, false)
            }
            val roleName = item.role_name ?: ""
            // Role names longer than 7 characters keep their first 8 characters plus "...". For
            // example, a 10-character name shows 8 characters and an ellipsis, and an 8-character
            // name shows all 8 followed by "...".
            val name = if (roleName.length > 7) roleName.substring(0, 8) + "..." else roleName
            // The quality and security rectify-creator task types label the name as the rectifier;
            // every other type labels it as the initiator.
            val info = if (item.work_type_id == TaskType.QUALITY_RECTIFY_CREATOR || item.work_type_id == TaskType.SECURITY_RECTIFY_CREATOR) {
                "整改人" + ":" + name
            } else {
                "发起人" + ":" + name
            }
            val timeLineView = holder.getView<View>(R.id.view_index)
            // The index bar is 74dp tall when no stage label is shown and 94dp when the stage
            // label adds a line. The height is set on every bind because view holders are reused.
            if (TextUtils.isEmpty(item.work_stage)) {
                holder.setGone(R.id.tv_task_type, false)
                timeLineView.layoutParams.height = ScreenUtils.dpToPx(74f)
            } else {
                holder.setGone(R.id.tv_task_type, true).setText(R.id.tv_task_type, item.work_stage)
                timeLineView.layoutParams.height = ScreenUtils.dpToPx(94f)
            }
            holder.setText(R.id.tv_task_source, info)

        }
        holder.setText(R.id.tv_task_content, item.work_item_name)
            .setText(R.id.tv_task_time, item.time_info)
        // A color_level outside 0 to 2 leaves the time color unchanged, which on a reused holder
        // is whatever the previous row set.
        when (item.color_level) {
            0 -> {
                holder.setTextColor(R.id.tv_task_time, level0Color)
            }
            1 -> {
                holder.setTextColor(R.id.tv_task_time, level1Color)
            }
            2 -> {
                holder.setTextColor(R.id.tv_task_time, level2Color)
            }
        }
    }
}
