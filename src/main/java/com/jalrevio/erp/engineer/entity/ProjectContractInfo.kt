/*
 * Holds one project contract's fields as Gson parses them from JSON, all kept as nullable strings,
 * and lets Android pass the object between components through a Parcel. The secondary constructor,
 * reached through CREATOR, reads the six strings back in exactly the order writeToParcel writes
 * them.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProjectContractInfo(
    @SerializedName("contract_name") val contractName: String?,
    @SerializedName("contract_mode") val contractMode: String?,
    @SerializedName("contract_amount") val contractAmount: String?,
    @SerializedName("plan_start_date") val planStartDate: String?,
    @SerializedName("plan_end_date") val planEndDate: String?,
    @SerializedName("construct_penalty") val constructPenalty: String?,
) : Parcelable {
    /**
     * Fields are read by position, so any field added here or moved must change the same way in
     * writeToParcel. Otherwise each value lands in the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contractName)
        parcel.writeString(contractMode)
        parcel.writeString(contractAmount)
        parcel.writeString(planStartDate)
        parcel.writeString(planEndDate)
        parcel.writeString(constructPenalty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProjectContractInfo> {
        override fun createFromParcel(parcel: Parcel): ProjectContractInfo {
            return ProjectContractInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProjectContractInfo?> {
            return arrayOfNulls(size)
        }
    }
}
