/*
 * Parcelable wrapper that pairs an optional attachment list with the DataView form, under the JSON
 * keys Attachments and dataView. The parcel starts with a presence flag: 0 for a null list,
 * otherwise 1. When the flag is 1, the count and each Attachment follow. DataView's strings come
 * last.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class MealApplyRequest(
    @SerializedName(value = "Attachments") val attachment: List<Attachment>?,
    @SerializedName(value = "dataView") val dataView: DataView
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (attachment == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(attachment.size)
            attachment.forEach { out.writeParcelable(it, flags) }
        }
        // DataView is written inline with no header of its own. The reader must therefore call
        // DataView.CREATOR directly after the attachments.
        dataView.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MealApplyRequest> {
            override fun createFromParcel(parcel: Parcel): MealApplyRequest {
                val attachments = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    // An empty list is written as flag 1 and count 0, so it reads back as an empty
                    // list rather than null.
                    MutableList(size) {
                        parcel.readParcelable<Attachment>(MealApplyRequest::class.java.classLoader)
                    }
                }
                return MealApplyRequest(attachments, DataView.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<MealApplyRequest?> = arrayOfNulls(size)

        }
    }
}
