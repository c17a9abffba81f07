/*
 * Lists team members as name plus organisation and marks members of type 1 with a charge icon.
 * When the adapter is built with teamType 0, it shows a delete icon only for members whose showDel
 * is 1.
 */
package com.jalrevio.erp.market.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.CsTeamMember

/**
 * 营销-线索-详情-团队成员
 */

class ClueDetailTeamAdapter(data: List<CsTeamMember>,
                            private val teamType: Int = -1) :
    BaseQuickAdapter<CsTeamMember, BaseViewHolder>(R.layout.item_clue_detail_team, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CsTeamMember) {
        val tv = helper.getView<TextView>(R.id.tv_clue_detail_team_content)
        tv.text = item.teamMemberName + "（" + item.orgName + "）"
        // Null and every type other than 1 clear the end drawable, so a recycled row loses any
        // previous mark.
        if (item.teamMemberType == null || 1 != item.teamMemberType) {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_charge_mark, 0)
        }
        // Taps on imgRemove reach the adapter's item child click listener.
        helper.addOnClickListener(R.id.imgRemove)

        if (teamType==0){
            helper.setImageResource(R.id.imgRemove,R.mipmap.icon_delete)
            val canDelete=if (item.showDel == null || 1 != item.showDel) false else true
            helper.setGone(R.id.imgRemove, canDelete)
        }
    }
}
