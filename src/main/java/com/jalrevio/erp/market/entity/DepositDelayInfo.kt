/*
 * Holds twelve nullable text fields about a deposit delay and makes the record Parcelable so it
 * can be passed in a Parcel. writeToParcel writes the fields in declaration order, and CREATOR
 * reads them back by position in that same order, so both sides must change together.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class DepositDelayInfo(
    var amount: String? = null, var bidType: String? = null, var customerType: String? = null, var deadLine: String? = null,
    var delayDays: String? = null, var delayId: String? = null, var depositCode: String? = null, var depositId: String? = null,
    var fullname: String? = null, var payDate: String? = null, var projectName: String? = null, var projectStatus: String? = null
) : Parcelable
{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DepositDelayInfo> {
            // Arguments are positional, so the nth readString fills the nth constructor parameter,
            // matching the write order; a null written by writeString reads back as null.
            override fun createFromParcel(parcel: Parcel) = DepositDelayInfo(
                parcel.readString(),parcel.readString(),parcel.readString(), parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),
                parcel.readString(), parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString()
            )
            override fun newArray(size: Int): Array<DepositDelayInfo?> = arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int = 0
    // The flags argument is unused.
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(this.amount)
        out.writeString(this.bidType)
        out.writeString(this.customerType)
        out.writeString(this.deadLine)
        out.writeString(this.delayDays)
        out.writeString(this.delayId)
        out.writeString(this.depositCode)
        out.writeString(this.depositId)
        out.writeString(this.fullname)
        out.writeString(this.payDate)
        out.writeString(this.projectName)
        out.writeString(this.projectStatus)
    }
}
