/*
 * Shows project staff grouped into sections. Header entries use item_staff_group and show the
 * section title; other entries use item_staff_child and show a work type and a name.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ProjectStaffSection

class OverViewStaffAdapter(dataList: MutableList<ProjectStaffSection>) :
    BaseSectionQuickAdapter<ProjectStaffSection, BaseViewHolder>(R.layout.item_staff_child, R.layout.item_staff_group, dataList) {
    override fun convertHead(helper: BaseViewHolder, item: ProjectStaffSection) {
        helper.setText(R.id.tv_type, item.header)
    }

    /**
     * Only tv_name is registered for child clicks, so the host's item-child click listener gets
     * taps on the name and not on the whole row.
     */
    override fun convert(helper: BaseViewHolder, item: ProjectStaffSection) {
        helper.setText(R.id.tv_title, item.t.workTYpe)
            .setText(R.id.tv_name, item.t.name)
            .addOnClickListener(R.id.tv_name)
    }
}
