/*
 * Groups an operation's display text and colour with its nested base, cost, loss and attachment
 * data, and Gson accepts either key of each alternate pair. writeToParcel puts a 0/1 flag before
 * each nullable nested object, and a size as well before each list. It hands the element bytes to
 * the nested types' own writeToParcel. createFromParcel takes the same sequence in the same order,
 * so a change on one side must be matched on the other.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DynamicOperation(
    @SerializedName(value = "overdueDays", alternate = ["time_info"]) var overdueDays: String?,
    @SerializedName(value = "info", alternate = ["work_info"]) var info: String?,
    @SerializedName(value = "color", alternate = ["time_info_color"]) var color: String?,
    @SerializedName("base_info") var baseInfo: DynamicBaseInfo?,
    @SerializedName("cost_info") var costInfo: CostInfo?,
    @SerializedName("loss_info") var lossInfo: List<LossInfo>?,
    @SerializedName("attachment_info") var attachmentInfo: List<AttachmentInfo>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(overdueDays)
        parcel.writeString(info)
        parcel.writeString(color)
        // The nested object is written inline right after the 1 flag, so DynamicBaseInfo.CREATOR
        // must read it straight after that flag.
        if (baseInfo==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            baseInfo!!.writeToParcel(parcel, flags)
        }
        if (costInfo==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            costInfo!!.writeToParcel(parcel, flags)
        }
        // A list is laid out as flag, count, then each element. Two losses write 1, 2, element,
        // element. An empty list writes 1, 0 and reads back as empty, not null.
        if (lossInfo==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(lossInfo!!.size)
            for (i in lossInfo!!){
                i.writeToParcel(parcel, flags)
            }
        }
        if (attachmentInfo==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(attachmentInfo!!.size)
            for (i in attachmentInfo!!){
                i.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicOperation> {
        override fun createFromParcel(parcel: Parcel): DynamicOperation {
            // Kotlin evaluates these arguments left to right, and this keeps the reads in step
            // with the write order.
            return DynamicOperation(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else DynamicBaseInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt()==0) null else CostInfo.CREATOR.createFromParcel(parcel),
                kotlin.run {
                    // return@run yields null from this run block only, not from createFromParcel.
                    if (parcel.readInt()==0) return@run null
                    val size = parcel.readInt()
                    // Presized to the count read just before, and then filled element by element.
                    val arrayList = ArrayList<LossInfo>(size)
                    for (i in 0 until size){
                        arrayList.add(LossInfo.CREATOR.createFromParcel(parcel))
                    }
                    arrayList
                },
                kotlin.run {
                    if (parcel.readInt()==0) return@run null
                    val size = parcel.readInt()
                    val arrayList = ArrayList<AttachmentInfo>(size)
                    for (i in 0 until size){
                        arrayList.add(AttachmentInfo.CREATOR.createFromParcel(parcel))
                    }
                    arrayList
                })
        }

        override fun newArray(size: Int): Array<DynamicOperation?> {
            return arrayOfNulls(size)
        }
    }
}
