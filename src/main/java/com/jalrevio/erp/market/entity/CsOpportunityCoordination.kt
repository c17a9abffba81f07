/*
 * Holds one opportunity coordination entry, with a target and a type each stored as a nullable Int
 * code plus a display name, and makes it Parcelable so it can be passed between Android
 * components.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CsOpportunityCoordination(
    var coordinationTarget: Int? = null,
    var coordinationTargetName: String? = null,
    var coordinationType: Int? = null,
    var coordinationTypeName: String? = null
) : Parcelable {
    /**
     * Arguments are evaluated left to right, so each presence flag is read just before its value:
     * a flag of 0 gives null, and any other flag reads the next int.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null Int writes only the flag 0, while a value such as 5 writes 1 and then 5.
        if (null == coordinationTarget) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(coordinationTarget!!)
        }
        parcel.writeString(coordinationTargetName)
        if (null == coordinationType) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(coordinationType!!)
        }
        parcel.writeString(coordinationTypeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CsOpportunityCoordination> {
        override fun createFromParcel(parcel: Parcel): CsOpportunityCoordination {
            return CsOpportunityCoordination(parcel)
        }

        override fun newArray(size: Int): Array<CsOpportunityCoordination?> {
            return arrayOfNulls(size)
        }
    }

}
