/*
 * Shows each visitor card number as a row with a hyphen after its first two characters. The row's
 * back icon and number text are registered as child-click targets.
 */
package com.jalrevio.erp.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R

class VisitorCardNumberAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.visitor_cart_number_item, data) {
    private fun formatCardNumber(`in`: String): String {
        val stringBuffer = StringBuffer(`in`)
        // "AB1234" becomes "AB-1234". A number shorter than two characters makes the insert throw.
        stringBuffer.insert(2, "-")
        return stringBuffer.toString()
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_card_number, formatCardNumber(item))
        helper.addOnClickListener(R.id.iv_back, R.id.tv_card_number)
    }
}
