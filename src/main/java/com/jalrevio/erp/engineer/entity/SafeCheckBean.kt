/*
 * Maps a check record from JSON into seven nullable strings and a nullable Int status, and makes
 * it Parcelable. writeToParcel and createFromParcel must keep the same field order. The status is
 * encoded as a presence flag followed by the value, because a Parcel has no null int.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The lint check is silenced because CREATOR is written by hand below.
 */
@SuppressLint("ParcelCreator")
data class SafeCheckBean(
    @SerializedName("id")
    var id: String?,
    @SerializedName("score")
    var score: String?,
    @SerializedName("create_user")
    var createUser: String?,
    @SerializedName("create_date")
    var createDate: String?,
    @SerializedName("status")
    var status: Int?,
    @SerializedName("status_name")
    var statusName: String?,
    @SerializedName("col_name")
    var colName: String?,
    @SerializedName("interview_type_name")
    var interviewTypeName: String?
): Parcelable
{
    companion object {
        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<SafeCheckBean> {
            // The reads mirror the writes in writeToParcel, including the extra flag int before
            // status.
            override fun createFromParcel(parcel: Parcel) = SafeCheckBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                when(parcel.readInt()) {
                    // A flag of 0 gives a null status. Any other flag reads one more int: flag 1
                    // followed by 3 yields status 3.
                    0 -> null
                    else -> parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<SafeCheckBean>(size)
        }
    }
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) =
        with (out) {
            writeString(id)
            writeString(score)
            writeString(createUser)
            writeString(createDate)
            // presence flag, then the value when present
            when(status) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    // The !! is needed because status is a public var, so the compiler cannot
                    // smart-cast it after the null branch.
                    writeInt(status!!)
                }
            }
            writeString(statusName)
            writeString(colName)
            writeString(interviewTypeName)
        }
}
