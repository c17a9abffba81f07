/*
 * Binds Label rows into name and value pairs in a CustomShowInfoLayout, with a divider under every
 * row except the last.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.Label
import com.jalrevio.erp.widget.CustomShowInfoLayout

class LossInfoChildAdapter(data: List<Label>) : BaseQuickAdapter<Label, BaseViewHolder>(R.layout.item_child_loss_list, data) {

    override fun convert(helper: BaseViewHolder, item: Label) {
        val infoLayout = helper.getView<CustomShowInfoLayout>(R.id.csil_child)
        infoLayout.setLeftLabel(item.itemName)
        infoLayout.setRightText(item.itemValue)
        // The divider is hidden on the last row
        if (helper.layoutPosition == data.size - 1) {
            helper.setGone(R.id.item_line, false)
        } else {
            helper.setGone(R.id.item_line, true)
        }

    }

}
