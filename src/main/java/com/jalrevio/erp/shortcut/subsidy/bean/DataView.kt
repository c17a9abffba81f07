/*
 * Meal-application form data. Gson maps it to and from the underscored JSON keys, and it can
 * travel through a Parcel. writeToParcel writes the seven strings in declaration order, and
 * CREATOR reads them back in that same order. The two must change together, or the fields shift
 * into each other.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Lint's parcel-creator check is silenced here, and CREATOR is written by hand in the companion
 * object.
 */
@SuppressLint("ParcelCreator")
data class DataView(
    @SerializedName(value = "Cater_Reason") val caterReason: String,
    @SerializedName(value = "Plan_Receive_Person") val planReceivePerson: String,
    @SerializedName(value = "Cater_Memo") val caterMemo: String? = null,
    @SerializedName(value = "Plan_Cater_Amount") val planCaterAmount: String,
    @SerializedName(value = "Apply_Area") val applyArea: String? = null,
    @SerializedName(value = "Cater_Date") val caterDate: String,
    @SerializedName(value = "User_Id") val userId: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(caterReason)
        out.writeString(planReceivePerson)
        out.writeString(caterMemo)
        out.writeString(planCaterAmount)
        out.writeString(applyArea)
        out.writeString(caterDate)
        out.writeString(userId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DataView> {
            // Only caterMemo and applyArea may be null here. A null read for any other field
            // throws a NullPointerException from the !! operator.
            override fun createFromParcel(parcel: Parcel): DataView = DataView(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<DataView?> = arrayOfNulls(size)

        }

    }
}
