/*
 * Holds one sale section's code, name, amount and date from JSON as nullable strings and makes the
 * section Parcelable. The Parcel constructor reads the four strings in the order writeToParcel
 * writes them, so both must change together.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ProjectSaleItem (
    @SerializedName("section_code") val sectionCode:String?,
    @SerializedName("section_name") val sectionName:String?,
    @SerializedName("section_amount") val sectionAmount:String?,
    @SerializedName("section_date") val sectionDate:String?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order sets the layout the secondary constructor reads, with sectionCode first and
     * sectionDate last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sectionCode)
        parcel.writeString(sectionName)
        parcel.writeString(sectionAmount)
        parcel.writeString(sectionDate)
    }

    companion object CREATOR : Parcelable.Creator<ProjectSaleItem> {
        override fun createFromParcel(parcel: Parcel): ProjectSaleItem {
            return ProjectSaleItem(parcel)
        }

        override fun newArray(size: Int): Array<ProjectSaleItem?> {
            return arrayOfNulls(size)
        }
    }

}
