/*
 * Carries one person's attendance record, read from fixed JSON keys, and passes it through a
 * Parcel. All seven fields are nullable strings, including the two pay amounts. writeToParcel
 * writes them in declaration order, and CREATOR reads seven strings back by position into the
 * constructor. Reordering either side alone would shift values into the wrong fields.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class PersonAttendance (
        @SerializedName("DAYMONEY") val dayPay: String?,
        @SerializedName("OVERDAYMONEY") val overPay: String?,
        @SerializedName("Person_Id") val personId: String?,
        @SerializedName("workerTypeName") val workerType: String?,
        @SerializedName("personName") val personName: String?,
        @SerializedName("teamId") val teamId: String?,
        @SerializedName("identityCard") val identityCard: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the contract that createFromParcel depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dayPay)
        parcel.writeString(overPay)
        parcel.writeString(personId)
        parcel.writeString(workerType)
        parcel.writeString(personName)
        parcel.writeString(teamId)
        parcel.writeString(identityCard)
    }

    companion object CREATOR : Parcelable.Creator<PersonAttendance> {
        override fun createFromParcel(parcel: Parcel): PersonAttendance {
            // Each readString fills the next constructor parameter: dayPay, overPay, personId,
            // workerType, personName, teamId, identityCard.
            return PersonAttendance(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PersonAttendance?> {
            return arrayOfNulls(size)
        }
    }
}
