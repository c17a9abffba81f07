/*
 * Parcels a contact record. Nullable Int fields get a 0/1 presence marker before the value, while
 * strings go straight through writeString. The Creator reads the fields back in the same order, so
 * both sides must change together.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class Contact(
        var contactFrom: Int? = null,
        var crmId: Int? = null,
        var crmName: String? = null,
        var id: Int? = null,
        var phoneNumber: String? = null,
        var realName: String? = null,
        var relationDegree: String? = null,
        var relationDegreeName: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (contactFrom == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The !! is needed because a mutable var cannot be smart cast after the null check,
            // even though the value was just checked.
            writeInt(contactFrom!!)
        }

        if (crmId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(crmId!!)
        }

        writeString(crmName)
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id!!)
        }
        writeString(phoneNumber)
        writeString(realName)
        writeString(relationDegree)
        writeString(relationDegreeName)

        Unit
    }

    class Creator : Parcelable.Creator<Contact> {
        /**
         * Each argument's reads must match the order used in writeToParcel: a marker then an Int
         * for the three Int fields, and a plain string otherwise.
         */
        override fun createFromParcel(source: Parcel): Contact = Contact(
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<Contact?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contact> = Creator()
    }
}
