/*
 * Carries a sales opportunity's payment terms as nullable fields and makes them Parcelable so they
 * can cross Android component boundaries. writeToParcel and Creator.createFromParcel must handle
 * the fields in exactly the same order. Each nullable Int, and the Int list, is preceded by a
 * presence flag. The companion CREATOR is the entry point the framework uses to rebuild instances.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CsOpportunityPay(
    var advancePayment: String? = null,
    var auditPayment: String? = null,
    var completePayment: String? = null,
    var contractType: Int? = null,
    var payMethod: List<Int>? = null,
    var payMethodName: List<String>? = null,
    var paymentDescribe: String? = null,
    var progressPayment: String? = null,
    var repairPayment: String? = null,
    var taxType: Int? = null,
    var opportunityId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the parcel layout, so adding or reordering a field means changing
     * createFromParcel identically, or every later value is read from the wrong slot.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(advancePayment)
        out.writeString(auditPayment)
        out.writeString(completePayment)
        // A nullable Int is written as a flag then the value: null writes just 0, while 5 writes 1
        // then 5.
        if (contractType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contractType!!)
        }
        if (payMethod == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size goes before the elements so the reader knows how many Ints to take; for
            // example, [2, 3] is written as 1, 2, 2, 3.
            out.writeInt(payMethod!!.size)
            for (theClass in payMethod!!) {
                out.writeInt(theClass)
            }
        }
        // writeStringList records a null list itself, and createStringArrayList returns null for
        // it, so no separate flag is needed.
        out.writeStringList(payMethodName)
        out.writeString(paymentDescribe)
        out.writeString(progressPayment)
        out.writeString(repairPayment)
        if (taxType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(taxType!!)
        }
        out.writeString(opportunityId)
    }

    class Creator : Parcelable.Creator<CsOpportunityPay> {
        /**
         * Reads each value into a local in write order, then passes them all to the constructor.
         */
        override fun createFromParcel(parcel: Parcel): CsOpportunityPay {
            val advancePayment = parcel.readString()
            val auditPayment = parcel.readString()
            val completePayment = parcel.readString()
            var contractType: Int? = null
            if (parcel.readInt() != 0) {
                contractType = parcel.readInt()
            }
            var payMethod: ArrayList<Int>? = null
            if (parcel.readInt() != 0) {
                val payMethodSize: Int = parcel.readInt()
                payMethod = ArrayList(payMethodSize)
                for (i in 0 until payMethodSize) {
                    payMethod.add(parcel.readInt())
                }
            }
            val payMethodName = parcel.createStringArrayList()
            val paymentDescribe = parcel.readString()
            val progressPayment = parcel.readString()
            val repairPayment = parcel.readString()
            var taxType: Int? = null
            if (parcel.readInt() != 0) {
                taxType = parcel.readInt()
            }
            val opportunityId = parcel.readString()
            return CsOpportunityPay(
                advancePayment,
                auditPayment,
                completePayment,
                contractType,
                payMethod,
                payMethodName,
                paymentDescribe,
                progressPayment,
                repairPayment,
                taxType,
                opportunityId
            )
        }

        override fun newArray(size: Int): Array<CsOpportunityPay?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CsOpportunityPay> = Creator()
    }

}
