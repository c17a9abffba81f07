/*
 * Each LossInfo row holds a vertical nested list of its labels, and that list gets a TextView with
 * the row's labelName as its header.
 */
package com.jalrevio.erp.engineer.adapter

import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.LossInfo
import com.jalrevio.erp.utils.RecyclerViewUtil

class EngineerInfoCommonAdapter(data: MutableList<LossInfo>) : BaseQuickAdapter<LossInfo, BaseViewHolder>(R.layout.item_engineer_info_common, data) {

    override fun convert(helper: BaseViewHolder, item: LossInfo) {
        // The header is inflated fresh on every bind with no parent, because a view can be
        // attached to only one parent and each bind builds a new child adapter.
        val labelName = LayoutInflater.from(mContext).inflate(R.layout.item_common_label, null) as TextView
        labelName.text = item.labelName
        val rcvInfo = helper.getView<RecyclerView>(R.id.rcv_loss_info)
        // The layout setup and a new child adapter run on every bind, so a recycled row drops the
        // previous item's labels and header.
        RecyclerViewUtil.setupVerticalLayout(rcvInfo)
        val commonChildAdapter = EngineerInfoCommonChildAdapter(item.lableList)
        commonChildAdapter.setHeaderView(labelName)
        rcvInfo.adapter = commonChildAdapter
    }

}
