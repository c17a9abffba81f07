/*
 * Carries territory-owner and docking-person details and implements Parcelable by hand so it can
 * pass between Android components. The secondary constructor reads what writeToParcel writes, in
 * the same order: the two Booleans first, then the six strings. CREATOR rebuilds instances through
 * that constructor.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class JudeClueEntity(
        var acrossTerritory: Boolean? = null,
        var bigCustomer: Boolean? = null,
        var dockingPerson: String? = null,
        var dockingPersonOrgName: String? = null,
        var dockingPersonName: String? = null,
        var territoryOwner: String? = null,
        var territoryOwnerName: String? = null,
        var territoryOwnerOrgName: String? = null
) : Parcelable {
    // Each nullable Boolean is stored as a presence flag followed by its value
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        // Writes 0 for null, otherwise 1 followed by 1 or 0, so true is stored as 1,1 and false as
        // 1,0.
        if(acrossTerritory == null) writeInt(0) else {
            writeInt(1)
            writeInt(if(acrossTerritory!!) 1 else 0)
        }

        if(bigCustomer == null) writeInt(0) else {
            writeInt(1)
            writeInt(if(bigCustomer!!) 1 else 0)
        }

        // Strings go in declaration order, and reordering them without changing the constructor to
        // match would shift values into the wrong fields.
        writeString(dockingPerson)
        writeString(dockingPersonOrgName)
        writeString(dockingPersonName)
        writeString(territoryOwner)
        writeString(territoryOwnerName)
        writeString(territoryOwnerOrgName)
    }


    /**
     * Naming the companion CREATOR gives the class a static CREATOR field, which Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<JudeClueEntity> {
        override fun createFromParcel(parcel: Parcel): JudeClueEntity {
            return JudeClueEntity(parcel)
        }

        override fun newArray(size: Int): Array<JudeClueEntity?> {
            return arrayOfNulls(size)
        }
    }
}
