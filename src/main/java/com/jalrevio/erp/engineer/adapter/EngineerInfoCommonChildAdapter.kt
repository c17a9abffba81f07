/*
 * Binds one Label to a name and value row. When the value is missing, the value view is hidden and
 * a marker is appended to the name instead.
 */
package com.jalrevio.erp.engineer.adapter

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.Label
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder

class EngineerInfoCommonChildAdapter(data: List<Label>?) : BaseQuickAdapter<Label, BaseViewHolder>(R.layout.item_common_sub, data) {

    override fun convert(helper: BaseViewHolder, item: Label) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        // A null or empty itemValue hides tv_value and sets tv_name to a span built by
        // buildOptionalBoldText with the flag true. The span holds the name in black and "(无)" in
        // red, both at 15sp converted to pixels.
        if (TextUtils.isEmpty(item.itemValue)) {
            helper.setGone(R.id.tv_value, false)
            val span = SpanTextBuilder.buildOptionalBoldText(true, item.itemName
                    , R.color.black, ScreenUtils.spToPx(15f).toInt()
                    , "(无)", R.color.red, ScreenUtils.spToPx(15f).toInt())
            tvName.text = span
        } else {
            // Setting the plain name here also replaces any span that an earlier bind left in a
            // recycled row.
            tvName.text = item.itemName
            helper.setGone(R.id.tv_value, true)
            helper.setText(R.id.tv_value, item.itemValue)
        }
    }

}
