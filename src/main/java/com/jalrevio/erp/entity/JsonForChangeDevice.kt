/*
 * Holds a device-swap request: the fields before oldDeviceId describe the new device and its
 * photos, and the old* fields, reason and userId follow, with JSON keys fixed by the Gson
 * annotations. It can pass between Android components as a Parcelable. writeToParcel emits the
 * fields in declaration order, and CREATOR.createFromParcel reads them back in that same order, so
 * both sides must change together.
 */
package com.jalrevio.erp.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 发起设备换型
 */
@SuppressLint("ParcelCreator")
data class JsonForChangeDevice(
    // 此处之后的内容是新设备内容
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("deviceName")
    var deviceName: String? = null,
    @SerializedName("deviceType")
    var deviceType: String? = null,
    @SerializedName("files") // 设备照片
    var files: List<JavaPicture>? = null,
    // 此处之后的内容是原设备内容
    @SerializedName("oldDeviceId")
    var oldDeviceId: String? = null,
    @SerializedName("oldDeviceName")
    var oldDeviceName: String? = null,
    @SerializedName("oldDeviceType")
    var oldDeviceType: String? = null,
    @SerializedName("reason") // 换型原因
    var reason: String? = null,
    @SerializedName("userId") // 执行人
    var userId: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceId)
        out.writeString(deviceName)
        out.writeString(deviceType)
        // 0 表示列表为空；否则写入 1、数量和各项
        val files = this.files
        // Null and empty photo lists stay distinct in the parcel. Null writes only 0. An empty
        // list writes 1 then 0. Two pictures write 1, 2, then each picture's own record.
        if (files == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(files.size)
            for (picture in files) {
                picture.writeToParcel(out, flags)
            }
        }
        out.writeString(oldDeviceId)
        out.writeString(oldDeviceName)
        out.writeString(oldDeviceType)
        out.writeString(reason)
        out.writeString(userId)
    }

    companion object CREATOR : Parcelable.Creator<JsonForChangeDevice> {
        override fun createFromParcel(parcel: Parcel): JsonForChangeDevice {
            return JsonForChangeDevice(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // This branch runs only after a nonzero flag. Each picture is rebuilt by
                    // JavaPicture's creator, which must consume exactly what
                    // JavaPicture.writeToParcel wrote, or every later string read is shifted.
                    val size = parcel.readInt()
                    val list = ArrayList<JavaPicture>(size)
                    for (index in 0 until size) {
                        list.add(JavaPicture.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JsonForChangeDevice?> {
            return arrayOfNulls(size)
        }
    }

}
