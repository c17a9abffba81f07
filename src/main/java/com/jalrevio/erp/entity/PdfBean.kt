/*
 * Holds a drawing's name and link, read by Gson from the JSON keys "Name" and "tempUrl", and
 * passes it between Android components as a Parcelable.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PdfBean(
        /**
         * 图纸名
         */
        @SerializedName(value = "Name")
        val pdfName: String,

        /**
         * 图纸链接
         */

        @SerializedName(value = "tempUrl")
        val pdfUrl: String
) : Parcelable {
    /**
     * Reads the two strings in the same order that writeToParcel writes them. A null string read
     * back becomes "", so pdfName and pdfUrl stay non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pdfName)
        parcel.writeString(pdfUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PdfBean> {
        override fun createFromParcel(parcel: Parcel): PdfBean {
            return PdfBean(parcel)
        }

        override fun newArray(size: Int): Array<PdfBean?> {
            return arrayOfNulls(size)
        }
    }

}
