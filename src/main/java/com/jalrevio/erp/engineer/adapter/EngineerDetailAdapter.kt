/*
 * Renders each EngineerDetail as one styled text in which the formatted value sits above a
 * "name(unit)" label.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.EngineerDetail
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder

class EngineerDetailAdapter(private val context: Context, private var datas: List<EngineerDetail>) : BaseQuickAdapter<EngineerDetail, BaseViewHolder>(R.layout.item_engineer_detail, datas) {

    override fun convert(helper: BaseViewHolder, item: EngineerDetail) {
        // The value is drawn at 20dp and the label at 12dp, both converted to pixels with the
        // context's density. The leading newline puts the label on its own line, so a name of
        // "Area" with a unit of "m2" gives a second line of "Area(m2)".
        val str = SpanTextBuilder.buildWhiteText(NumberUtils.formatFlexible(item.value),
                ScreenUtils.dpToPxByDensity(context, 20f),
                "\n${item.name}(${item.unit})",
                ScreenUtils.dpToPxByDensity(context, 12f))
        helper.setText(R.id.tv_engineer_detail_data, str)
    }
}
