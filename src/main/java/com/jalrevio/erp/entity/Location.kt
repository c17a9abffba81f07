/*
 * Describes one entry with workshop, position, tasks and status strings. It reports its row type
 * to a multi-type list adapter and can be passed between Android components as a Parcelable.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("name") // 车间
    var name: String?,
    @SerializedName("location") // 拉位
    var locationName: String?,
    @SerializedName("tasks") // 点检项目
    var tasks: String?,
    @SerializedName("areaLocationName") // 拉位
    var areaLocationName: String?,
    @SerializedName("status") // 状态
    var status: String?
) : Parcelable, MultiItemEntity {


    /**
     * getItemType()返回的就是当前item的type类型，因为是二级列表，所以这里返回2
     */
    override fun getItemType(): Int = TYPE_CHILD

    override fun describeContents(): Int = 0

    /**
     * The five strings are written in constructor order, and createFromParcel passes them back by
     * position. Reordering either side silently swaps fields such as locationName and
     * areaLocationName.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(locationName)
        out.writeString(tasks)
        out.writeString(areaLocationName)
        out.writeString(status)
    }

    /**
     * The companion is named CREATOR so that it is exposed as the static CREATOR field Android
     * looks up to rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
