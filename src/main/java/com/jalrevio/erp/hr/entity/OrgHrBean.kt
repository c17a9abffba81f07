/*
 * Models a paged organisation result of a total count, page index, page size and a list of
 * ListBean entries. ListBean implements Parcelable with writeToParcel writing one int and
 * createFromParcel reading that int back and returning a new ListBean, so the write and read steps
 * must stay paired.
 */
package com.jalrevio.erp.hr.entity

import android.os.Parcel
import android.os.Parcelable

class OrgHrBean {
    var total = 0
    var pageIndex = 0
    var pageSize = 0
    /**
     * Null until assigned, so callers must handle both null and empty lists.
     */
    var list: List<ListBean>? = null

    /**
     * Fields typed Any? carry no type constraint, so readers must check or cast them.
     */
    class ListBean : Parcelable {

        var address: String? = null
        var companyId: String? = null
        var companyName: String? = null
        var companyOrgType: Any? = null
        var createTime: Any? = null
        var createUser: Any? = null
        /**
         * The only non-null Int in ListBean, defaulting to 0.
         */
        var id = 0
        var isCompany: Any? = null
        var isDelete: Any? = null
        var lastUpdateTime: Any? = null
        var lastUpdateUser: Any? = null
        var level: Any? = null
        var levelCompany: Any? = null
        var orgHrCode: String? = null
        var orgHrName: String? = null
        var orgManageLine: String? = null
        var orgManageLineName: String? = null
        var orgShortName: String? = null
        var orgTheirLine: String? = null
        var orgTheirLineName: String? = null
        var orgType: Any? = null
        var orgTypeName: String? = null
        var parentId: Any? = null
        var parentName: String? = null
        var path: String? = null
        var pathName: String? = null
        var personNumber: Any? = null
        var postalCode: String? = null
        var regional: String? = null
        var regionalName: String? = null
        var sn: Any? = null
        var tenantId: Any? = null
        var sysOrgHrExecutiveUsers: List<*>? = null
        var sysOrgHrLeadUsers: List<*>? = null
        var sysOrgHrUsers: List<*>? = null

        override fun describeContents(): Int {
            // Returns 0 because no file descriptors are written.
            return 0
        }

        // Only a marker value is written; the fields themselves are not parcelled
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android looks up when
             * unparcelling.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<ListBean> = object : Parcelable.Creator<ListBean> {
                override fun createFromParcel(source: Parcel): ListBean {
                    // Consumes the marker int so the Parcel's read position stays in step.
                    source.readInt()
                    // Every property of the returned object keeps its default value.
                    return ListBean()
                }

                override fun newArray(size: Int): Array<ListBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
