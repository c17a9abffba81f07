/*
 * Shows each project as its construction year followed by "年", with the construction unit name
 * beside it rather than the project name.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.WorkerInProject

class WorkerProjectAdapter(data: List<WorkerInProject>) : BaseQuickAdapter<WorkerInProject, BaseViewHolder>(R.layout.list_item_project, data) {
    override fun convert(helper: BaseViewHolder, item: WorkerInProject) {
        helper.setText(R.id.tv_project_year, item.constructionYear + "年")
        helper.setText(R.id.tv_project_name, item.constructionUnitName)
    }
}
