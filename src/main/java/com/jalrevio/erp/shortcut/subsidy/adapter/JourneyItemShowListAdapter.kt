/*
 * Binds OaTravelApplyMatter items into the journey list-item layout. A matterType of 0 shows
 * projectName under the project label, and any other value shows deptName under the department
 * label. A percentage line follows the name.
 */
package com.jalrevio.erp.shortcut.subsidy.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApplyMatter

class JourneyItemShowListAdapter @JvmOverloads constructor(data: List<OaTravelApplyMatter>) :
    BaseQuickAdapter<OaTravelApplyMatter, BaseViewHolder>(R.layout.item_report_journey_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: OaTravelApplyMatter) {
        if (item.matterType == 0) {
            helper.setText(R.id.tv_journey_data, "(项目)${item.projectName}")
        } else {
            helper.setText(R.id.tv_journey_data, "(部门)${item.deptName}")
        }
        // Clears every compound drawable on the description text on each bind, so these rows show
        // text only.
        helper.getView<TextView>(R.id.tv_journey_des).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        helper.setText(
            R.id.tv_journey_des,
            "分摊比例：${item.percent}%"
        )
    }
}
