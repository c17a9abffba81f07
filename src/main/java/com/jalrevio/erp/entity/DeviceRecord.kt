/*
 * Describes one device a user has logged in from, parsed from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel writes the seven fields in declaration order,
 * and CREATOR rebuilds an instance by reading them back in that same order.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// 登录设备记录
data class DeviceRecord(
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("deviceId")
    val deviceId: String?,
    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("deviceType")
    val deviceType: String?,
    @SerializedName("majorType")
    val isMaster: Int,
    @SerializedName("lastLoginTime")
    val lastLoginDate: String,
    @SerializedName("isOtherMajor")
    val isOtherMaster: String?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(alias)
            writeString(deviceId)
            writeString(deviceName)
            writeString(deviceType)
            // isMaster is the only Int field, so it is written with writeInt and must be read back
            // with readInt at the same position.
            writeInt(isMaster)
            writeString(lastLoginDate)
            writeString(isOtherMaster)
        }
    }

    companion object CREATOR:Parcelable.Creator<DeviceRecord> {
        override fun createFromParcel(parcel: Parcel): DeviceRecord {
            // A Parcel carries no field names, so these reads must follow the exact write order or
            // values land in the wrong fields.
            return DeviceRecord(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString())
        }

        override fun newArray(size: Int): Array<DeviceRecord?> {
            return arrayOfNulls(size)
        }
    }
}
