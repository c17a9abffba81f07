/*
 * Defines a parcelable record of a participating unit, made of mostly nullable strings, a few
 * nullable ints and an optional list of Contact entries, so it can be passed between Android
 * components. writeToParcel emits the fields in a fixed order, and the secondary constructor reads
 * them back in that same order, so the two must always be edited together. Two properties declared
 * in the class body are left out of the parcel and out of data-class equality.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CsParticipateUnit(
    val contactNum: Int? = null,
    val crmId: String? = null,
    val crmName: String? = null,
    val customerNature: String? = null,
    val customerNatureName: String? = null,
    val participateType: String? = null,
    val participateTypeName: String? = null,
    val unitId: String? = null,
    var address: String? = null,
    var areaId: String? = null,
    var areaName: String? = null,
    var briefIntroduction: String? = null,
    var businessScope: String? = null,
    var checkStatus: String? = null,
    var contacts: List<Contact>? = null,
    var crmCategory: String? = null,
    var crmCategoryStr: String? = null,
    var crmCode: String? = null,
    var crmEmail: String? = null,
    var crmTel: String? = null,
    var id: Int? = null,
    var isPost: Int? = null,
    var legalPerson: String? = null,
    var onlyCode: String? = null,
    var registeredCapital: String? = null,
    var serviceType: String? = null,
    var unitType: String? = null,
): Parcelable {
    /**
     * Declared outside the primary constructor, so it is excluded from equals, hashCode, copy and
     * toString, and it is not parcelled; an instance rebuilt from a parcel always has false here.
     */
    var isOverlay: Boolean = false
    /**
     * Like isOverlay, it is not part of equality or the parcel, so it returns to -1 after a parcel
     * round trip.
     */
    var index: Int = -1

    // Nullable ints and the contact list are preceded by a 0/1 presence flag
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { contact ->
            if (contact==0)
                null
            else
                parcel.readInt()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
            // A 0 flag means the list was null; an empty list is written as flag 1 and size 0, so
            // it comes back as an empty list rather than null.
            if (it==0)
                null
            else {
                val size = parcel.readInt()
                ArrayList<Contact>(size).apply {
                    repeat(size) {
                        // Each element is read through Contact.CREATOR, which must consume exactly
                        // the bytes that Contact.writeToParcel wrote, or every field after the
                        // list is misread.
                        add(Contact.CREATOR.createFromParcel(parcel))
                    }
                }
            }
                },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { id ->
            if (id==0)
                null
            else
                parcel.readInt()
        },
        parcel.readInt().let { p ->
            if (p==0)
                null
            else
                parcel.readInt()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )



    /**
     * The writes mirror the secondary constructor field by field; adding or reordering a write
     * without the matching read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Example: contactNum 5 writes 1 then 5; null writes only 0, which the reader maps
            // back to null.
            contactNum.apply {
                if (this == null)
                    writeInt(0)
                else {
                    writeInt(1)
                    writeInt(this)
                }
            }
            writeString(crmId)
            writeString(crmName)
            writeString(customerNature)
            writeString(customerNatureName)
            writeString(participateType)
            writeString(participateTypeName)
            writeString(unitId)
            writeString(address)
            writeString(areaId)
            writeString(areaName)
            writeString(briefIntroduction)
            writeString(businessScope)
            writeString(checkStatus)
            contacts.apply {
                if (this == null)
                    writeInt(0)
                else{
                    writeInt(1)
                    // Example: two contacts write 1, then 2, then the two contact records in list
                    // order.
                    writeInt(size)
                    this.forEach { contact ->
                        contact.writeToParcel(parcel,flags)
                    }
                }
            }

            writeString(crmCategory)
            writeString(crmCategoryStr)
            writeString(crmCode)
            writeString(crmEmail)
            writeString(crmTel)
            id.apply {
                if (this == null)
                    writeInt(0)
                else {
                    writeInt(1)
                    writeInt(this)
                }
            }
            // Uses the same flag-then-value scheme as id, so a stored 0 stays distinct from null.
            isPost.apply {
                if (this == null)
                    writeInt(0)
                else{
                    writeInt(1)
                    writeInt(this)
                }
            }
            writeString(legalPerson)
            writeString(onlyCode)
            writeString(registeredCapital)
            writeString(serviceType)
            writeString(unitType)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Android
     * framework looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CsParticipateUnit> {
        override fun createFromParcel(parcel: Parcel): CsParticipateUnit {
            return CsParticipateUnit(parcel)
        }

        /**
         * Slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<CsParticipateUnit?> {
            return arrayOfNulls(size)
        }
    }
}
