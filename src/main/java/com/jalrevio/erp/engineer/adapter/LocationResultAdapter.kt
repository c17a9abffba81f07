/*
 * Lists locations by name and marks each one's status with an icon and a text color. Status "0"
 * and "1" share the gray text color but use different icons, and "2" uses an error icon with its
 * own color.
 */
package com.jalrevio.erp.engineer.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Location

class LocationResultAdapter(private val baseFragment: BaseFragment, data: MutableList<Location>?) :
    BaseQuickAdapter<Location, BaseViewHolder>(R.layout.item_location_list, data) {
    override fun convert(helper: BaseViewHolder, item: Location) {
        helper.setText(R.id.tv_location_name, item.areaLocationName)

        // Status is matched as a string. Any other value, including null, leaves the icon and
        // color from the holder's previous bind. mContext is set by the base adapter before
        // convert runs.
        when (item.status) {
            "0" -> {
                helper.setImageResource(R.id.iv_pass, R.drawable.icon_location_un)
                helper.setTextColor(R.id.tv_location_name, ContextCompat.getColor(mContext, R.color.color_666666))
            }
            "1" -> {
                helper.setImageResource(R.id.iv_pass, R.drawable.icon_location)
                helper.setTextColor(R.id.tv_location_name, ContextCompat.getColor(mContext, R.color.color_666666))
            }
            "2" -> {
                helper.setImageResource(R.id.iv_pass, R.drawable.icon_location_err)
                helper.setTextColor(R.id.tv_location_name, ContextCompat.getColor(mContext, R.color.color_FF013F))
            }

        }
    }
}
