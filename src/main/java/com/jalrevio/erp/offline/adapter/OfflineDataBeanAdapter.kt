/*
 * Binds OfflineDataBean items for several list kinds, chosen by the itemType fixed at
 * construction. The layout defaults to item_offline_common unless layoutResId is given. convert
 * fills only the view ids that the chosen kind uses, so the layout passed in must contain those
 * ids.
 */
package com.jalrevio.erp.offline.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.greendao.offline.OfflineDataBean
import com.jalrevio.erp.utils.StringUtils

class OfflineDataBeanAdapter(beanList: MutableList<OfflineDataBean>, private val itemType: Int, private val layoutResId: Int? = null) :
    BaseQuickAdapter<OfflineDataBean, BaseViewHolder>(layoutResId ?: R.layout.item_offline_common, beanList) {

    override fun convert(holder: BaseViewHolder, item: OfflineDataBean) {
        when (itemType) {
            // Kinds 0 to 3 show just the name; any itemType outside 0 to 6 binds nothing.
            0, 1, 2, 3 -> holder.setText(R.id.tv_item_name, item.name)
            4 -> {
                holder.setText(R.id.tv_supplier_name, item.name)
                    .setText(R.id.tv_work_type, item.workType)
                    .setText(R.id.tv_supplier, item.unitName)
                    .setText(R.id.tv_supplier_phone, item.phone)
            }
            5, 6 -> {
                // Kinds 5 and 6 append the phone after two spaces in parentheses when it is
                // present, e.g. name "Crew" and phone "555" give "Crew  (555)"; with no phone only
                // the name shows.
                if (TextUtils.isEmpty(item.phone)) {
                    holder.setText(R.id.tv_item_name, item.name)
                } else {
                    holder.setText(R.id.tv_item_name, StringUtils.concat(item.name, "  (${item.phone})"))
                }
            }
        }
    }

}
