/*
 * Renders SimpleBean rows into the tv_name text view of item_simple_bean, choosing which bean
 * fields to show from the viewType given at construction. Every case shares the same layout, and
 * only the text changes, plus the tv_count view in two cases.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder

/**
 * The default of -1 matches no case, so it falls to the else branch and shows name.
 */
class SimpleBeanAdapter(list: List<SimpleBean>, private val viewType: Int = -1) :
    BaseQuickAdapter<SimpleBean, BaseViewHolder>(R.layout.item_simple_bean, list) {

    // The shown text depends on which kind of list this adapter serves
    override fun convert(helper: BaseViewHolder, item: SimpleBean) {
        when (viewType) {
            7 -> {
                // Cases 7 and 6 differ only in the name field, name versus info2, and both fill
                // tv_count with info1 plus a fixed suffix.
                helper.setText(R.id.tv_name, item.name).setText(R.id.tv_count, item.info1 + "人")
                    .setGone(R.id.tv_count, true)
            }
            6 -> {
                helper.setText(R.id.tv_name, item.info2).setText(R.id.tv_count, item.info1 + "人")
                    .setGone(R.id.tv_count, true)
            }
            18 -> helper.setText(R.id.tv_name, item.info1)
            12 -> helper.setText(R.id.tv_name, item.bank_name)
            // Four view types share one format: name followed by info1 in full-width parentheses.
            16, 17, 22, 360 -> helper.setText(R.id.tv_name, item.name + "（" + item.info1 + "）")
            14 -> helper.setText(R.id.tv_name, item.name + "-" + item.bank_account)
            29 -> helper.setText(R.id.tv_name, item.info2)
            30 -> helper.setText(R.id.tv_name, item.name)
            21 -> helper.setText(R.id.tv_name, item.bank_name + "\n" + item.bank_account)
            417 -> {
                // Builds two styled lines at 14dp: info7 in span_text_dark, then info3 with a
                // currency suffix and info5 inside parentheses in text_main_black.
                helper.setText(
                    R.id.tv_name,
                    SpanTextBuilder.buildColoredText(
                        item.info7 + "\n", R.color.span_text_dark, ScreenUtils.dpToPx(14f),
                        item.info3+"元(承诺归还日期："+item.info5+")", R.color.text_main_black, ScreenUtils.dpToPx(14f)
                    )
                )
            }
            else -> helper.setText(R.id.tv_name, item.name)
        }
    }
}
