/*
 * Carries one message record, mapping JSON keys such as msg and sendTime onto differently named
 * Kotlin properties, and makes it Parcelable. Because type is a nullable Int, writeToParcel stores
 * a presence marker before its value. The Creator reads the fields back in exactly the write
 * order.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

//消息实体类
data class MessageEntity(
    @SerializedName("extra")
    val extraMsg: String?,
    @SerializedName("msg")
    val content: String?,
    @SerializedName("readStatus")
    val readStatus: Int,
    @SerializedName("sendTime")
    val msgTime: String?,
    @SerializedName("type")
    val type: Int? = 0,
    @SerializedName("url")
    val url: String?,
    @SerializedName("title")
    val title:String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageEntity> = Creator()
    }

    class Creator : Parcelable.Creator<MessageEntity> {
        override fun createFromParcel(source: Parcel): MessageEntity {
            return MessageEntity(
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString(),
                // 先读空值标记，非 0 时才读取实际值
                if(source.readInt()==0) null else source.readInt(),
                source.readString(),
                source.readString(),
            )
        }

        override fun newArray(size: Int): Array<MessageEntity?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(extraMsg)
        out.writeString(content)
        out.writeInt(readStatus)
        out.writeString(msgTime)
        // A null type is written as the single Int 0, while type 3 is written as 1 followed by 3,
        // so the reader knows whether a second Int follows.
        if(type==null) out.writeInt(0) else {out.writeInt(1) ; out.writeInt(type)}
        out.writeString(url)
        out.writeString(title)
    }
}
