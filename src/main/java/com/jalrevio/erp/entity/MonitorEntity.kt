/*
 * Describes a camera device with its name, code, security code, Wi-Fi password, online flag and
 * optional channel list, and makes it Parcelable. Reading tolerates null strings: id and wifiPwd
 * stay null, cameraName, cameraCode and safeCode fall back to "" and onLine to "0". The channel
 * list is written as a presence flag, a count, then each Channel in its own parcel form, and
 * createFromParcel reads that same layout, so Channel's read and write must also stay matched.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 设备实体类.
 */
data class MonitorEntity(
    val id: String?,
    val cameraName: String,
    val cameraCode: String,
    val safeCode: String, //安全码
    val wifiPwd: String?,
    var onLine: String="0",
    val channels: List<Channel>?//通道
)  : Parcelable {

    companion object CREATOR : Parcelable.Creator<MonitorEntity> {
        override fun createFromParcel(parcel: Parcel): MonitorEntity {
            return MonitorEntity(
                parcel.readString(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString() ?: "0",
                if (parcel.readInt() == 0) null else ArrayList<Channel>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(Channel.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<MonitorEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(cameraName)
        out.writeString(cameraCode)
        out.writeString(safeCode)
        out.writeString(wifiPwd)
        out.writeString(onLine)
        // For two channels the parcel holds 1, 2, then both channels' fields back to back.
        if (channels == null)out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(channels.size)
            for (channel in channels) {
                // Each channel writes inline into the same parcel, right after the count.
                channel.writeToParcel(out,flags)
            }
        }

    }
}
