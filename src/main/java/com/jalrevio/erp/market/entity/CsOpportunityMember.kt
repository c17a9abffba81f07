/*
 * Describes one member on a sales opportunity, with role, achievement share, company, department,
 * registration time and a deletion flag, and makes it Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and each of the three nullable Ints is preceded by a
 * presence flag.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CsOpportunityMember(
    /**
     * 业绩
     */
    var achievementPercent: String? = null,
    /**
     * 归属店铺
     */
    var companyName :String? = null,
    /**
     * 人员角色
     */
    var memberDuty : String? = null,
    /**
     * 人员ID
     */
    var opportunityMember : Int? = null,
    /**
     * 人员名称
     */
    var opportunityMemberName : String? = null,
    /**
     * 人员类型
     */
    var opportunityMemberType : Int? = null,
    /**
     * 人员类型名称
     */
    var opportunityMemberTypeName : String? = null,
    /**
     * 人员所属部门
     */
    var orgName : String? = null,
    /**
     * 创建时间
     */
    var registrationTime : String? = null,
    /**
     * 是否可删除
     */
    var showDel : Int? = null

) : Parcelable {
    /**
     * Read order is three strings, the flagged member ID, the name, the flagged member type, three
     * strings and the flagged showDel; a flag of 0 yields null without consuming a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(achievementPercent)
        parcel.writeString(companyName)
        parcel.writeString(memberDuty)
        // Writes 1 and then the ID when it is present, or only 0 when it is null, to match the
        // reader's flag check.
        if (null == opportunityMember) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(opportunityMember!!)
        }
        parcel.writeString(opportunityMemberName)
        if (null == opportunityMemberType) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(opportunityMemberType!!)
        }
        parcel.writeString(opportunityMemberTypeName)
        parcel.writeString(orgName)
        parcel.writeString(registrationTime)
        // The last field is also flagged, so a null showDel ends this object's data with a single
        // 0.
        if (null == showDel) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(showDel!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator through which Android rebuilds members and member arrays when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CsOpportunityMember> {
        override fun createFromParcel(parcel: Parcel): CsOpportunityMember {
            return CsOpportunityMember(parcel)
        }

        override fun newArray(size: Int): Array<CsOpportunityMember?> {
            return arrayOfNulls(size)
        }
    }

}
