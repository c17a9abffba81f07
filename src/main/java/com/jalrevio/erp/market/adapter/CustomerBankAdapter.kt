/*
 * Shows each bank account of a customer as one TextView with two styled lines: the bank name above
 * the card number.
 */
package com.jalrevio.erp.market.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.CrmBankInfo
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder

/**
 * Description: 开户银行 卡号
 */
class CustomerBankAdapter(data: MutableList<CrmBankInfo>?) : BaseQuickAdapter<CrmBankInfo, BaseViewHolder>(R.layout.item_customer_bank, data) {
    override fun convert(helper: BaseViewHolder, item: CrmBankInfo) {
        val tvBankName: TextView = helper.getView(R.id.tv_bank_name)
        // Either missing field falls back to "暂无数据". The newline belongs to the second segment, so
        // the name uses gray_333 at 15sp and the number gray_666 at 14sp, with both sizes
        // converted to pixels.
        tvBankName.text = SpanTextBuilder.buildColoredText(
            item.bankName?:"暂无数据",
            R.color.gray_333,
            ScreenUtils.spToPx(15f),
            "\n"+(item.bankCardNo?:"暂无数据"),
            R.color.gray_666,
            ScreenUtils.spToPx(14f)
        )
    }


}
