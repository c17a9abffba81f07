/*
 * Holds one message-channel summary parsed from JSON by Gson, with JSON keys mapped to properties
 * by SerializedName, and passes it between Android components as a Parcelable. The parcel carries
 * values without names, so writeToParcel and createFromParcel must keep the same field order.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MessageGroupEntity(
    @SerializedName("channelName") val groupName: String,
    @SerializedName("identification") val type: String,
    @SerializedName("number") val messageCount: Int,
    @SerializedName("sendTime") val time: String,
    @SerializedName("msgType") val msgType: Int,
    @SerializedName("imgUrl") val imgUrl: String,
    @SerializedName("isOn") val isOn: String?,
    @SerializedName("channelId") val channelId: String?,
    @SerializedName("isCheck") var isCheck: Boolean = false,
    @SerializedName("remark") val remark: String?
) : Parcelable {

    /**
     * Writes the ten properties in constructor order; the nullable strings isOn, channelId and
     * remark go through writeString, which accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupName)
        parcel.writeString(type)
        parcel.writeInt(messageCount)
        parcel.writeString(time)
        parcel.writeInt(msgType)
        parcel.writeString(imgUrl)
        parcel.writeString(isOn)
        parcel.writeString(channelId)
        // The boolean isCheck is stored as an int, 1 for true and 0 for false; createFromParcel
        // turns any nonzero int back into true.
        parcel.writeInt(if (isCheck) 1 else 0)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageGroupEntity> {
        override fun createFromParcel(parcel: Parcel): MessageGroupEntity {
            // Reads values back in the order they were written; the !! on groupName, type, time
            // and imgUrl throws a NullPointerException if a null string is read for any of them.
            return MessageGroupEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MessageGroupEntity?> {
            return arrayOfNulls(size)
        }
    }
}
