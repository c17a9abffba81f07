/*
 * Renders each audit node as one labelled field: typeName becomes the left label of the
 * CustomEditTextClearView and attribute2Name its value text, with no click handling registered.
 */
package com.jalrevio.erp.market.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.AuditNode
import com.jalrevio.erp.widget.CustomEditTextClearView

class AuditNodeAdapter(data: List<AuditNode>) :
    BaseQuickAdapter<AuditNode, BaseViewHolder>(R.layout.item_audit_nodel, data) {
    override fun convert(holder: BaseViewHolder, t: AuditNode) {
        val mRightCET = holder.getView<CustomEditTextClearView>(R.id.cet_right)
        mRightCET.setTextAuto(t.attribute2Name)
        mRightCET.setTvLeftLabel(t.typeName)
    }
}
