/*
 * Holds a station entry with code, distance, name and travelName strings, which Gson reads from
 * JSON and which Android components can pass to each other as a Parcelable. writeToParcel writes
 * the four strings in constructor order, and Creator reads them back in that same order into the
 * positional constructor, so the two sequences must match field for field.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TravelStation(
    @SerializedName("code")
    val code: String?,
    @SerializedName("distance")
    val distance: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("travelName")
    val travelName: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(distance)
        parcel.writeString(name)
        parcel.writeString(travelName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TravelStation> = Creator()
    }

    class Creator : Parcelable.Creator<TravelStation> {
        /**
         * source!! throws a NullPointerException if this is called with a null parcel.
         */
        override fun createFromParcel(source: Parcel?): TravelStation {
            return TravelStation(
                source!!.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<TravelStation?> {
            return arrayOfNulls(size)
        }

    }
}
