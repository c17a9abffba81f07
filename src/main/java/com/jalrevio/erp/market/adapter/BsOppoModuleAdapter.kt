/*
 * Renders each HomeShortItem as a module tile, its drawable resourceId as the top icon and its
 * title as the label beneath.
 */
package com.jalrevio.erp.market.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.HomeShortItem

class BsOppoModuleAdapter(data: List<HomeShortItem>) :
    BaseQuickAdapter<HomeShortItem, BaseViewHolder>(R.layout.item_bs_oppo_module, data) {
    override fun convert(helper: BaseViewHolder, item: HomeShortItem) {
        helper.getView<ImageView>(R.id.iv_top).setImageResource(item.resourceId)
        helper.setText(R.id.tv_module, item.title)
    }
}
