/*
 * Describes one cloud-stored recording (its device, channel, time span, size, duration, thumbnail,
 * encryption mode and type) together with mutable download state, and makes it Parcelable so it
 * can be passed between Android components. writeToParcel writes ten strings, one float and two
 * booleans, and createFromParcel reads them back in exactly that order. Adding or reordering a
 * field means changing both methods together. Every string is read with !!, so a null string in
 * the parcel throws during reading.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 云存储实体类.
 */
data class MonitorCloud(
    val recordId: String,
    var deviceId: String,//设备编号
    val channelID: String,//通道id
    val beginTime: String,//开始时间
    val endTime: String,//结束时间
    val size: String,//文件大小  byte
    val fileLength: String,//时长 分秒
    val thumbUrl: String,//缩略图url
    val encryptMode: String,//加密模式
    val type: String,//录像类型
    var downloadLength: Float = -1f,//已经下载的时长
    var isDownloading: Boolean = false,//是否正在下载
    var haveDownload: Boolean = false//是否下载完成
) : Parcelable {

    /**
     * Android locates this companion through the CREATOR name to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MonitorCloud> {
        override fun createFromParcel(parcel: Parcel): MonitorCloud {
            // Arguments follow writeToParcel's order, so positions map one to one: ten strings,
            // then downloadLength, then isDownloading and haveDownload, where any non-zero int
            // reads as true.
            return MonitorCloud(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readFloat(),
                parcel.readInt() != 0, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MonitorCloud?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(recordId)
        out.writeString(deviceId)
        out.writeString(channelID)
        out.writeString(beginTime)
        out.writeString(endTime)
        out.writeString(size)
        out.writeString(fileLength)
        out.writeString(thumbUrl)
        out.writeString(encryptMode)
        out.writeString(type)
        // downloadLength goes through unchanged, so its default of -1 survives a round trip.
        out.writeFloat(downloadLength)
        // Booleans are stored as 1 or 0 to match the readInt() != 0 checks in createFromParcel.
        out.writeInt(if (isDownloading) 1 else 0)
        out.writeInt(if (haveDownload) 1 else 0)

    }
}
