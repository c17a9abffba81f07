/*
 * Lists win-path contacts: each row shows the relation role and the contact name, with the mobile
 * appended in partly masked form when present; taps on the role text are reported as child clicks.
 */
package com.jalrevio.erp.market.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.WinPath

class BsOpRelationShipAdapter(data: List<WinPath>?) :
    BaseQuickAdapter<WinPath, BaseViewHolder>(R.layout.item_bs_op_relation_ship, data) {
    override fun convert(helper: BaseViewHolder, item: WinPath) {
        helper.setText(R.id.tv_relation, item.relationRoleName)
        if (!TextUtils.isEmpty(item.contactMobile)) {
            val mobile = item.contactMobile!!
            var afterMobile = ""
            when {
                mobile.length > 9 -> {
                    // Characters 5 to 8 are masked, e.g. 12345678901 becomes 1234****901; numbers
                    // of 9 characters or fewer show the name alone.
                    afterMobile = mobile.replaceRange(4, 8, "****").toString()
                    helper.setText(R.id.tv_name, item.contactName + "(" + afterMobile + ")")
                }
                else -> helper.setText(R.id.tv_name, item.contactName)
            }
        } else {
            helper.setText(R.id.tv_name, item.contactName)
        }
        helper.addOnClickListener(R.id.tv_relation)
    }
}
