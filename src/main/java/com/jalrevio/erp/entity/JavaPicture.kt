/*
 * Describes one stored file by code, group, name, size, remark, tag and URL, and can pass both as
 * a Parcelable and through Java serialization. writeToParcel writes the seven strings in
 * declaration order, and the nested Creator reads them back in that same order into the
 * constructor, so the two must change together.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class JavaPicture(
    var fileCode: String? = null,
    var fileGroupName: String? = null,
    var fileName: String? = null,
    var fileSize: String? = null,
    var remark: String? = null,
    var tag: String?=null,
    var url: String? = null
) : Parcelable,Serializable {
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(fileCode)
        out.writeString(fileGroupName)
        out.writeString(fileName)
        out.writeString(fileSize)
        out.writeString(remark)
        out.writeString(tag)
        out.writeString(url)
    }


    class Creator : Parcelable.Creator<JavaPicture> {
        override fun createFromParcel(parcel: Parcel): JavaPicture {
            return JavaPicture(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JavaPicture?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JavaPicture> = Creator()
    }
}
