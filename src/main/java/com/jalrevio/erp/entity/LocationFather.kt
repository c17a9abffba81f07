/*
 * The top-level group of an expandable list. Gson fills in the area name and child locations, and
 * the adapter treats each group as item type 1 at level 0.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class LocationFather(
    @SerializedName("area") val areaName: String?,
    val locationList: List<LocationChild>,
    val te_work_area_code_draw_id: String?
) : AbstractExpandableItem<LocationChild>(),
    MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }

    override fun getLevel(): Int {
        return 0
    }

}
