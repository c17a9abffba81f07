/*
 * Holds a company's business registration details as seven nullable strings and makes them
 * Parcelable so they can be passed between Android components. writeToParcel writes the fields in
 * declaration order, and createFromParcel reads them back by position into the constructor. The
 * two orders must stay identical: adding or moving a field without changing both shifts every
 * later value into the wrong property.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 工商信息对应的实体类
 */

data class QicheckResult(
        /**
         * 注册地址
         */
        val address: String? = null,
        /**
         * 信用代码
         */
         val creditReferenceCode: String? = null,
        /**
         * 企业名称
         */
        val crmName: String? = null,
        /**
         * 法定代表人
         */
        val legalPerson: String? = null,
        /**
         * 注册资本
         */
        val registeredCapital: String? = null,
        /**
         * 经营范围
         */
        val businessScope: String? = null,
        /**
         * 简介
         */
        val briefIntroduction: String? = null
)
    : Parcelable {
    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it rebuilds an instance from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<QicheckResult> {
        override fun createFromParcel(parcel: Parcel): QicheckResult {
            return QicheckResult(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * The returned array is filled with nulls, which is why its element type is nullable.
         */
        override fun newArray(size: Int): Array<QicheckResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address)
        out.writeString(creditReferenceCode)
        out.writeString(crmName)
        out.writeString(legalPerson)
        out.writeString(registeredCapital)
        out.writeString(businessScope)
        out.writeString(briefIntroduction)
    }
}
