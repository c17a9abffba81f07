/*
 * Binds participating-unit cards about half the screen wide, showing contact count, nature and
 * status tags, plus a notice overlay on each card. Tapping the notice icon shows that card's
 * overlay and hides one open on another card; tapping the overlay hides it. The open state lives
 * in each item's isOverlay flag, so a rebind restores it.
 */
package com.jalrevio.erp.market.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.market.entity.CsParticipateUnit
import com.jalrevio.erp.utils.ScreenUtils

/**
 * 营销-线索-详情-建设单位
 */

class ClueDetailConstructAdapter(
    data: List<CsParticipateUnit>,
    private val entryType: String
) :
    BaseQuickAdapter<CsParticipateUnit, BaseViewHolder>(R.layout.item_clue_detail_unit, data) {

    private val screenWidth = ScreenUtils.getDisplayWidth(ErpApp.getAppContext())
    /**
     * Data index of the card whose overlay was opened last, or -1 before any has been opened; it
     * is not reset when an overlay is closed.
     */
    private var overlayPosition = -1

    private fun showOverlay(
        item: CsParticipateUnit,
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
            // Adapter positions count header views, so the data index is shifted by
            // headerLayoutCount; for example, index 2 with one header notifies position 3.
            notifyItemChanged(overlayPosition + headerLayoutCount)
        }
        view.visibility = View.VISIBLE
        overlayPosition = position
    }

    private fun hideOverlay(
        item: CsParticipateUnit,
        view: CardView,
        clickedView: View
    ) {
        // 设置当前卡片的浮层标记为 false
        item.isOverlay = false
        view.visibility = View.GONE
    }

    override fun convert(helper: BaseViewHolder, item: CsParticipateUnit) {
        val cardView = helper.itemView.layoutParams
        // The existing layout params are changed in place; for example, a 1080 px screen gives
        // 1080 × 0.51 = 550.8, truncated to 550.
        cardView.width = (screenWidth * 0.51).toInt()

        helper.setText(R.id.tvOrgContact, "联系人：" + item.contactNum + "人")
            .setText(R.id.tvNature, item.customerNatureName)
            .setText(R.id.tvStatus, item.participateTypeName)
            .setGone(R.id.tvStatus, !item.participateTypeName.isNullOrBlank())
            .setGone(R.id.tvNature, !item.customerNatureName.isNullOrBlank())
            .addOnClickListener(R.id.imgNoticeIcon, R.id.imgCompanyIcon)

        val tvConstructUnitName = helper.getView<TextView>(R.id.tvConstructUnitName)
        tvConstructUnitName.paint.isFakeBoldText = true
        tvConstructUnitName.invalidate()
        tvConstructUnitName.text = item.crmName

        val imgNotice = helper.getView<ImageView>(R.id.imgNotice)
        // The notice icon is hidden for every entry type except "私海", and nothing here makes it
        // visible again.
        if (entryType != "私海") {
            imgNotice.visibility = View.GONE
        }
        val clStatusUnitNotice = helper.getView<CardView>(R.id.clNoticeShow)
        // indexOf uses equals, so of two equal items the first index is used; the index is
        // captured when the row is bound.
        val position = mData.indexOf(item)
        imgNotice.setOnClickListener { view ->
            showOverlay(item, position, clStatusUnitNotice, view)
        }
        clStatusUnitNotice.setOnClickListener { view ->
            hideOverlay(item, clStatusUnitNotice, view)
        }

        if (item.isOverlay) {
            clStatusUnitNotice.visibility = View.VISIBLE
        } else {
            clStatusUnitNotice.visibility = View.GONE
        }
    }
}
