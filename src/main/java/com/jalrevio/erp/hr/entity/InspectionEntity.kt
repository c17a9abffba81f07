/*
 * Carries four nullable strings that Gson can fill from alternate JSON keys, and implements
 * Parcelable by hand: the fields are written in declaration order and read back by position into
 * the constructor.
 */
package com.jalrevio.erp.hr.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * When reading JSON, Gson accepts the first-listed name or any alternate for each property, and it
 * writes output under the first-listed name.
 */
data class InspectionEntity(
    @SerializedName(value = "trCourseName", alternate = ["isSignName", "leAddress"]) var trCourseName: String? = null,
    @SerializedName(value = "trDate", alternate = ["leDate", "startToEndDate"]) var trDate: String? = null, //考核日期
    @SerializedName(value = "trDeptName", alternate = ["type", "leDeptName"]) var trDeptName: String? = null, //考核部门
    @SerializedName(value = "trProjectName", alternate = ["title", "leContent"]) var trProjectName: String? = null, //考核项目

    ) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(trCourseName)
        out.writeString(trDate)
        out.writeString(trDeptName)
        out.writeString(trProjectName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InspectionEntity> {
        override fun createFromParcel(parcel: Parcel): InspectionEntity {
            // The read order must match writeToParcel, and null strings survive the round trip.
            return InspectionEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InspectionEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android requires for Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionEntity> = Creator()
    }

}
