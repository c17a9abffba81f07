/*
 * Lists forecast entries, showing each item's date and its output value formatted through
 * NumberUtils.formatFlexible.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ForecastItem
import com.jalrevio.erp.utils.NumberUtils

class ConstructForecastAdapter(private val context: Context, dataList: List<ForecastItem>) :
    BaseQuickAdapter<ForecastItem, BaseViewHolder>(R.layout.item_constructing_forecast, dataList) {

    override fun convert(helper: BaseViewHolder, item: ForecastItem) {
        helper.setText(R.id.tvDate, item.date)
            .setText(R.id.tvValue, NumberUtils.formatFlexible(item.outputValue))
    }
}
