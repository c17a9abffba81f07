/*
 * Holds a bank card's number, type and bank name and makes them Parcelable, so they can be passed
 * in an Android Intent or Bundle; writeToParcel and Creator must keep the same field order.
 */
package com.jalrevio.erp.hr.entity

import android.os.Parcel
import android.os.Parcelable

data class AnalysisBankInfo(
        var bankCardNumber: String? = null,
        var bankCardType: String? = null,
        var bankName: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bankCardNumber)
        dest.writeString(bankCardType)
        dest.writeString(bankName)
    }

    class Creator : Parcelable.Creator<AnalysisBankInfo> {
        override fun createFromParcel(parcel: Parcel): AnalysisBankInfo {
            // Reads the three strings in the order writeToParcel wrote them; swapping either side
            // would, for example, put the bank name into bankCardType.
            return AnalysisBankInfo(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AnalysisBankInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnalysisBankInfo> = Creator()
    }
}
