/*
 * Models one check cycle row that Gson reads from JSON and that Android components pass to each
 * other as a Parcelable; all six fields are nullable strings.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class CheckCycle(
        @SerializedName("te_work_id")
        val teWorkId: String?,
        @SerializedName("start_date")
        val startDate: String?,
        @SerializedName("end_date")
        val endDate: String?,
        @SerializedName("work_status")
        val workStatus: String?,
        @SerializedName("work_status_name")
        val workStatusName: String?,
        @SerializedName("row_number")
        val rowNumber: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckCycle> = Creator()
    }

    class Creator : Parcelable.Creator<CheckCycle> {
        /**
         * Reads the six strings in exactly the order writeToParcel writes them. Kotlin evaluates
         * the arguments left to right, so reordering either side silently swaps values.
         */
        override fun createFromParcel(parcel: Parcel): CheckCycle = CheckCycle(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun newArray(size: Int): Array<out CheckCycle?> = arrayOfNulls(size)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(this.teWorkId)
        out.writeString(this.startDate)
        out.writeString(this.endDate)
        out.writeString(this.workStatus)
        out.writeString(this.workStatusName)
        out.writeString(this.rowNumber)
    }
}
