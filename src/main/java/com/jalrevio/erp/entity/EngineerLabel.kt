/*
 * Holds an engineer label (id, name and an optional colour code), parsed from JSON by Gson and
 * passed through Android Parcels. The nullable colour is written as a presence flag followed by
 * the value, so the reader can restore null.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// 工程师标签：id、名称和颜色类型
data class EngineerLabel(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("color")
    var colorType: Int?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(name)
            // 先写是否有值的标记，再写颜色值
            val color = colorType
            if (color == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(color)
            }
        }
    }

    companion object CREATOR:Parcelable.Creator<EngineerLabel>{
        override fun createFromParcel(parcel: Parcel): EngineerLabel {
            // A flag of 0 yields a null colour with no further read; otherwise the next int is the
            // colour, e.g. 1 then 3 gives colorType 3.
            return EngineerLabel(parcel.readString(), parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<EngineerLabel?> {
            return arrayOfNulls(size)
        }

    }
}
