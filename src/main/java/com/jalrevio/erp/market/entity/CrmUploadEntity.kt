/*
 * Holds the fields of a CRM record being uploaded and lets Android pass it between components as a
 * Parcelable. writeToParcel writes every field in declaration order, and the private Parcel
 * constructor reads them back in that same order, so the two must always change together. Nullable
 * numbers, booleans, nested objects and lists are each preceded by an int flag: 0 means null and 1
 * means present. A present list then writes its size, followed by each element. CREATOR rebuilds
 * instances through the private constructor.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.JavaPicture

/**
 * Every field defaults to null, so an empty instance is valid. Each field is still written and
 * read whether it is null or not.
 */
data class CrmUploadEntity(
    var address: String? = null,
    var area: String? = null,
    var briefIntroduction: String? = null,
    var businessScope: String? = null,
    var checkPass: Int? = null,
    var connectionList: List<CrmConnection>? = null,
    var contactList: List<CrmConnection>? = null,
    var crmId: String? = null,
    var crmName: String? = null,
    var crmTel: String? = null,
    var customerInfo: CustomerInfo? = null,
    var customerNature: String? = null,
    var lat: String? = null,
    var legalPerson: String? = null,
    var lng: String? = null,
    var onlyCode: String? = null,
    var registeredCapital: String? = null,
    var unitType: Int? = null,
    var businessType: String? = null,
    var bankInfoList: List<CrmBankInfo>? = null,
    var isSubmit: Boolean? = null,
    var files: List<JavaPicture>? = null,
    var supplierCardType: String? = null,
) : Parcelable {
    /**
     * Reads by position, so each argument consumes exactly what writeToParcel wrote for the field
     * in the same slot. For example, a connectionList of two items arrives as 1, then 2, then two
     * CrmConnection records. A null list arrives as a single 0, and nothing more is read for it.
     * Kotlin evaluates arguments left to right, which keeps the reads matched to the write order.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else mutableListOf<CrmConnection>().apply { repeat(times = parcel.readInt()) { add(element = CrmConnection.CREATOR.createFromParcel(parcel = parcel))} },
        if (parcel.readInt() == 0) null else mutableListOf<CrmConnection>().apply { repeat(times = parcel.readInt()) { add(element = CrmConnection.CREATOR.createFromParcel(parcel = parcel))} },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else CustomerInfo.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else mutableListOf<CrmBankInfo>().apply { repeat(times = parcel.readInt()) { add(element = CrmBankInfo.CREATOR.createFromParcel(parcel = parcel))} },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else mutableListOf<JavaPicture>().apply { repeat(times = parcel.readInt()) { add(element = JavaPicture.CREATOR.createFromParcel(parcel))} },
        parcel.readString(),
    ) {
    }

    /**
     * Returns 0, so no special content flags are reported for this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(address)
            writeString(area)
            writeString(briefIntroduction)
            writeString(businessScope)
            // Nullable ints use a flag followed by the value. A checkPass of 5 writes 1 and then
            // 5, while null writes only 0.
            if (checkPass == null) writeInt(0) else {
                writeInt(1)
                writeInt(checkPass!!)
            }
            if (connectionList == null) writeInt(0) else {
                writeInt(1)
                writeInt(connectionList!!.size)
                connectionList!!.forEach { it.writeToParcel(parcel = parcel, flags = flags) }
            }
            if (contactList == null) writeInt(0) else {
                writeInt(1)
                writeInt(contactList!!.size)
                contactList!!.forEach { it.writeToParcel(parcel = parcel, flags = flags) }
            }
            writeString(crmId)
            writeString(crmName)
            writeString(crmTel)
            // customerInfo writes no size, only the flag and then its own fields. This matches the
            // single createFromParcel call on the read side.
            if (customerInfo == null) writeInt(0) else {
                writeInt(1)
                customerInfo!!.writeToParcel(parcel = parcel, flags = flags)
            }
            writeString(customerNature)
            writeString(lat)
            writeString(legalPerson)
            writeString(lng)
            writeString(onlyCode)
            writeString(registeredCapital)
            if (unitType == null) writeInt(0) else {
                writeInt(1)
                writeInt(unitType!!)
            }
            writeString(businessType)
            if (bankInfoList == null) writeInt(0) else {
                writeInt(1)
                writeInt(bankInfoList!!.size)
                bankInfoList!!.forEach { it.writeToParcel(parcel, flags) }
            }
            // The Boolean takes two ints: the presence flag, then 1 for true or 0 for false. The
            // reader turns any nonzero second int back into true.
            if (isSubmit == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (isSubmit!!) 1 else 0)
            }
            // Each file is written by JavaPicture's own writeToParcel and read back with
            // JavaPicture.CREATOR. The byte order of those nested entries is therefore set by that
            // class.
            if (files == null) writeInt(0) else {
                writeInt(1)
                writeInt(files!!.size)
                files!!.forEach { it.writeToParcel(parcel, flags) }
            }
            // This is the last field written. A new field must be appended both here and as the
            // last constructor argument so that positions stay aligned.
            writeString(supplierCardType)
        }
    }

    companion object CREATOR : Parcelable.Creator<CrmUploadEntity> {
        override fun createFromParcel(parcel: Parcel): CrmUploadEntity {
            return CrmUploadEntity(parcel = parcel)
        }

        /**
         * Returns an array of nulls of the requested size, for the framework to fill.
         */
        override fun newArray(size: Int): Array<CrmUploadEntity?> {
            return arrayOfNulls(size = size)
        }
    }

}
