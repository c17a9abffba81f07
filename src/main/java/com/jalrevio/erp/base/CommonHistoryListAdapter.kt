/*
 * Binds each SimpleBean to an item_common_history row. The adapter's fixed historyType decides
 * whether the row shows the item's name with a search icon on the left and a clear icon on the
 * right, or only the clear icon.
 */
package com.jalrevio.erp.base

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.SimpleBean

class CommonHistoryListAdapter(private val fragment: BaseFragment, data: MutableList<SimpleBean>, private val historyType: Int) : BaseQuickAdapter<SimpleBean, BaseViewHolder>(R.layout.item_common_history, data) {

    override fun convert(helper: BaseViewHolder, item: SimpleBean) {
        val tvRateType = helper.getView<TextView>(R.id.tv_rate_type);
        // Only type 0 writes the name. Other types leave the row's text untouched and draw just
        // the right-hand icon.
        if (historyType == 0) {
            tvRateType.text = item.name;
            tvRateType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_norm, 0, R.mipmap.search_cha, 0);
        } else {
            tvRateType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.search_cha, 0);
        }

    }
}
