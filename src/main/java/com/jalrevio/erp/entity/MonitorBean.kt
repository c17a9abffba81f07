/*
 * Describes one device by ability, name and deviceId with an optional list of Channel entries, and
 * passes it between Android components as a Parcelable. A flag int written before the list keeps a
 * null list apart from an empty one.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

data class MonitorBean(
    val ability: String,
    val name: String,
    val deviceId: String,
    val channels: List<Channel>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ability)
        parcel.writeString(name)
        parcel.writeString(deviceId)
        // With channels null the parcel carries only the 0 flag; with an empty list it carries 1
        // and then a size of 0, so a reader gets back an empty list, not null.
        if (channels == null) {
            parcel.writeInt(0) // 标记 channels 为 null
        } else {
            parcel.writeInt(1) // 标记 channels 不为 null
            parcel.writeInt(channels.size) // 写入 channels 的大小
            channels.forEach { channel ->
                channel.writeToParcel(parcel, flags) // 写入每个 Channel
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MonitorBean> {
        override fun createFromParcel(parcel: Parcel): MonitorBean {
            return MonitorBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) {
                    // 只有在 channels 标记为非空时，才读取
                    val size = parcel.readInt()
                    // MutableList runs the initializer size times in index order, so each Channel
                    // is read from the parcel in the order it was written.
                    MutableList(size) { Channel.CREATOR.createFromParcel(parcel) }
                } else {
                    null // channels 为 null
                }
            )
        }

        override fun newArray(size: Int): Array<MonitorBean?> {
            return arrayOfNulls(size)
        }
    }
}
