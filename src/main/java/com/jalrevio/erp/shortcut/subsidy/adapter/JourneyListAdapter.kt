/*
 * Binds TravelInfo trips into the journey list-item layout. The first line joins the start and end
 * dates with the start and end city names. DateUtil converts each date from dateFormat to
 * monthDayFormat. The second line shows the order type name.
 */
package com.jalrevio.erp.shortcut.subsidy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.shortcut.subsidy.bean.TravelInfo
import com.jalrevio.erp.utils.DateUtil

class JourneyListAdapter @JvmOverloads constructor(data: List<TravelInfo?>) :
    BaseQuickAdapter<TravelInfo, BaseViewHolder>(R.layout.item_report_journey_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: TravelInfo) {
        val sDate = DateUtil.convertFormat(DateUtil.dateFormat, DateUtil.monthDayFormat, item.startDate)
        val eDate = DateUtil.convertFormat(DateUtil.dateFormat, DateUtil.monthDayFormat, item.endDate)
        helper.setText(R.id.tv_journey_data, "$sDate~$eDate${item.startCityName}~${item.endCityName}")
        helper.setText(R.id.tv_journey_des, "${item.orderTypeName}")
    }
}
