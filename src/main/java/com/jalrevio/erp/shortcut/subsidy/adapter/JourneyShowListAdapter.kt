/*
 * Binds OaTravelApplyTrip segments into the journey list-item layout, with the description icon
 * removed. Dates are converted from dateFormat to monthDayFormat. The second line shows the
 * traffic type name.
 */
package com.jalrevio.erp.shortcut.subsidy.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApplyTrip
import com.jalrevio.erp.utils.DateUtil

class JourneyShowListAdapter @JvmOverloads constructor(data: List<OaTravelApplyTrip>) :
    BaseQuickAdapter<OaTravelApplyTrip, BaseViewHolder>(R.layout.item_report_journey_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: OaTravelApplyTrip) {
        helper.getView<TextView>(R.id.tv_journey_des).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        val sDate = DateUtil.convertFormat(DateUtil.dateFormat, DateUtil.monthDayFormat, item.startDateStr)
        val eDate = DateUtil.convertFormat(DateUtil.dateFormat, DateUtil.monthDayFormat, item.endDateStr)
        // The emptiness test uses startCity and endCity, but the text prints the ...CityName
        // fields. If either city field is null or empty, both ends of the route switch to the
        // place names instead.
        if (!TextUtils.isEmpty(item.startCity) && !TextUtils.isEmpty(item.endCity)) {
            helper.setText(R.id.tv_journey_data, "$sDate~$eDate${item.startCityName}~${item.endCityName}")
        } else {
            helper.setText(R.id.tv_journey_data, "$sDate~$eDate${item.startPlaceName}~${item.endPlaceName}")
        }
        helper.setText(
            R.id.tv_journey_des,
            "${item.trafficTypeName}"
        )
    }
}
