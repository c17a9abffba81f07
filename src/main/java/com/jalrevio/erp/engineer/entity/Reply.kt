/*
 * Holds one reply record that Gson fills from JSON keys matching its property names, and lets it
 * travel between Android components as a Parcelable. writeToParcel writes the five strings in
 * declaration order and CREATOR reads them back in that same order, so both must change together.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Reply (
    @SerializedName("ReplyUserName")
    var ReplyUserName:String?=null,
    @SerializedName("ReplyPhoneNum")
    var ReplyPhoneNum:String?=null,
    @SerializedName("ReplyDate")
var ReplyDate:String?=null,
    @SerializedName("ReplyMemo")
var ReplyMemo:String?=null,
    @SerializedName("IsEvaluater")
var IsEvaluater:String?=null): Parcelable

{
    companion object {
        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<Reply> {
            // Each readString call takes the next string in write order, and a null that was
            // written comes back as null.
            override fun createFromParcel(parcel: Parcel) = Reply(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Reply>(size)
        }
    }

    // Zero means the parcel carries no file descriptors.
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        with(out) {
            writeString(ReplyUserName)
            writeString(ReplyPhoneNum)
            writeString(ReplyDate)
            writeString(ReplyMemo)
            writeString(IsEvaluater)
        }
}
