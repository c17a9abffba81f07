/*
 * Holds one fund overview row that Gson parses from JSON, and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the two strings and then the two doubles. The
 * Parcel constructor reads them back in that same order, so both sides must change together.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FundOverViewItem(
        @SerializedName("sub_type") val id: String,
        @SerializedName("contract_type_name") val title: String,
        @SerializedName("contract_pay_amount") val paid: Double,
        @SerializedName("contract_ap_amount") val handle: Double
):Parcelable{
    /**
     * Reads fields in the order writeToParcel wrote them. The non-null assertions on the strings
     * match the non-null id and title fields that were written.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeDouble(paid)
        parcel.writeDouble(handle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FundOverViewItem> {
        override fun createFromParcel(parcel: Parcel): FundOverViewItem {
            return FundOverViewItem(parcel)
        }

        override fun newArray(size: Int): Array<FundOverViewItem?> {
            return arrayOfNulls(size)
        }
    }

}
