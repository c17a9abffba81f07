/*
 * Shows one row per follow-up Task, displaying only its followTypeName; a null list is handed
 * straight to BaseQuickAdapter.
 */
package com.jalrevio.erp.market.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.Task

class BsOpFollowItemsAdapter(data: List<Task>?) :
    BaseQuickAdapter<Task, BaseViewHolder>(R.layout.item_bs_op_follow_items, data) {
    override fun convert(helper: BaseViewHolder, item: Task) {
        helper.setText(R.id.tv_follow_name, item.followTypeName)
    }
}
