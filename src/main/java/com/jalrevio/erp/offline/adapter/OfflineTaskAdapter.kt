/*
 * Binds OfflineTask items into item_offline_task. Each row shows the work item name, the time info
 * and the work stage after a fixed label. The deadline text is then coloured by
 * PhoneUtil.setColorLevel according to item.colorLevel.
 */
package com.jalrevio.erp.offline.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.greendao.offline.OfflineTask

import phone.PhoneUtil

class OfflineTaskAdapter(taskList: MutableList<OfflineTask>) :
    BaseQuickAdapter<OfflineTask, BaseViewHolder>(R.layout.item_offline_task, taskList) {

    override fun convert(holder: BaseViewHolder, item: OfflineTask) {
        holder.setText(R.id.tv_item_task_name, item.workItemName)
            .setText(R.id.tv_task_deadline, item.timeInfo)
            .setText(R.id.tv_project_stage, "2080工作项" + "   ${item.workStage}")

        // The view is fetched as a View and cast, so the layout must declare tv_task_deadline as a
        // TextView or the cast throws a ClassCastException.
        val tvRemainingDays = holder.getView<View>(R.id.tv_task_deadline)
        PhoneUtil.setColorLevel(tvRemainingDays as TextView, item.colorLevel)
    }
}
