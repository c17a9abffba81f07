/*
 * Carries a company's CRM profile between Android components as a Parcel. writeToParcel writes the
 * fields in a fixed order, and Creator.createFromParcel reads them back in that same order, so
 * adding, removing or reordering a field means changing both together. Nested objects are written
 * by their own writeToParcel and rebuilt by their own CREATOR at the matching position.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CompanyBaseInfoDto(
        val baseInfo: CrmBaseInfo? = null,
        val crmId: String? = null,
        val crmName: String? = null,
        val crmTel: String? = null,
        val customerInfo: CustomerInfo? = null,
        val onlyCode: String? = null,
        val unitType: Int? = null,
        val connectionsList: List<CrmConnection>? = null,
        val contactList: List<CrmConnection>? = null,
        val bankInfoList: List<CrmBankInfo>? = null,
        var businessCategory: List<String>? = null
) : Parcelable {

    /**
     * Returning 0 means no special contents such as file descriptors are reported.
     */
    override fun describeContents() = 0

    // Nullable values are preceded by a 0/1 presence marker; lists are written as size followed by the elements.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (baseInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The nested object's fields are written inline, so the reader must call
            // CrmBaseInfo.CREATOR at exactly this point in the stream.
            baseInfo.writeToParcel(this, flags)
        }
        writeString(crmId)
        writeString(crmName)
        writeString(crmTel)
        if (customerInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            customerInfo.writeToParcel(this, flags)
        }
        writeString(onlyCode)
        if (unitType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // For example, unitType 3 writes 1 and then 3, while null writes only 0, so the reader
            // checks the marker before reading a value.
            writeInt(unitType)
        }
        if (connectionsList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The size comes before the elements so the reader's List(size) consumes exactly that
            // many. For example, two connections write 1, 2 and then each connection.
            writeInt(connectionsList.size)
            for (connection in connectionsList) {
                connection.writeToParcel(this, flags)
            }
        }
        if (contactList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(contactList.size)
            for (connection in contactList) {
                connection.writeToParcel(this, flags)
            }
        }
        if (bankInfoList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(bankInfoList.size)
            for (info in bankInfoList) {
                info.writeToParcel(this, flags)
            }
        }
        // Parcel's own null handling covers this list, so there is no presence marker here, and it
        // pairs with createStringArrayList on the read side.
        writeStringList(businessCategory)
        // with returns its last expression, so this makes writeToParcel return Unit as the
        // override requires.
        Unit
    }

    class Creator : Parcelable.Creator<CompanyBaseInfoDto> {
        /**
         * Kotlin evaluates the arguments from left to right, so each marker readInt happens before
         * the optional read it guards, which mirrors the write order.
         */
        override fun createFromParcel(source: Parcel): CompanyBaseInfoDto = CompanyBaseInfoDto(
                if (source.readInt() == 0) null else CrmBaseInfo.CREATOR.createFromParcel(source),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else CustomerInfo.CREATOR.createFromParcel(source),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else List(source.readInt()) { CrmConnection.CREATOR.createFromParcel(source) },
                if (source.readInt() == 0) null else List(source.readInt()) { CrmConnection.CREATOR.createFromParcel(source) },
                if (source.readInt() == 0) null else List(source.readInt()) { CrmBankInfo.CREATOR.createFromParcel(source) },
                source.createStringArrayList()
        )

        override fun newArray(size: Int): Array<CompanyBaseInfoDto?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyBaseInfoDto> = Creator()
    }
}
