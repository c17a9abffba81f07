/*
 * Shows one relation member's name and picks a mood icon from its relationDegree code. Five known
 * codes map to icons, and any other or null value keeps the neutral default set before the when.
 * Delete and edit clicks are passed up to the child-click listener that WinPlanRelationAdapter
 * sets.
 */
package com.jalrevio.erp.market.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.RelationMember

class WinPlanRelationMemberAdapter(data: MutableList<RelationMember>?) :
    BaseQuickAdapter<RelationMember, BaseViewHolder>(
        R.layout.item_win_plan_relation_member,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: RelationMember) {
        helper.setText(R.id.tvMemberName, item.contactName)
        var res: Int = R.mipmap.ic_msi_neutral
        when (item.relationDegree) {
            "042001" -> res = R.mipmap.icon_bs_relationship_coach
            "042002" -> res = R.mipmap.icon_bs_relationship_support_exclusion
            "042003" -> res = R.mipmap.icon_bs_relationship_support
            "042004" -> res = R.mipmap.ic_msi_neutral
            "042005" -> res = R.mipmap.icon_bs_relationship_denied
        }
        helper.setImageResource(R.id.ivMood, res)
        helper.addOnClickListener(R.id.ivDel, R.id.ivEdit)
    }
}
