/*
 * Binds each FundOverSubItem into one item_fund_sub_info row, putting the item's name in the left
 * label and its value in the right text of a CustomShowInfoLayout.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.FundOverSubItem
import com.jalrevio.erp.widget.CustomShowInfoLayout

public class FundOverViewSubDetailAdapter(private val context: Context, private var datas: List<FundOverSubItem>) : BaseQuickAdapter<FundOverSubItem, BaseViewHolder>(R.layout.item_fund_sub_info, datas) {

    /**
     * Both fields are written on every bind, so a recycled row never keeps the text of the item it
     * showed before.
     */
    override fun convert(helper: BaseViewHolder, item: FundOverSubItem) {
        val customShowInfoLayout = helper.getView<CustomShowInfoLayout>(R.id.csil_custom)
        customShowInfoLayout.setLeftLabel(item.itemName)
        customShowInfoLayout.setRightText(item.itemValue)

    }

}
