/*
 * Binds each RiskRes to one grid cell. It first forces the cell width to the fragment's itemWidth
 * so three cells fill a row, then sets a two-size text: the risk count above the type name with
 * its unit in parentheses.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.RiskRes
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder

/**
 * 风险源统计适配器
 */
class RiskAdapter(
    private val fragment: EngineerQualityFragment,
    activity: FragmentActivity?,
    list: List<RiskRes>
) : CommonAdapter<RiskRes>(activity, R.layout.engineer_risk_layout, list) {

    override fun convert(holder: ViewHolder, t: RiskRes) {
        // The width is reapplied on every bind because recycled holders may come from a layout
        // pass with different params.
        holder.getView<TextView>(R.id.tv_risk).apply {
            val layoutParams = layoutParams
            layoutParams.width = fragment.itemWidth
            setLayoutParams(layoutParams)
        }
        // For a riskNum of 5, this yields "5", then a newline and "typeName(riskUnit)" in the
        // smaller 14sp label style.
        holder.setText(R.id.tv_risk, SpanTextBuilder.buildOptionalBoldText(
            true,
            t.riskNum.toString(),
            R.color.header_background,
            ScreenUtils.spToPx(18f),
            "\n" + t.typeName + "(" + t.riskUnit + ")",
            R.color.base_six_text,
            ScreenUtils.spToPx(14f)
        ))
    }
}
