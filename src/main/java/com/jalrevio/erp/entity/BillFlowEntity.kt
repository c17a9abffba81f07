/*
 * Carries one bill's workflow status as nine nullable strings and is Parcelable, so it can pass
 * between Android components in an Intent or Bundle. writeToParcel writes the fields in
 * declaration order, and the nested Creator reads them back in that same order through the primary
 * constructor.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

data class BillFlowEntity(
    val billCode: String? = null,
    val billId: String? = null,
    val billUrl: String? = null,
    val createSource: String? = null,
    val createUserId: String? = null,
    val flowName: String? = null,
    val nodeName: String? = null,
    val processUserId: String? = null,
    val state: String? = null
) : Parcelable {

    /**
     * A change of order here must be mirrored in createFromParcel, because strings are read back
     * by position and a mismatch silently swaps fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billCode)
        parcel.writeString(billId)
        parcel.writeString(billUrl)
        parcel.writeString(createSource)
        parcel.writeString(createUserId)
        parcel.writeString(flowName)
        parcel.writeString(nodeName)
        parcel.writeString(processUserId)
        parcel.writeString(state)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BillFlowEntity> {
        override fun createFromParcel(parcel: Parcel): BillFlowEntity {
            return BillFlowEntity(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<BillFlowEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillFlowEntity> = Creator()
    }
}
