/*
 * Holds the base fields of a dynamic record, which Gson fills from snake_case JSON keys and
 * Android passes between components through a Parcel. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order, because a Parcel is read by position. colorId is the
 * only nullable Int, so it is written with a 0/1 presence marker before it, and a null value
 * survives the round trip.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DynamicBaseInfo(
    @SerializedName("is_free") var isFree: String?,
    @SerializedName("cost_percent") var costPercent: String?,
    @SerializedName("manage_fee_value") var manageFeeValue: String?,
    @SerializedName("color_name") var colorName: String?,
    @SerializedName("color_id") var colorId: Int?,
    @SerializedName("tax_method") var taxMethod: String?,
    @SerializedName("target_cost_percent") var targetCostPercent: String?,
    @SerializedName("clear_cost_percent") var clearCostPercent: String?,
    @SerializedName("completion_date") var completioDate: String?,
    @SerializedName("consumption_date") var consumptionDate: String?,
    @SerializedName("description") var description: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isFree)
        parcel.writeString(costPercent)
        parcel.writeString(manageFeeValue)
        parcel.writeString(colorName)
        // A Parcel has no nullable int, so 0 stands for null and 1 is followed by the value; for
        // example, colorId 7 writes 1 and then 7.
        if (colorId==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(colorId!!)
        }

        // The remaining strings follow in constructor order, which is the order createFromParcel
        // reads them.
        parcel.writeString(taxMethod)
        parcel.writeString(targetCostPercent)
        parcel.writeString(clearCostPercent)
        parcel.writeString(completioDate)
        parcel.writeString(consumptionDate)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicBaseInfo> {
        override fun createFromParcel(parcel: Parcel): DynamicBaseInfo {
            // Reads in exactly the order of writeToParcel. For colorId, the first readInt takes
            // the marker, and a second readInt for the value runs only when the marker is nonzero.
            return DynamicBaseInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DynamicBaseInfo?> {
            return arrayOfNulls(size)
        }
    }
}
