/*
 * Holds one customer's profile as eighteen nullable strings and lets Android pass it between
 * components inside a Parcel. writeToParcel writes every property with writeString in constructor
 * order. Creator.createFromParcel rebuilds the object by calling the constructor positionally,
 * with one readString per property. The framework finds that Creator through the static CREATOR
 * field. Write order, read order and constructor order must stay the same: adding, removing or
 * moving one property without changing both methods shifts every later value into the wrong field.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

//客户基本信息
data class CrmBaseInfo(
                       val address: String? = null,//客户地址
                       val briefIntroduction: String? = null,//企业简介
                       val businessScope: String? = null,//经营范围
                       val crmName: String? = null,//客户名称
                       val area:String?=null,//所属区域
                       val crmTel: String? = null,//客户电话
                       val customerNature: String? = null,//客户性质
                       val customerNatureName: String? = null,//客户性质名称
                       val id: String? = null,//客户ID
                       val lat: String? = null,//lat设备纬度
                       val pathName: String? = null,//path路线
                       val legalPerson: String? = null,//法人代表
                       val lng: String? = null,//lng设备经度
                       val organizationNo: String? = null,//organizationNo组织机构代码
                       val registeredCapital: String? = null,//注册资本
                       val remark: String? = null,//备注
                       val rootPath: String? = null,//所属客户树结构根节点id
                       val taxregistrationNo: String? = null//taxregistrationNo   税务登记号
) : Parcelable {

    /**
     * A null property is written by writeString and comes back as null from readString, so fields
     * that were never set stay null after the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(briefIntroduction)
        parcel.writeString(businessScope)
        parcel.writeString(crmName)
        // area is written fifth, after crmName and before crmTel, because that is its place in the
        // constructor. The fifth readString in createFromParcel therefore lands in area.
        parcel.writeString(area)
        parcel.writeString(crmTel)
        parcel.writeString(customerNature)
        parcel.writeString(customerNatureName)
        parcel.writeString(id)
        parcel.writeString(lat)
        parcel.writeString(pathName)
        parcel.writeString(legalPerson)
        parcel.writeString(lng)
        parcel.writeString(organizationNo)
        parcel.writeString(registeredCapital)
        parcel.writeString(remark)
        parcel.writeString(rootPath)
        parcel.writeString(taxregistrationNo)
    }

    /**
     * Returns 0 because no property holds a file descriptor that would need special handling.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CrmBaseInfo> {
        override fun createFromParcel(parcel: Parcel): CrmBaseInfo {
            // Fields are read in the same order writeToParcel writes them
            return CrmBaseInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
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
         * Gives the framework a null-filled array of the requested size, which it fills when it
         * unpacks a list of these objects.
         */
        override fun newArray(size: Int): Array<CrmBaseInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CrmBaseInfo> = Creator()
    }

}
