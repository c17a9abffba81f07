/*
 * Binds report rows with name, progress and amount. Starred items get a star and a wider name, and
 * all three texts switch to the overdue colour when the item is flagged as delayed.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ReportItem
import com.jalrevio.erp.utils.NumberUtils

class ConstructReportAdapter( val context: Context, dataList: List<ReportItem>) :
    BaseQuickAdapter<ReportItem, BaseViewHolder>(R.layout.item_constructing_report, dataList) {

    /**
     * Both colours are resolved once, on first use, and are then shared by every row.
     */
    private val normalColor by lazy { ContextCompat.getColor(context, R.color.color_dialog_title) }
    private val overdueColor by lazy { ContextCompat.getColor(context, R.color.red_text_color) }

    override fun convert(helper: BaseViewHolder, item: ReportItem) {
        helper.setText(R.id.tvName, item.name)
            .setText(R.id.tvWorkSpace, item.progress)
            .setText(R.id.tvArriveAmount, NumberUtils.formatFlexible(item.amount))

        val tvName = helper.getView<TextView>(R.id.tvName)
        // Each branch sets the drawable and the width explicitly because rows are recycled.
        // Without that, a row reused after a starred item would keep the star and the 8-em width.
        if (item.isStar == 1) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.bg_yellow_star, 0);
            tvName.maxEms = 8
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvName.maxEms = 7
        }

        //是否延期
        if (item.IsYQ == 1) {
            // Only IsYQ == 1 counts as delayed. Any other value, including 0, uses the normal
            // colour.
            helper.setTextColor(R.id.tvName, overdueColor)
                .setTextColor(R.id.tvWorkSpace, overdueColor)
                .setTextColor(R.id.tvArriveAmount, overdueColor)
        } else {
            helper.setTextColor(R.id.tvName, normalColor)
                .setTextColor(R.id.tvWorkSpace, normalColor)
                .setTextColor(R.id.tvArriveAmount, normalColor)
        }
    }
}
