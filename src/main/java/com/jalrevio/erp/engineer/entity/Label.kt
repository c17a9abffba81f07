/*
 * Name/value pair that Gson reads from item_name and item_value. It is Parcelable so it can pass
 * through a Parcel on its own or nested inside LossInfo. Both fields are nullable and mutable.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Label(
        @SerializedName("item_name") var itemName: String?,
        @SerializedName("item_value") var itemValue: String?
):Parcelable{
    /**
     * Reads the two strings in the same order writeToParcel writes them. Null values survive the
     * round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemName)
        parcel.writeString(itemValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }

}
