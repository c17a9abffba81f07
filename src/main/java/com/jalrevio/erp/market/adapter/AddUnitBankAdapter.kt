/*
 * Binds each CrmBankInfo to a bank row with its name and card number, showing the "暂无数据"
 * placeholder for either when null; delete and edit taps reach the adapter's child-click listener.
 */
package com.jalrevio.erp.market.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.CrmBankInfo

class AddUnitBankAdapter(data: List<CrmBankInfo>) :
    BaseQuickAdapter<CrmBankInfo, BaseViewHolder>(R.layout.item_add_unit_bank, data) {

    override fun convert(holder: BaseViewHolder, t: CrmBankInfo) {
        holder.setText(R.id.tv_bank_name, t.bankName ?: "暂无数据")
            .setText(R.id.tv_bank_account, t.bankCardNo ?: "暂无数据")
            .addOnClickListener(R.id.tv_delete, R.id.tv_edit)
    }
}
