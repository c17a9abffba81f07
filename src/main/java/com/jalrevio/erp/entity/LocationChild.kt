/*
 * One child row of a two-level list, mapping JSON keys onto a position name, draw id and location
 * id, and parcelled in that order.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class LocationChild(
    @SerializedName("area_position") // 拉位
    val locationName: String?,
    val draw_id: String?,
    @SerializedName("te_work_area_code_view_id")
    val locationId: String
) : Parcelable, MultiItemEntity {

    /**
     * This field is outside the constructor, so it is not parcelled, and a rebuilt instance starts
     * at 0.
     */
    var isLastItem: Int = 0

    /**
     * getItemType()返回的就是当前item的type类型，因为是二级列表，所以这里返回2
     */
    override fun getItemType(): Int = 2

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(locationName)
        out.writeString(draw_id)
        out.writeString(locationId)
    }

    companion object CREATOR : Parcelable.Creator<LocationChild> {
        override fun createFromParcel(parcel: Parcel): LocationChild {
            // The third read is asserted non-null to fit the non-null locationId, which
            // writeToParcel writes from a non-null String.
            return LocationChild(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LocationChild?> {
            return arrayOfNulls(size)
        }
    }
}
