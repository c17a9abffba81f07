/*
 * Holds one evaluation record as five optional text fields and packs it into a Parcel by hand.
 * writeToParcel writes the fields in constructor order, and Creator reads them back in that same
 * order, so reordering either side alone swaps values between fields.
 */
package com.jalrevio.erp.hr.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 我的履历
 */
data class Evaluation(
        var companyName: String? = null,//公司名称
        var deptName: String? = null,//部门名称
        var evLevel: String? = null,//考评等级
        var evYear: String? = null,//考评年度
        var posName: String? = null//岗位名称
) : Parcelable {
    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(companyName)
        out.writeString(deptName)
        out.writeString(evLevel)
        out.writeString(evYear)
        out.writeString(posName)
    }

    class Creator : Parcelable.Creator<Evaluation> {
        /**
         * Each readString result goes to the constructor parameter at the same position as its
         * write, and null fields come back as null.
         */
        override fun createFromParcel(parcel: Parcel): Evaluation {
            return Evaluation(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Evaluation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Evaluation> = Creator()
    }

}
