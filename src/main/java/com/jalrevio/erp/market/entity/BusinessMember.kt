/*
 * Describes one member of a business opportunity group, with Gson mapping each JSON key through
 * SerializedName and Android passing instances between components as a Parcelable. The parcel
 * constructor and writeToParcel must handle the ten constructor fields in the same order.
 * isLocalData is declared outside the constructor, so it is never parceled and takes no part in
 * equals or copy.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

//商机组成员实体
data class BusinessMember(
    @SerializedName("achievementPercentShow") val achievementPercentShow: String? = null,//业绩占比
    @SerializedName("companyName") val companyName: String? = null,//公司名称
    @SerializedName("memberDuty") val memberDuty: String? = "",//成员职责
    @SerializedName("opportunityMember") val opportunityMember: String?,//商机成员id
    @SerializedName("opportunityMemberName") val opportunityMemberName: String? = null,//成员名称
    @SerializedName("opportunityMemberType") val opportunityMemberType: String? = null,//成员类型
    @SerializedName("opportunityMemberTypeName") val opportunityMemberTypeName: String? = null,//成员类型名称
    @SerializedName("orgName") val orgName: String?,//组织名称
    @SerializedName("registrationTime") val registrationTime: String? = null,//登记时间
    @SerializedName("showDel") val showDel:Int = 0//是否显示删除
): Parcelable {

    /**
     * 是否是本地数据
     */
    var isLocalData = false

    /**
     * Reads nine strings and then one int, in writeToParcel's order. A string written as null
     * reads back as null, so defaults such as the empty memberDuty are not applied here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    /**
     * Reordering any write here shifts every later field that the parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(achievementPercentShow)
        parcel.writeString(companyName)
        parcel.writeString(memberDuty)
        parcel.writeString(opportunityMember)
        parcel.writeString(opportunityMemberName)
        parcel.writeString(opportunityMemberType)
        parcel.writeString(opportunityMemberTypeName)
        parcel.writeString(orgName)
        parcel.writeString(registrationTime)
        parcel.writeInt(showDel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin exposes this companion as a static field named CREATOR, which is the name Android
     * looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<BusinessMember> {
        override fun createFromParcel(parcel: Parcel): BusinessMember {
            return BusinessMember(parcel)
        }

        /**
         * The framework fills this array of nulls itself.
         */
        override fun newArray(size: Int): Array<BusinessMember?> {
            return arrayOfNulls(size)
        }
    }


}
