/*
 * Renders each ProjectSaleItem as one card with four styled two-line fields and a numbered title.
 * Each field is a SpannableStringBuilder from SpanTextBuilder.buildColoredText, built from a fixed
 * label that ends in a newline and the item's value. Labels use the grey style, and values use the
 * black style, except the winning price, which uses the red one. The finished texts are set on the
 * row's views in one chained call.
 */
package com.jalrevio.erp.engineer.adapter

import android.text.SpannableStringBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ProjectSaleItem
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder

/**
 * 标段销售信息
 */

class ProjectSaleInfoAdapter(dataList: List<ProjectSaleItem>?) :
    BaseQuickAdapter<ProjectSaleItem, BaseViewHolder>(R.layout.item_project_sale_info, dataList) {
    //标签字体颜色
    private val labelTextColor = R.color.base_text_color_grey
    /**
     * The sp sizes are converted to pixels once, when the adapter is built, and reused for every
     * row; the colors are kept as resource ids, not resolved color ints.
     */
    private val labelTextSize = ScreenUtils.spToPx(14f)

    //信息字体颜色
    private val infoTextColor = R.color.base_text_color_black
    private val infoTextSize = ScreenUtils.spToPx(15f)

    // 金额字体颜色
    private val amountTextColor = R.color.base_amount_red
    override fun convert(helper: BaseViewHolder, projectSale: ProjectSaleItem) {
        val sectionCode: SpannableStringBuilder = SpanTextBuilder.buildColoredText(
            "招标文件评审编码\n",
            labelTextColor,
            labelTextSize,
            projectSale.sectionCode,
            infoTextColor,
            infoTextSize
        )
        val sectionName: SpannableStringBuilder = SpanTextBuilder.buildColoredText(
            "标段名称\n",
            labelTextColor,
            labelTextSize,
            projectSale.sectionName,
            infoTextColor,
            infoTextSize
        )
        val sectionAmount: SpannableStringBuilder = SpanTextBuilder.buildColoredText(
            "中标价\n",
            labelTextColor,
            labelTextSize,
            projectSale.sectionAmount,
            amountTextColor,
            infoTextSize
        )
        val sectionDate: SpannableStringBuilder = SpanTextBuilder.buildColoredText(
            "中标时间\n",
            labelTextColor,
            labelTextSize,
            projectSale.sectionDate,
            infoTextColor,
            infoTextSize
        )
        // layoutPosition is zero-based, so the first card's title reads 关联标段1 and the third reads
        // 关联标段3.
        helper.setText(R.id.tvSectionCode,sectionCode)
            .setText(R.id.tvSectionName,sectionName)
            .setText(R.id.tvSectionAmount,sectionAmount)
            .setText(R.id.tvSectionDate,sectionDate)
            .setText(R.id.tvTitle,"关联标段"+(helper.layoutPosition+1))
    }
}
