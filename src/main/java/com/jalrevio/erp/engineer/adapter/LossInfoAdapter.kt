/*
 * Shows each LossInfo as a title above a nested list of its labels. Each bind builds a fresh
 * LossInfoChildAdapter, and the nested list is hidden when the item has no labels.
 */
package com.jalrevio.erp.engineer.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.LossInfo
import com.jalrevio.erp.utils.RecyclerViewUtil

class LossInfoAdapter(data: MutableList<LossInfo>?) : BaseQuickAdapter<LossInfo, BaseViewHolder>(R.layout.item_loss_list, data) {

    override fun convert(helper: BaseViewHolder, item: LossInfo) {
        helper.setText(R.id.tv_equipment_name, item.labelName)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // RecyclerViewUtil.clearDecorations runs on the nested list before each new child adapter
        // is set. A null or empty lableList skips both steps and only hides the list.
        if (item.lableList != null && item.lableList!!.size > 0) {
            RecyclerViewUtil.clearDecorations(recyclerView)
            recyclerView.adapter = LossInfoChildAdapter(item.lableList!!)
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }
}
