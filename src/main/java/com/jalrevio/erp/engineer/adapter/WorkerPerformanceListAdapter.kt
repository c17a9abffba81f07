/*
 * Shows each project a worker took part in as one line of text: the construction year followed by
 * "年" and two spaces in grey, then the project name in black, both at 15sp.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.WorkerInProject
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder

class WorkerPerformanceListAdapter(data: List<WorkerInProject>?) : BaseQuickAdapter<WorkerInProject, BaseViewHolder>(R.layout.list_item_worker_perfmance, data) {

    override fun convert(helper: BaseViewHolder, item: WorkerInProject) {
        helper.setText(R.id.tv_template_name, SpanTextBuilder.buildColoredText(item.constructionYear + "年  ", R.color.grey_level_5, ScreenUtils.spToPx(15f), item.projectName, R.color.black, ScreenUtils.spToPx(15f)))
    }
}
