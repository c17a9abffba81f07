/*
 * Binds each EngineerMessageInfo to a row showing the project name and up to three task lines
 * (new, near and overdue), each shown only when its count is non-zero.
 */
package com.jalrevio.erp.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.EngineerMessageInfo
import com.jalrevio.erp.utils.StringUtil

class EngineerInfoListAdapter(private val datas: List<EngineerMessageInfo>) :
    BaseQuickAdapter<EngineerMessageInfo, BaseViewHolder>(
        R.layout.item_engineer_msg,
        datas
    ) {
    override fun convert(helper: BaseViewHolder, item: EngineerMessageInfo) {
        helper.setText(R.id.tv_project_name, item.projectName)
        // Every branch sets visibility both ways because rows are recycled. A count of 0 hides the
        // line. Otherwise the line reads, for example, 3 followed by the new-task label, joined
        // with newTaskInfo through StringUtil.concat.
        if (item.newTaskCount == 0){
            helper.setGone(R.id.tv_new_task,false)
        }else{
            helper.setText(R.id.tv_new_task, StringUtil.concat("${item.newTaskCount}条新任务启动：",item.newTaskInfo))
            helper.setGone(R.id.tv_new_task,true)
        }
        if (item.nearTaskCount == 0){
            helper.setGone(R.id.tv_near_task,false)
        }else{
            helper.setText(R.id.tv_near_task, StringUtil.concat("${item.nearTaskCount}条临近任务：",item.nearTaskInfo))
            helper.setGone(R.id.tv_near_task,true)
        }
        if (item.overTaskCount == 0){
            helper.setGone(R.id.tv_over_task,false)
        }else{
            helper.setText(R.id.tv_over_task, StringUtil.concat("${item.overTaskCount}条超期任务：",item.overTaskInfo))
            helper.setGone(R.id.tv_over_task,true)
        }

    }
}
