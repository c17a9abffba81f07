/*
 * Carries one contact's link to a leader on a win path, with relation details and a nullable list
 * of docking users, through Android Parcels. writeToParcel writes seven strings, then the list
 * block, then nine strings, and CREATOR.createFromParcel reads them back in exactly that order.
 * The constructor call there passes values by position, in property order, so moving or adding a
 * property shifts every later value unless both sides change together.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class WinPath(
    var contactFrom: String? = null,//-来源联系人名称
    var contactId: String? = null,//-来源联系人id
    var contactName: String? = null,//-该联系人名称
    var crmId: String? = null,//-该联系人crmuserId
    var crmName: String? = null,//-该联系人公司名称
    var csWinPathId: String? = null,//-联系人与领导关系id
    var dockingPlan: String? = null,//-联络信息
    var dockingUserList: MutableList<DockingUser>? = null,//-指定对接人列表
    var leaderName: String? = null,//-领导名称
    var leaderUserId: String? = null,//-领导userId
    var relationDegree: String? = null,//-关系深度
    var relationRole: String? = null,//-关系角色
    var relationRoleId: String? = null,//-关系角色id
    var relationRoleName: String? = null,//-关系角色名称
    var relationScore: String? = null,//-关系得分
    var winPathId: String? = null,//-赢路径id
    var contactMobile: String? = null//-联系人手机号码
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WinPath> = object : Parcelable.Creator<WinPath> {
            override fun createFromParcel(source: Parcel): WinPath = source.run{
                WinPath(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    // a leading 0 marks a null list, otherwise the size and the items follow
                    if (readInt() == 0) {
                        null
                    } else {
                        val size = readInt()
                        // Sets the list's capacity to size. Each DockingUser is read by its own
                        // CREATOR from the current parcel position, so it must consume exactly
                        // what DockingUser.writeToParcel wrote.
                        val list = ArrayList<DockingUser>(size)
                        repeat(size) {
                            list.add(DockingUser.CREATOR.createFromParcel(this))
                        }
                        list
                    },
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }

            override fun newArray(size: Int): Array<WinPath?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(contactFrom)
            writeString(contactId)
            writeString(contactName)
            writeString(crmId)
            writeString(crmName)
            writeString(csWinPathId)
            writeString(dockingPlan)
            // Copied into a local so the null check can smart-cast it, because dockingUserList is
            // a var property and cannot be smart-cast directly.
            val list = dockingUserList
            if (list == null) {
                writeInt(0)
            } else {
                // For two users the parcel gets 1, then 2, then each user's own fields. An empty
                // list writes 1 and 0, so it reads back as an empty list, not null.
                writeInt(1)
                writeInt(list.size)
                for (user in list) {
                    user.writeToParcel(this, flags)
                }
            }
            // These nine strings must match the nine readString calls that follow the list in
            // createFromParcel.
            writeString(leaderName)
            writeString(leaderUserId)
            writeString(relationDegree)
            writeString(relationRole)
            writeString(relationRoleId)
            writeString(relationRoleName)
            writeString(relationScore)
            writeString(winPathId)
            writeString(contactMobile)
        }
    }
}
