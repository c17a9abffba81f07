/*
 * Shows one text row per selected risk type, bound from each item's typeName, with no click
 * handling of its own.
 */
package com.jalrevio.erp.market.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.MultiSimpleBean

/**
 * 营销-线索-详情-风险-已选类型
 */

class ClueDetailRiskAdapter(data: List<MultiSimpleBean>) :
    BaseQuickAdapter<MultiSimpleBean, BaseViewHolder>(
        R.layout.item_clue_ditail_risk_list,
        data
    ) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MultiSimpleBean) {
        helper.setText(R.id.tvRiskName, item.typeName)
    }
}
