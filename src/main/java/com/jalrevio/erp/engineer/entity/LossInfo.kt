/*
 * Groups a named set of Label entries parsed by Gson and carries them through a Parcel.
 * writeToParcel writes the name, a presence flag, the size, and then each Label through Label's
 * own writeToParcel. The protected constructor, reached through CREATOR, reads that same sequence
 * and hands each entry to Label.CREATOR.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 损失部位
 */
data class LossInfo(
        @SerializedName("lable_name") var labelName: String?,
        @SerializedName("lable_list") var lableList: List<Label>?
):Parcelable{
    // The list is preceded by a presence flag (0 = null) and its size
    protected constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                // The size is read only after a nonzero flag, so a two-item list is stored as 1, 2
                // and then the two labels.
                val size = parcel.readInt()
                ArrayList<Label>(size).apply {
                    for (i in 0 until size) {
                        add(Label.CREATOR.createFromParcel(parcel))
                    }
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(labelName)
        val list = lableList
        if (list == null) {
            // A null list writes only the 0 flag, and the reader turns it back into null. An empty
            // list writes 1 and 0, and it comes back as an empty list rather than null.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (label in list) {
                label.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LossInfo> {
        override fun createFromParcel(parcel: Parcel): LossInfo {
            return LossInfo(parcel)
        }

        override fun newArray(size: Int): Array<LossInfo?> {
            return arrayOfNulls(size)
        }
    }

}
