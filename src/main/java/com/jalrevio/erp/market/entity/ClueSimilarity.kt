/*
 * Carries five optional text fields of a clue-similarity record across Android Parcels. The nested
 * Creator rebuilds the object by reading the fields back in the same order they were written.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class ClueSimilarity(
        var area_name: String? = null,
        var crm_name: String? = null,
        var cs_address: String? = null,
        var cs_name: String? = null,
        var similarity: String? = null
) : Parcelable {
    /**
     * The write order must match the read order in createFromParcel, because swapping two writes
     * would silently swap their values when the object is read back.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(area_name)
        out.writeString(crm_name)
        out.writeString(cs_address)
        out.writeString(cs_name)
        out.writeString(similarity)
    }

    override fun describeContents() = 0
    class Creator : Parcelable.Creator<ClueSimilarity> {
        override fun createFromParcel(parcel: Parcel) = ClueSimilarity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())

        override fun newArray(size: Int): Array<ClueSimilarity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClueSimilarity> = Creator()
    }
}
