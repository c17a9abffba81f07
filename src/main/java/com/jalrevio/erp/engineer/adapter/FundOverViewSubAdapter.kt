/*
 * Shows each FundContractParent as a company name above a horizontal nested list of its
 * contractList, rendered by FundOverViewSubDetailAdapter.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.FundContractParent
import com.jalrevio.erp.utils.RecyclerViewUtil

class FundOverViewSubAdapter(private val context: Context, private var datas: List<FundContractParent>) : BaseQuickAdapter<FundContractParent, BaseViewHolder>(R.layout.item_fund_overview_sub, datas) {

    override fun convert(helper: BaseViewHolder, item: FundContractParent) {
        helper.setText(R.id.tv_company_name, item.companyName)
        val rcv = helper.getView<RecyclerView>(R.id.rcv_fund_over_sub_item)
        // The layout setup and a new detail adapter run on every bind, so a recycled row never
        // shows the previous company's contracts.
        RecyclerViewUtil.setupHorizontalLayout(rcv)
        val detailAdapter = FundOverViewSubDetailAdapter(context, item.contractList)
        rcv.adapter = detailAdapter
    }
}
