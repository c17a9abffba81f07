/*
 * Describes a travel type (id, code, name, memo) that Gson reads from JSON, that a bigkoo picker
 * view can list by name, and that can be parcelled. The four strings are written and read in
 * constructor order, so any field change must update writeToParcel and Creator alike.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bigkoo.pickerview.model.IPickerViewData

@SuppressLint("ParcelCreator")
data class TravelType(
    @SerializedName("Id")
    val id: String?,
    @SerializedName("Code")
    val code: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Memo")
    val memo: String?
) : IPickerViewData, Parcelable {
    /**
     * The picker shows this text for each row; a null name yields null text.
     */
    override fun getPickerViewText(): String? {
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(memo)
    }

    class Creator : Parcelable.Creator<TravelType> {
        override fun createFromParcel(source: Parcel?): TravelType {
            return TravelType(
                source!!.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<TravelType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField makes CREATOR a static field that Parcel can find.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TravelType> = Creator()
    }


}
