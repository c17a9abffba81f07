/*
 * Holds a user id, a user name and a path id, and passes them between Android components through a
 * Parcel. writeToParcel writes each nullable Int as a flag (0 for null, 1 for present) followed by
 * the value only when it is present; the name is written as a plain string. Creator must read the
 * values back in exactly the same order.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class DockingUser(var dockingUser: Int? = null, var dockingUserName: String? = null, var winPathId:Int? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (dockingUser == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(dockingUser!!)
        }
        out.writeString(dockingUserName)
        if (winPathId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(winPathId!!)
        }
    }

    class Creator : Parcelable.Creator<DockingUser> {
        override fun createFromParcel(parcel: Parcel): DockingUser {
            // Kotlin evaluates arguments left to right, so the reads follow the order they were
            // written in. For example, dockingUser = 5 is written as 1, 5, and reading flag 1 then
            // gives 5.
            return DockingUser(if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<DockingUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DockingUser> = Creator()
    }
}
