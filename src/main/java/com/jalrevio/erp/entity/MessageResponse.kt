/*
 * Wraps one page of a paged message response: page index, page size, total and the MessageEntity
 * items, parcelled by hand. The list goes onto the parcel as a count followed by each item, and
 * createFromParcel reads it back in that exact order.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("pageIndex") val pageIndex: Int,
    @SerializedName("pageSize") val pageSize: Int,
    @SerializedName("total") val total: Int,
    @SerializedName("list") val list: List<MessageEntity>
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pageIndex)
        out.writeInt(pageSize)
        out.writeInt(total)
        out.writeInt(list.size) // Write the size of the list
        // Each item writes itself into the same parcel, so the reader must call
        // MessageEntity.CREATOR once per counted item to consume the items' values in sequence.
        for (item in list) {
            item.writeToParcel(out, flags) // Write each item in the list
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageResponse> {
        override fun createFromParcel(parcel: Parcel): MessageResponse {
            return MessageResponse(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                ArrayList<MessageEntity>().apply {
                    // The count comes first; for an empty list it is 0, the loop adds nothing, and
                    // the result is an empty ArrayList rather than null.
                    val listSize = parcel.readInt()
                    for (i in 0 until listSize) {
                        add(MessageEntity.CREATOR.createFromParcel(parcel)) // Create MessageEntity from Parcel
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<MessageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
