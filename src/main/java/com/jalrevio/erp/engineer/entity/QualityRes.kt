/*
 * Carries total, closed and unclosed counts, kept as strings, plus a work id, and parcels them as
 * four strings in declaration order. QaSafeInfoBean embeds this class through writeToParcel and
 * CREATOR, so both of its quality fields share this layout.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator") data class QualityRes(
    @SerializedName("allCount")
    var allCount:String?,
    @SerializedName("closedCount")
    var closedCount:String?,
    @SerializedName("unclosedCount")
    var unclosedCount:String?,

    @SerializedName("teWorkId")
    var teWorkId:String? = null
): Parcelable
{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(allCount)
        parcel.writeString(closedCount)
        parcel.writeString(unclosedCount)
        parcel.writeString(teWorkId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR:Parcelable.Creator<QualityRes> {
        override fun createFromParcel(parcel: Parcel): QualityRes {
            // Reads the four strings back in the order they were written. teWorkId is taken from
            // the parcel, not from its null default.
            return QualityRes(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<QualityRes?> {
            return arrayOfNulls(size)
        }
    }
}
