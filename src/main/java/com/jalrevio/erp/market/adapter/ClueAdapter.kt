/*
 * Binds each clue row: name, undertaking unit and address with fallback text, then a team tag and
 * a claim button whose label, colors and visibility follow the clue's ownership and status. Rows
 * of the current project always show the button as already claimed and register no click.
 * Otherwise csStatus picks the state, and only the claimable, join and ask-for-cooperation states
 * register clueClaim as a child click, which reaches the adapter's item child click listener.
 * setGone(id, true) shows a view and false hides it.
 */
package com.jalrevio.erp.market.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.ClueEntity

/**
 * 线索页面-适配器
*/
class ClueAdapter(data: List<ClueEntity>) :
    BaseQuickAdapter<ClueEntity, BaseViewHolder>(R.layout.item_clue, data) {

    override fun convert(helper: BaseViewHolder, item: ClueEntity) {
        helper.setText(R.id.tvClueName, item.csName)
        // TextUtils.isEmpty is true for both null and an empty string, so either one shows the
        // placeholder.
        if (TextUtils.isEmpty(item.crmName)) {
            helper.setText(R.id.tvClueOrg, "暂无承接单位")
        } else {
            helper.setText(R.id.tvClueOrg, item.crmName)
        }
        if (TextUtils.isEmpty(item.csAddress)) {
            helper.setText(R.id.tvClueAdress, "暂无项目地址")
        } else {
            helper.setText(R.id.tvClueAdress, item.csAddress)
        }
        val tvClueDetail = helper.getView<TextView>(R.id.clueClaim)
        val tvClueDetailTeam = helper.getView<TextView>(R.id.tvClueDetailTeam)
        // current is compared with true, so null falls through to the status branch just like
        // false.
        if (item.current == true) {
            //归当前项目
            helper.setGone(R.id.clueClaim, true)
            // A plain white color replaces any outlined drawable that a recycled row received in
            // one of the clickable states.
            tvClueDetail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_ff))
            helper.setGone(R.id.tvClueDetailTeam, true)
            //参与团队
            if (item.teamMemberType == 0) {
                // teamMemberType 0 labels the member as participating; any other value, including
                // null, takes the else branch and shows the in-charge label.
                helper.setText(R.id.tvClueDetailTeam, "参与")
                tvClueDetailTeam.setTextColor(ContextCompat.getColor(mContext, R.color.blue_82))
                tvClueDetailTeam.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_efff))
                tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.erp_yet_assign))
                tvClueDetail.setText("已认领")
            } else {
                helper.setText(R.id.tvClueDetailTeam, "负责")
                tvClueDetailTeam.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green_ee))
                tvClueDetailTeam.setTextColor(ContextCompat.getColor(mContext, R.color.green_e7fd))
                tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
                tvClueDetail.setText("已认领")
            }
        } else {
            // Only statuses 0, 2 and 3 are handled. For any other value nothing here touches the
            // two views, so they keep what the previous binding of this recycled row set.
            when (item.csStatus) {
                0 -> { //创建
                    helper.setGone(R.id.tvClueDetailTeam, false)
                    // claimed true means the clue can still be claimed; false or null hides the
                    // button.
                    if (item.claimed == true) {
                        helper.setGone(R.id.clueClaim, true)
                        //可认领
                        tvClueDetail.setText("认领")
                        tvClueDetail.setBackgroundResource(R.drawable.bg_white_rectange)
                        tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
                        helper.addOnClickListener(R.id.clueClaim)
                    } else {
                        helper.setGone(R.id.clueClaim, false)
                    }
                }
                2 -> { //认领审核中
                    // While a claim is under review, the button shows a status text on white and
                    // no click is registered.
                    helper.setGone(R.id.clueClaim, true)
                    helper.setGone(R.id.tvClueDetailTeam, false)
                    tvClueDetail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_ff))
                    tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
                    tvClueDetail.setText("认领申请中")
                }
                3 -> { //认领合作
                    // In cooperation, the team tag shows the member's name on gray, and the button
                    // is made visible before shareType decides its text.
                    helper.setGone(R.id.tvClueDetailTeam, true)
                    tvClueDetailTeam.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_f5))
                    tvClueDetailTeam.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
                    helper.setText(R.id.tvClueDetailTeam, item.teamMemberName)
                    helper.setGone(R.id.clueClaim, true)
                    // shareType is compared as a string, so only exactly "1" offers joining; null
                    // or any other value goes to the shareStatus branch.
                    if (item.shareType == "1") {//1. 加入 0.求合作
                        tvClueDetail.text = "加入"
                        helper.setGone(R.id.clueClaim, true)
                        tvClueDetail.setBackgroundResource(R.drawable.bg_white_rectange)
                        tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
                        helper.addOnClickListener(R.id.clueClaim)
                    } else {
                        // For a shareStatus other than 0, 1 or 3, the button stays visible but
                        // keeps its previous text and colors.
                        when (item.shareStatus) {
                            1 -> { //申请合作
                                tvClueDetail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_ff))
                                tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
                                tvClueDetail.text = "合作申请中"
                            }
                            3 -> { //拒绝合作
                                tvClueDetail.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_ff))
                                tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.gray_82))
                                tvClueDetail.text = "已拒绝"
                            }
                            0 -> { //不合作-求合作
                                helper.setGone(R.id.clueClaim, true)
                                tvClueDetail.text = "求合作"
                                tvClueDetail.setBackgroundResource(R.drawable.bg_white_rectange)
                                tvClueDetail.setTextColor(ContextCompat.getColor(mContext, R.color.black_33))
                                helper.addOnClickListener(R.id.clueClaim)
                            }
                        }
                    }
                }
            }
        }
    }

}
