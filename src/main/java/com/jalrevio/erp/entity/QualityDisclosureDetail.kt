/*
 * Holds one quality disclosure item that Gson builds from JSON and that Android can pass between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and Creator reads
 * them back in that same order. Because of this, the two methods must change together. The
 * attachment list is framed with a presence flag and a count.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class QualityDisclosureDetail(
    @SerializedName("id")
    val id: String,

    @SerializedName("user_id")
    var userId: String,

    //作业编号
    @SerializedName("work_id")
    var workId: String,

    @SerializedName("item_type")
    val itemType: String,

    @SerializedName("item_work")
    val itemWork: String,

    @SerializedName("item_status")
    val itemStatus: String,

    //新增记录地址
    @SerializedName("item_info_url")
    val detailUrl: String?,

    @SerializedName("attach_list")
    var picList: MutableList<Attachment>?,

    //工程阶段
    @SerializedName("work_type_id")
    var workType: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(id)
            writeString(userId)
            writeString(workId)
            writeString(itemType)
            writeString(itemWork)
            writeString(itemStatus)
            writeString(detailUrl)
            // A null list writes 0. Otherwise it writes 1, the size, and then each attachment, so
            // the reader can tell null apart from empty. For example, two attachments write 1, 2
            // and then two parcelables.
            if (picList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(picList!!.size)
                picList!!.forEach {
                    writeParcelable(it, flags)
                }
            }
            // workType is written last, so it is read only after the attachment block has been
            // consumed.
            writeInt(workType)
        }
    }

    /**
     * Rebuilds the object for Android's Parcelable mechanism. The order of the reads mirrors
     * writeToParcel.
     */
    class Creator : Parcelable.Creator<QualityDisclosureDetail> {
        override fun createFromParcel(parcel: Parcel): QualityDisclosureDetail {
            return parcel.run {
                // The constructor arguments are read in the exact order they were written. The
                // first six strings are asserted non-null, so a null written into any of them
                // throws here.
                QualityDisclosureDetail(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString(),
                    if (readInt() == 0) null else
                        readInt().let { count ->
                            ArrayList<Attachment>(count).run {
                                for (i in 0 until count) {
                                    // Each attachment is read with this class's class loader, and
                                    // a null entry throws.
                                    add(readParcelable<Attachment>(QualityDisclosureDetail::class.java.classLoader)!!)
                                }
                                this
                            }
                        },
                    readInt()
                )
            }
        }

        /**
         * Supplies the typed array of nulls that Parcelable array unmarshalling fills.
         */
        override fun newArray(size: Int): Array<QualityDisclosureDetail?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<QualityDisclosureDetail> = Creator()
    }
}
