/*
 * Binds risk types as rows with a checkbox. Tapping anywhere on the row toggles the box and writes
 * the new state back to the item's selected field, so the data list carries the choices.
 */
package com.jalrevio.erp.market.adapter

import android.annotation.SuppressLint
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.MultiSimpleBean

/**
 * 营销-线索-详情-风险-编辑-类型
 */

class ClueDetailRiskEditAdapter(data: List<MultiSimpleBean>?) :
    BaseQuickAdapter<MultiSimpleBean, BaseViewHolder>(
        R.layout.item_clue_ditail_risk_edit_list,
        data
    ) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MultiSimpleBean) {
        helper.setText(R.id.tvRiskTypeName, item.typeName)
        val cb = helper.getView<AppCompatCheckBox>(R.id.cbSelect)
        cb.isChecked = item.selected
        // The checkbox is stored as the row's tag so the click handler can reach it from the
        // clicked view alone.
        helper.setTag(R.id.clRiskItem, cb)
        helper.setOnClickListener(
            R.id.clRiskItem
        ) { v ->
            val cbStatus = (v.tag as AppCompatCheckBox)
            cbStatus.isChecked = !cbStatus.isChecked
            item.selected = cbStatus.isChecked
        }
    }
}
