/*
 * Holds a pre-planning record that Gson reads from JSON, with several fields also accepting an
 * alternate key such as "endDate" or "fileList". It carries this record, and its attachment, image
 * and drawing lists, through a Parcel. writeToParcel and the parcel constructor must go through
 * the same sequence of values. Each list goes out as a presence flag, then its size, then its
 * items.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PrePlanningBean(
        @SerializedName(value = "overdueDays", alternate = ["endDate"])
        var overdueDays: String?,
        @SerializedName(value = "info", alternate = ["Exec_Memo"])
        var info: String?,
        @SerializedName(value = "hasTemplate")
        var hasTemplate: Int,
        @SerializedName(value = "isApprove")
        var isApprove: Int,
        @SerializedName(value = "isNeed")
        var isNeed: Int,
        @SerializedName(value = "holidayType")
        var holiday: String,
        @SerializedName(value = "itemName")
        var itemName: String,
        @SerializedName(value = "recordName")
        var recordName: String,
        @SerializedName(value = "color", alternate = ["colorDate"])
        var color: String?,
        @SerializedName(value = "attach_list", alternate = ["fileList"])
        val attach_list: List<Attachment>?,
        var endTime: String?,
        @SerializedName(value = "image_List", alternate = ["imgList"])
        val image_List: List<Attachment>?,
        @SerializedName(value = "tempList")
        val pdfList: List<PdfBean>?
) : Parcelable {
    /**
     * The arguments follow the write order field by field. If one side changes without the other,
     * every later field is read from the wrong position. The three non-null strings fall back to
     * "" when the parcel holds null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString(),
            if (parcel.readInt() == 0) null else arrayListOf<Attachment>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable(PrePlanningBean::class.java.classLoader)) } },
            parcel.readString(),
            if (parcel.readInt() == 0) null else arrayListOf<Attachment>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable(PrePlanningBean::class.java.classLoader)) } },
            if (parcel.readInt() == 0) null else arrayListOf<PdfBean>().apply { repeat(parcel.readInt()) { add(PdfBean.createFromParcel(parcel)) } }
    )

    /**
     * For example, an attach_list of two items writes 1, then 2, then two parcelables. A null
     * image_List writes only 0, and its size is skipped. An empty list writes 1 and 0, so it comes
     * back as an empty list rather than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(overdueDays)
        parcel.writeString(info)
        parcel.writeInt(hasTemplate)
        parcel.writeInt(isApprove)
        parcel.writeInt(isNeed)
        parcel.writeString(holiday)
        parcel.writeString(itemName)
        parcel.writeString(recordName)
        parcel.writeString(color)
        if (attach_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attach_list.size)
            attach_list.forEach { parcel.writeParcelable(it, flags) }
        }
        // endTime sits between the two attachment lists in both the write and the read sequence,
        // not in declaration order with the other strings.
        parcel.writeString(endTime)
        if (image_List == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(image_List.size)
            image_List.forEach { parcel.writeParcelable(it, flags) }
        }
        if (pdfList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pdfList.size)
            // Each PdfBean writes its fields inline, with no class header. This is why the read
            // side rebuilds them with PdfBean.createFromParcel rather than readParcelable.
            pdfList.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrePlanningBean> {
        override fun createFromParcel(parcel: Parcel): PrePlanningBean {
            return PrePlanningBean(parcel)
        }

        override fun newArray(size: Int): Array<PrePlanningBean?> {
            return arrayOfNulls(size)
        }
    }

}
