/*
 * Fills each certificate_item row with a certificate's category, name and content text;
 * BaseQuickAdapter supplies the list handling and calls convert once for each bound item.
 */
package com.jalrevio.erp.hr.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.MyCertificate

class CertificateAdapter(certificationList: List<MyCertificate>) :
    BaseQuickAdapter<MyCertificate, BaseViewHolder>(
        R.layout.certificate_item, certificationList
    ) {
    override fun convert(helper: BaseViewHolder, item: MyCertificate) {
        helper
            .setText(R.id.tv_type, item.category)
            .setText(R.id.tv_value, item.name)
            .setText(R.id.tv_tip, item.content)
    }
}
