/*
 * Holds one leg of a travel application. Gson fills the fields from the JSON keys named in
 * SerializedName, and Android passes the object between components as a Parcelable. A Parcel
 * stores no field names, so writeToParcel and Creator.createFromParcel must handle the same fields
 * in the same order. The platform finds the Creator through the CREATOR field in the companion
 * object.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The lint check for a missing CREATOR is turned off here because the field is declared by hand in
 * the companion object below.
 */
@SuppressLint("ParcelCreator")
data class OaTravelApplyTrip(

    @SerializedName("Start_Place_Name")
    val startPlaceName: String?,
    @SerializedName("Start_City")
    val startCity: String?,
    @SerializedName("Memo")
    val memo: String?,
    @SerializedName("Order_Type")
    val orderType: String?,
    @SerializedName("End_City")
    val endCity: String?,
    @SerializedName("End_Date_Str")
    val endDateStr: String?,
    @SerializedName("End_Date_Type")
    val endDateType: Int?,
    @SerializedName("End_Place_Code")
    val endPlaceCode: String?,
    @SerializedName("End_Place_Name")
    val endPlaceName: String?,
    @SerializedName("Start_Place_Code")
    val startPlaceCode: String?,
    @SerializedName("Start_Date_Str")
    val startDateStr: String?,
    @SerializedName("Start_Date_Type")
    val startDateType: Int?,
    @SerializedName("Traffic_Type_Name")
    val trafficTypeName: String? = null,
    @SerializedName("Start_City_Name")
    val startCityName: String? = null,
    @SerializedName("End_City_Name")
    val endCityName: String? = null

) : Parcelable{
    /**
     * Returns 0 because every field is a string or an int, so none is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes each field in a fixed order that createFromParcel reads back in the same order.
     * Adding, removing or moving a field on only one side shifts every later read. The flags
     * argument is not used.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(startPlaceName)
        out.writeString(startCity)
        out.writeString(memo)
        out.writeString(orderType)
        out.writeString(endCity)
        out.writeString(endDateStr)
        // Nullable ints are written as a presence flag followed by the value
        if (endDateType == null) {
            // A null value writes only the flag, so the reader must check the flag before it reads
            // a second int.
            out.writeInt(0)
        } else {
            // For example, an endDateType of 3 is written as 1 followed by 3.
            out.writeInt(1)
            out.writeInt(endDateType)
        }
        out.writeString(endPlaceCode)
        out.writeString(endPlaceName)
        out.writeString(startPlaceCode)
        out.writeString(startDateStr)
        if (startDateType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(startDateType)
        }
        out.writeString(trafficTypeName)
        out.writeString(startCityName)
        out.writeString(endCityName)
    }

    /**
     * Rebuilds the object by reading the parcel in the same order that writeToParcel wrote it.
     */
    class Creator : Parcelable.Creator<OaTravelApplyTrip> {
        override fun createFromParcel(parcel: Parcel): OaTravelApplyTrip {
            return OaTravelApplyTrip(
                startPlaceName = parcel.readString(),
                startCity = parcel.readString(),
                memo = parcel.readString(),
                orderType = parcel.readString(),
                endCity = parcel.readString(),
                endDateStr = parcel.readString(),
                endDateType = if (parcel.readInt() == 0) {
                    null
                } else {
                    // This is reached only when the flag is nonzero, so the pair 1, 3 gives 3. A
                    // lone 0 gives null and leaves the next int unread.
                    parcel.readInt()
                },
                endPlaceCode = parcel.readString(),
                endPlaceName = parcel.readString(),
                startPlaceCode = parcel.readString(),
                startDateStr = parcel.readString(),
                startDateType = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                trafficTypeName = parcel.readString(),
                startCityName = parcel.readString(),
                endCityName = parcel.readString()

            )
        }

        /**
         * Returns an array with every slot empty, which the platform uses when it unpacks arrays
         * of this type.
         */
        override fun newArray(size: Int): Array<OaTravelApplyTrip?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android looks up a static field named CREATOR by reflection. JvmField exposes the field
         * directly on the class instead of through a companion getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OaTravelApplyTrip> = Creator()
    }
}
