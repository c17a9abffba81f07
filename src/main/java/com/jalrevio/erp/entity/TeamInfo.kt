/*
 * Holds one team's record, filled by Gson from JSON keys such as unit_name and contact_tel. It can
 * be passed through an Android Parcel by writing and reading its six nullable strings.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TeamInfo(
    @SerializedName("allScore")
    var allScore: String?,

    @SerializedName("unit_name")
    var companyName: String?,

    @SerializedName("status_name")
    var status_name: String?,

    @SerializedName("worker_type_name")
    var worker_type_name: String?,

    @SerializedName("contact_tel")
    val telephone: String?,

    @SerializedName("unit_id")
    val unitId: String?
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order. createFromParcel must read them in exactly this
     * order, or values land in the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(allScore)
        out.writeString(companyName)
        out.writeString(status_name)
        out.writeString(worker_type_name)
        out.writeString(telephone)
        out.writeString(unitId)
    }

    companion object CREATOR : Parcelable.Creator<TeamInfo> {
        /**
         * A null that was written comes back as null, which matches the nullable properties.
         */
        override fun createFromParcel(parcel: Parcel): TeamInfo {
            return TeamInfo(
                allScore = parcel.readString(),
                companyName = parcel.readString(),
                status_name = parcel.readString(),
                worker_type_name = parcel.readString(),
                telephone = parcel.readString(),
                unitId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TeamInfo?> {
            return arrayOfNulls(size)
        }
    }
}
