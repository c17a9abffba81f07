/*
 * Binds customer contacts to rows showing the real name, with behaviour chosen by the
 * constructor's type. Type 1 hides the detail view and strips any end icon. Any other type
 * forwards clicks on the edit button and puts a relation-degree icon at the end of the name.
 */
package com.jalrevio.erp.market.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.CrmConnection

/**
 * Description: 客户联系人
 */
class CustomerContactAdapter(data: MutableList<CrmConnection>?, private val type: Int) : BaseQuickAdapter<CrmConnection, BaseViewHolder>(R.layout.item_customer_connection, data) {
    override fun convert(helper: BaseViewHolder, item: CrmConnection) {
        val tvName = helper.getView<TextView>(R.id.tv_contact_name)
        tvName.text = item.realName

        // 根据关系程度选择图标
        val icon = when (item.relationDegree) {
            "042001" ->  R.drawable.ic_black_47
            "042002" ->  R.drawable.ic_blue_40
            "042003" ->  R.drawable.ic_orange_045
            "042004" ->   R.drawable.ic_red_94
            "042005" ->  R.drawable.ic_yellow_86
            else -> 0
        }
        // An unmatched relationDegree gives 0, which clears the end drawable instead of showing an
        // icon.
        if (type == 1) {
            helper.setGone(R.id.tv_detail, false)
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }else {
            helper.addOnClickListener(R.id.tv_edit)
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
        }

    }
}
