/*
 * Holds percentage and id strings, an optional list of PerformanceMember and an index, and makes
 * them Parcelable. writeToParcel writes the five strings first, then the list, then the index. The
 * list is written as a presence flag, then its size, then each member. The index is written as a
 * presence flag and then its value. Creator.createFromParcel reads these in the same sequence, so
 * any added field must be added at the same position on both sides.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class EventPerformance(
        var principalPercent: String? = null,
        var bigCrmId: String? = null,
        var areaLeaderId: String? = null,
        var bigCrmPercent: String? = null,
        var areaLeaderPercent: String? = null,
        var memberList: List<PerformanceMember>? = null,
        var index:Int? = -1): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(principalPercent)
        out.writeString(bigCrmId)
        out.writeString(areaLeaderId)
        out.writeString(bigCrmPercent)
        out.writeString(areaLeaderPercent)
        if (memberList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size comes before the members so that the reader knows how many to take. An
            // empty list gives 1, 0, which reads back as an empty list rather than null.
            out.writeInt(memberList!!.size)
            for (member in memberList!!){
                member.writeToParcel(out,flags)
            }
        }
        if (index == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(index!!)
        }
    }

    class Creator : Parcelable.Creator<EventPerformance> {
        override fun createFromParcel(parcel: Parcel): EventPerformance {
            val principalPercent = parcel.readString()
            val bigCrmId = parcel.readString()
            val areaLeaderId = parcel.readString()
            val bigCrmPercent = parcel.readString()
            val areaLeaderPercent = parcel.readString()
            val memberList: ArrayList<PerformanceMember>?
            if (parcel.readInt() == 0) {
                memberList = null
            } else {
                val size = parcel.readInt()
                memberList = ArrayList(size)
                for (i in 0 until size) {
                    // Each member is read with PerformanceMember.CREATOR, so that reader must
                    // consume exactly what member.writeToParcel wrote, or every later read is
                    // shifted.
                    memberList.add(PerformanceMember.CREATOR.createFromParcel(parcel))
                }
            }
            // The default index of -1 is not null, so it is written as 1, -1 and reads back as -1.
            // Only an explicit null gives flag 0 and reads back as null.
            val index = if (parcel.readInt() == 0) null else parcel.readInt()
            return EventPerformance(principalPercent, bigCrmId, areaLeaderId, bigCrmPercent, areaLeaderPercent,
                    memberList, index)
        }

        override fun newArray(size: Int): Array<EventPerformance?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<EventPerformance> = Creator()
    }
}
