/*
 * Wraps an optional list of CsParticipateUnit so the list can be parcelled as one value: a
 * presence flag, then the count, then each element in turn.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class ParticipateList(val list: List<CsParticipateUnit>? = null):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a single 0, and an empty list as 1,0, so an empty list reads
        // back as empty rather than null.
        if(list == null) parcel.writeInt(0) else{parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParticipateList> {
        override fun createFromParcel(parcel: Parcel): ParticipateList {
            if(parcel.readInt() == 0) return ParticipateList(null) else{
                val repeat = parcel.readInt()
                // Each element is read with CsParticipateUnit's own creator, so its format must
                // match that type's writeToParcel.
                return ParticipateList((0 until repeat).map {
                    CsParticipateUnit.createFromParcel(parcel)
                })
            }
        }

        override fun newArray(size: Int): Array<ParticipateList?> {
            return arrayOfNulls(size)
        }
    }
}
