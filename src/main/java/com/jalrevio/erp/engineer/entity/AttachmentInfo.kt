/*
 * Carries a label name and two nullable lists of Attachment as a Parcelable with hand-written
 * encoding. For each list, writeToParcel writes an int flag, which is 0 for null, or 1 followed by
 * the size and then every element. createFromParcel reads the same sequence back in the same
 * order, so a null list stays null and an empty list stays empty.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName

data class AttachmentInfo(
    @SerializedName("lable_name")
    var lable_name: String?,
    @SerializedName("lable_list")
    var lable_list: MutableList<Attachment>?,
    @SerializedName("picture_list")
    var picture_list: MutableList<Attachment>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(lable_name)
        // Example: a null list writes only 0, an empty list writes 1 and 0, and a two-item list
        // writes 1, 2 and then both elements.
        if (lable_list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(lable_list!!.size)
            for (i in 0 until lable_list!!.size) {
                out.writeParcelable(lable_list!![i], flags)
            }
        }
        if (picture_list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(picture_list!!.size)
            for (i in 0 until picture_list!!.size) {
                out.writeParcelable(picture_list!![i], flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AttachmentInfo> {
        override fun createFromParcel(parcel: Parcel): AttachmentInfo {
            val lable_name = parcel.readString()
            var lable_list: MutableList<Attachment>?
            when {
                // This readInt consumes the null flag, and the size is read next only when the
                // flag is non-zero.
                parcel.readInt() == 0 -> {
                    lable_list = null
                }
                else -> {
                    val size = parcel.readInt()
                    lable_list = ArrayList(size)
                    for (i in 0 until size) {
                        // readParcelable needs a class loader, and the loader of AttachmentInfo is
                        // used to resolve Attachment.
                        lable_list.add(parcel.readParcelable(AttachmentInfo::class.java.classLoader))
                    }
                }
            }
            var picture_list: MutableList<Attachment>?
            when {
                parcel.readInt() == 0 -> {
                    picture_list = null
                }
                else -> {
                    val size = parcel.readInt()
                    picture_list = ArrayList(size)
                    for (i in 0 until size) {
                        picture_list.add(parcel.readParcelable(AttachmentInfo::class.java.classLoader))
                    }
                }
            }
            // Rebuilds the object from values read in the same order writeToParcel wrote them.
            return AttachmentInfo(lable_name, lable_list, picture_list)
        }

        override fun newArray(size: Int): Array<AttachmentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
