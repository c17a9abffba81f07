/*
 * Binds each team-change record of a clue into a list row showing the change time, the member name
 * with the org name in full-width parentheses, and a method tag. The tag is red when the method is
 * "删除" and blue for any other method, using colours resolved once when the adapter is built.
 */
package com.jalrevio.erp.market.adapter

import android.content.Context
import android.widget.TextView
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.ClueTeamChange

/**
 * Description: 线索团队调整 适配器
 */
class ClueTeamChangeAdapter(private val context: Context, data: MutableList<ClueTeamChange>?) : BaseQuickAdapter<ClueTeamChange, BaseViewHolder>(R.layout.item_clue_team_change, data) {

    private val deleteBgColor = ContextCompat.getColor(context, R.color.red_delete_bg)
    private val deleteTextColor = ContextCompat.getColor(context, R.color.red_delete)
    private val normalBgColor = ContextCompat.getColor(context, R.color.blue_add_bg)
    private val normalTextColor = ContextCompat.getColor(context, R.color.blue_add)

    override fun convert(helper: BaseViewHolder, item: ClueTeamChange) {
        helper.setText(R.id.tv_change_time, item.changeTime)
            .setText(R.id.tv_member_name, item.teamMemberName+"（"+item.orgName+"）")

        val tvTag = helper.getView<TextView>(R.id.tv_tag)
        tvTag.text = item.method
        // The cast expects the tv_tag background in the row layout to be a GradientDrawable, so
        // only its fill colour changes and its shape stays.
        val gradientDrawable = tvTag.background as GradientDrawable
        // Both branches set both colours, so a recycled row never keeps the previous item's tag
        // colours.
        if ("删除" == item.method) {
            gradientDrawable.setColor(deleteBgColor)
            tvTag.setTextColor(deleteTextColor)
        } else {
            gradientDrawable.setColor(normalBgColor)
            tvTag.setTextColor(normalTextColor)
        }
    }
}
