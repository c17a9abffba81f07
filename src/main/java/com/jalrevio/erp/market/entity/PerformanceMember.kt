/*
 * Holds one member's share in a performance allocation and passes it between Android components as
 * a Parcel. Both methods handle the four nullable strings and the editable flag in the same order,
 * so they must change together.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 业绩分配成员bean
 */
data class PerformanceMember(var achievementPercentShow: String? = null,//业绩
                             var memberId: String? = null,              //成员id
                             var memberName: String? = null,            //成员姓名
                             var departMentName: String? = null,        //部门名字
                             var editable: Boolean = true) : Parcelable {//是否能编辑

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(achievementPercentShow)
        writeString(memberId)
        writeString(memberName)
        writeString(departMentName)
        // The editable flag travels as the int 1 or 0.
        writeInt((if (editable) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PerformanceMember> = object : Parcelable.Creator<PerformanceMember> {
            // Arguments are read by position, so the constructor order must match the write order.
            // Any nonzero int restores editable as true.
            override fun createFromParcel(source: Parcel): PerformanceMember = PerformanceMember(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0
            )

            override fun newArray(size: Int): Array<PerformanceMember?> = arrayOfNulls(size)
        }
    }
}
