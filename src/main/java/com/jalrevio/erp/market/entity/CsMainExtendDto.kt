/*
 * Carries a customer's extended project details, namely building area, expense, investment amount,
 * project type code and type name, as five nullable strings that can be passed between Android
 * components through a Parcel.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 客户拓展信息表
 */
data class CsMainExtendDto(
    /**
     * 建筑面积
     */
    val csBuildingArea: String? = null,
    /**
     * 项目费用
     */
    val csExpenseAmount: String? = null,
    /**
     * 项目投资额
     */
    val csInvestorAmount: String? = null,
    /**
     * 项目类型
     */
    val csProjectType: String? = null,
    /**
     * 项目类型名称
     */
    val csProjectTypeName: String? = null
) :
    Parcelable {
    /**
     * Reads the five strings back in the same order that writeToParcel writes them, and a field
     * written as null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(csBuildingArea)
        parcel.writeString(csExpenseAmount)
        parcel.writeString(csInvestorAmount)
        parcel.writeString(csProjectType)
        parcel.writeString(csProjectTypeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this Creator to rebuild single instances and typed arrays when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CsMainExtendDto> {
        override fun createFromParcel(parcel: Parcel): CsMainExtendDto {
            return CsMainExtendDto(parcel)
        }

        override fun newArray(size: Int): Array<CsMainExtendDto?> {
            return arrayOfNulls(size)
        }
    }

}
