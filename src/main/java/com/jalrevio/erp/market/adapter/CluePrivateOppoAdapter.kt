/*
 * Binds private-pool opportunity rows: the status name with a scope icon chosen by
 * getScopeTextRes, then a loss icon and a tag row driven by opportunityStatus. Only statuses other
 * than -1, 1 and 2 show the tag row. Each of its two tags appears when its text is non-empty, and
 * the state tag takes its text color and background from noCombingColor.
 */
package com.jalrevio.erp.market.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.getScopeTextRes

/**
 * 营销-线索-详情-私海-机会
 */

class CluePrivateOppoAdapter(data: List<ClueOpportunity>?) :
    BaseQuickAdapter<ClueOpportunity, BaseViewHolder>(R.layout.item_clue_private_oppo, data) {
    private val textSize = ScreenUtils.spToPx(14f)


    override fun convert(helper: BaseViewHolder, item: ClueOpportunity) {
        val oppName = item.opportunityStatusName.toString()
        val tvOppState = helper.getView<TextView>(R.id.tvOppState)
        val tvClueTime = helper.getView<TextView>(R.id.tvClueTime)
        val tvClueState = helper.getView<TextView>(R.id.tvClueState)
        tvOppState.text = oppName
        val resource = getScopeTextRes(item.csBusinessScope)
        // When getScopeTextRes returns null, the first scope icon is used; a gray arrow is always
        // drawn at the end.
        tvOppState.setCompoundDrawablesWithIntrinsicBounds(resource ?: R.mipmap.scope_1,0, R.mipmap.icon_right_gray,0)
        // Status -1 hides the tag row and empties it; 1 and 2 hide both the loss icon and the row.
        // Any other status shows the row and rebinds its tags.
        when(item.opportunityStatus){
            -1 ->{
                // Status -1 shows the loss icon while hiding the tag row and both tags.
                helper.setGone(R.id.imgLossIcon, true)
                helper.setGone(R.id.flClueStates, false)
                tvClueTime.visibility = View.GONE
                tvClueState.visibility = View.GONE
            }
            1, 2 ->{
                // 状态 1、2 不显示流失图标和标签（复用的行可能留有上一项的）
                helper.setGone(R.id.imgLossIcon, false)
                helper.setGone(R.id.flClueStates, false)
                tvClueTime.visibility = View.GONE
                tvClueState.visibility = View.GONE
            }
            else ->{
                // Every other status, null included, hides the loss icon and shows the tag row.
                helper.setGone(R.id.imgLossIcon, false)
                helper.setGone(R.id.flClueStates, true)
                //分标 合标 标签
                if (TextUtils.isEmpty(item.csPlanBidStr)) {
                    tvClueTime.visibility = View.GONE
                } else {
                    tvClueTime.visibility = View.VISIBLE
                    tvClueTime.text = item.csPlanBidStr
                }
                if (TextUtils.isEmpty(item.noCombingStr)) {
                    tvClueState.visibility = View.GONE
                } else {
                    tvClueState.visibility = View.VISIBLE
                    tvClueState.text = item.noCombingStr

                }
                // noCombingColor 1, 2 and 3 each pick a fixed pair of text color and background
                // drawable; any other value, null included, gets the fallback pair. The style is
                // applied even when the tag is hidden.
                when(item.noCombingColor){
                    1 ->{
                        tvClueState.setTextColor(Color.parseColor("#eb4b41"))
                        tvClueState.setBackgroundResource(R.drawable.bg_fdebeb)

                    }
                    2 ->{
                        tvClueState.setTextColor(Color.parseColor("#ecbc88"))
                        tvClueState.setBackgroundResource(R.drawable.bg_fdf3e8)
                    }
                    3 ->{
                        tvClueState.setTextColor(Color.parseColor("#42cb7f"))
                        tvClueState.setBackgroundResource(R.drawable.bg_e6f6ee)
                    }
                    else ->{
                        tvClueState.setTextColor(Color.parseColor("#767676"))
                        tvClueState.setBackgroundResource(R.drawable.bg_ed)
                    }

                }
            }
        }

    }
}
