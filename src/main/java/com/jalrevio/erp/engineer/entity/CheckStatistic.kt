/*
 * Models one check record with its area, problem type, status, colour and due-date text, which
 * Gson reads from JSON and Android components pass as a Parcelable. Its two nullable Int fields
 * travel through the parcel as a presence flag, followed by the value only when it is present.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class CheckStatistic(
        @SerializedName("index_view_id")
        val indexViewId: String?,
        @SerializedName("te_work_id")
        val teWorkId: String?,
        @SerializedName("handle_status")
        val handleStatus: Int?,
        @SerializedName("area_content")
        val areaContent: String?,
        @SerializedName("problem_type")
        val problemType: String?,
        @SerializedName("color")
        val color: Int?,
        @SerializedName("end_date_desc")
        val endDateDesc: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckStatistic> = Creator()
    }

    class Creator : Parcelable.Creator<CheckStatistic> {
        override fun createFromParcel(parcel: Parcel): CheckStatistic = CheckStatistic(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
        )

        override fun newArray(size: Int): Array<out CheckStatistic?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.run {
            writeString(indexViewId)
            writeString(teWorkId)
            // The write order and the flag scheme must mirror createFromParcel exactly.
            if (handleStatus == null) writeInt(0) else {
                writeInt(1)
                writeInt(handleStatus)
            }
            writeString(areaContent)
            writeString(problemType)
            if (color == null) writeInt(0) else {
                writeInt(1)
                writeInt(color)
            }
            writeString(endDateDesc)
        }
    }
}
