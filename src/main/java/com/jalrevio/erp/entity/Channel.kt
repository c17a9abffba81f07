/*
 * Channel record that is Parcelable by writing and reading its three fields in the same order.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 客服信息实体类
 */
data class Channel(
        val channelId:Int,
        val onLine:String,
        var direction:String ):Parcelable{
    override fun describeContents(): Int =0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(channelId)
        out.writeString(onLine)
        out.writeString(direction)
    }

    companion object CREATOR:Parcelable.Creator<Channel>{
        override fun createFromParcel(parcel: Parcel): Channel {
            // Reads an int, then two strings, matching the write order. A null string read back
            // becomes "".
            return Channel(parcel.readInt(),parcel.readString() ?: "",parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<Channel?> = arrayOfNulls(size)

    }
}
