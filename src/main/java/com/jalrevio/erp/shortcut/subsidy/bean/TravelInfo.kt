/*
 * Holds one travel leg that Gson reads and writes by the quoted JSON keys, and that is also passed
 * between Android components as a Parcelable. writeToParcel writes every field in constructor
 * order, and nullable Ints go out as a presence flag followed by the value. Creator reads the same
 * sequence back into the constructor by position. The static CREATOR field exposes that Creator,
 * so the write and read sides must always change together.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Silences the lint check for a missing CREATOR, because the companion below supplies it.
 */
@SuppressLint("ParcelCreator")
data class TravelInfo(
        @SerializedName("Start_Date")
        var startDate: String?,
        @SerializedName("Start_Date_Type")
        var startDateType: Int?,
        @SerializedName("End_Date")
        var endDate: String?,
        @SerializedName("End_Date_Type")
        var endDateType: Int?,
        @SerializedName("Start_City")
        var startCity: String?,
        @Expose(serialize = false, deserialize = false)
        @SerializedName("startCityName")
        var startCityName: String?,
        @Expose(serialize = false, deserialize = false)
        @SerializedName("endCityName")
        var endCityName: String?,
        @SerializedName("Start_Place_Code")
        var startPlaceCode: String?,
        @SerializedName("Start_Place_Name")
        var startPlaceName: String?,
        @SerializedName("End_City")
        var endCity: String?,
        @SerializedName("End_Place_Code")
        var endPlaceCode: String?,
        @SerializedName("End_Place_Name")
        var endPlaceName: String?,
        @SerializedName("Memo")
        var memo: String?,
        @SerializedName("Order_Type")
        var orderType: String?,
        @SerializedName("Order_Type_Name")
        @Expose(serialize = false, deserialize = false)
        var orderTypeName: String?,
        @SerializedName("index")
        @Expose(serialize = false, deserialize = false)
        var index: Int? = -1
) : Parcelable {
        /**
         * Zero means no file descriptors are written into the parcel.
         */
        override fun describeContents() = 0
        /**
         * The write order must match createFromParcel exactly; a field added or moved here must go
         * at the same position there, or every later value shifts.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(startDate)
                // A null Int writes only 0, and a set one writes 1 then the value, e.g.
                // startDateType = 2 writes 1, 2.
                if (startDateType == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        parcel.writeInt(startDateType!!)
                }
                parcel.writeString(endDate)
                if (endDateType == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        parcel.writeInt(endDateType!!)
                }
                parcel.writeString(startCity)
                // startCityName is written right after startCity to follow the constructor's
                // parameter order, not the JSON grouping.
                parcel.writeString(startCityName)
                parcel.writeString(endCityName)
                parcel.writeString(startPlaceCode)
                parcel.writeString(startPlaceName)
                parcel.writeString(endCity)
                parcel.writeString(endPlaceCode)
                parcel.writeString(endPlaceName)
                parcel.writeString(memo)
                parcel.writeString(orderType)
                parcel.writeString(orderTypeName)
                // The default index of -1 is written as 1, -1, so it comes back as -1, not null.
                if (index == null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        parcel.writeInt(index!!)
                }
        }

        /**
         * Rebuilds a TravelInfo purely by position, reading values in the order writeToParcel
         * wrote them.
         */
        class Creator : Parcelable.Creator<TravelInfo> {
                override fun createFromParcel(parcel: Parcel): TravelInfo {
                        return TravelInfo(
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else parcel.readInt(),
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else parcel.readInt(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else parcel.readInt()
                        )
                }

                /**
                 * Returns an array of the requested size with every slot null.
                 */
                override fun newArray(size: Int): Array<TravelInfo?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<TravelInfo> = Creator()
        }
}
