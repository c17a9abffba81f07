/*
 * Binds each TripMatter into the journey list-item layout as a labelled name plus its share
 * percentage.
 */
package com.jalrevio.erp.shortcut.subsidy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.shortcut.subsidy.bean.TripMatter

class JourneyItemListAdapter @JvmOverloads constructor(data: List<TripMatter>) :
    BaseQuickAdapter<TripMatter, BaseViewHolder>(R.layout.item_report_journey_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: TripMatter) {
        helper.setText(
            R.id.tv_journey_data,
            "(${if (item.matterType == 0) "项目" else "部门"})${item.name}"
        )
        helper.setText(
            R.id.tv_journey_des,
            "分摊比例：${item.percent}%"
        )
    }
}
