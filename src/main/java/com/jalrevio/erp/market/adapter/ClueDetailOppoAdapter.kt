/*
 * Binds opportunity cards, each with three styled texts built by SpanTextBuilder: business scope
 * with status, days left until the bid date, and cost converted to units of ten thousand. It then
 * sets the approval badge or loss icon from opportunityStatus and taskListNum. Each card also has
 * a miss-notice overlay, opened one at a time and kept in each item's isOverlay flag, keyed by
 * data index as in the unit cards.
 */
package com.jalrevio.erp.market.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder

/**
 * 营销-线索-详情-机会
 */

class ClueDetailOppoAdapter(data: List<ClueOpportunity>) :
    BaseQuickAdapter<ClueOpportunity, BaseViewHolder>(R.layout.item_clue_detail_oppo, data) {

    /**
     * These hold resource ids from R.color, not resolved color values.
     */
    private val defaultColor = R.color.gray_7a
    private val safeColor = R.color.blue_69
    private val urgentColor = R.color.red_c35a
    /**
     * Text sizes are converted from sp to pixels once, when the adapter is built.
     */
    private val titleTextSize = ScreenUtils.spToPx(18f)
    private val labelTextSize = ScreenUtils.spToPx(14f)
    private val subTextSize = ScreenUtils.spToPx(12f)

    private val screenWidth = ScreenUtils.getDisplayWidth(ErpApp.getAppContext())
    private var overlayPosition = -1

    private fun showOverlay(
        item: ClueOpportunity,
        position: Int,
        view: CardView,
        clickedView: View
    ) {
        // 设置当前卡片的浮层标记为 true
        item.isOverlay = true

        // 如果之前有一个不同的卡片显示了浮层，将其标记为 false 并更新
        if (overlayPosition != -1 && overlayPosition != position) {
            val previousItem = mData[overlayPosition]
            previousItem.isOverlay = false
            notifyItemChanged(overlayPosition + headerLayoutCount)
        }
        view.visibility = View.VISIBLE
        overlayPosition = position
    }

    private fun hideOverlay(
        item: ClueOpportunity,
        view: CardView,
        clickedView: View
    ) {
        // 设置当前卡片的浮层标记为 false
        item.isOverlay = false
        view.visibility = View.GONE
    }

    override fun convert(helper: BaseViewHolder, item: ClueOpportunity) {
        val cardView = helper.itemView.layoutParams
        cardView.width = (screenWidth * 0.51).toInt()
        //投标范围
        val scope = item.csBusinessScopeName + "  "
        val spannedText1: SpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
            true, scope, safeColor, labelTextSize,
            item.opportunityStatusName, defaultColor, subTextSize
        )
        //距投标日期(天)
        var dayFromBid: String?
        val daysFromBid = item.daysFromBidDate
        // A null or blank value shows "过期" in the default color; otherwise the text must parse as
        // an integer, or toInt throws.
        val checkBid = daysFromBid.isNullOrBlank()
        dayFromBid = when {
            checkBid -> "过期"
            item.daysFromBidDate!!.toInt() < 0 -> {
                "过期"
            }
            // The 30-day threshold only changes the color below; the number itself is shown
            // unchanged. For example, "-3" shows "过期" in the default color, "12" shows in the
            // urgent color and "45" in the safe color.
            item.daysFromBidDate!!.toInt() < 30 -> {
                item.daysFromBidDate
            }
            else -> {
                item.daysFromBidDate
            }
        }
        //1.距投标日期(天)
        val spannedText2: SpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
            true, dayFromBid, if (checkBid) defaultColor else if (item.daysFromBidDate!!.toInt() < 0) defaultColor else if (item.daysFromBidDate!!.toInt() < 30) urgentColor else safeColor,
            titleTextSize, "\n距投标日期(天)", defaultColor, subTextSize
        )
        //造价
        var buildingCost: String
        val csBusinessVolume = item.csBusinessVolume
        // Only null or the exact string "0.0" gives the placeholder; values such as "0" are
        // converted like any other number.
        if (csBusinessVolume == null || "0.0" == csBusinessVolume) {
            buildingCost = "暂无造价金额"
        } else {
            // Multiplying by 0.0001 divides by ten thousand; for example, "1234500" becomes 123.45
            // before formatting.
            val decimalAmount = csBusinessVolume.toDouble() * 0.0001
            buildingCost = NumberUtils.formatGroupedDecimal(decimalAmount)
        }
        //造价
        val spannedText3: SpannableStringBuilder =
            SpanTextBuilder.buildOptionalBoldText(
                true, buildingCost, safeColor,
                titleTextSize, "\n造价(万)", defaultColor, subTextSize
            )

        // Each setter returns the same holder, so tvScopeName is this row's holder and later calls
        // on it affect this row.
        val tvScopeName = helper.setText(R.id.tvScopeName, spannedText1)
            .setText(R.id.tvDaysFromBid, spannedText2)
            .setText(R.id.tvBuildingCost, spannedText3)
            .addOnClickListener(R.id.clStatus)
            .addOnClickListener(R.id.tvMissName)

        //审批打标

        if (item.opportunityStatus != -1) {
            tvScopeName.setGone(R.id.imgLossIcon, false)
            val taskListNum = item.taskListNum
            // taskListNum must not be null here, or the !! throws. A positive count shows the
            // badge with that number; zero or less hides it.
            if (taskListNum!! > 0) {
                tvScopeName.setGone(R.id.tvApprovalNum, true)
                tvScopeName.setText(R.id.tvApprovalNum, item.taskListNum.toString())
            } else {
                tvScopeName.setGone(R.id.tvApprovalNum, false)
            }
        } else {
            // Status -1 shows the loss icon and never the badge.
            tvScopeName.setGone(R.id.imgLossIcon, true)
            tvScopeName.setGone(R.id.tvApprovalNum, false)
        }
        val imgMissName = helper.getView<ImageView>(R.id.imgMissIcon)
        val clMissNotice = helper.getView<CardView>(R.id.clMissNotice)
        val position = mData.indexOf(item)
        imgMissName.setOnClickListener { view ->
            showOverlay(item, position, clMissNotice, view)
        }
        clMissNotice.setOnClickListener { view ->
            hideOverlay(item, clMissNotice, view)
        }
        // The overlay's visibility is restored from the item flag because the row view may still
        // show another item's overlay.
        if (item.isOverlay) {
            clMissNotice.visibility = View.VISIBLE
        } else {
            clMissNotice.visibility = View.GONE
        }
    }
}
