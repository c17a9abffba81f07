/*
 * Holds the applicant of a travel application: id, name, job number and department. Gson fills the
 * fields from the JSON keys named in SerializedName. The object crosses Android components as a
 * Parcelable made of four strings, written and read in the same order.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class OaTravelApplyUser(
    //申请人ID
    @SerializedName("User_Id")
    val userId: String?,
    //申请人姓名
    @SerializedName("User_Name")
    val userName: String? = null,
    //申请人工号
    @SerializedName("User_JobNum")
    val userJobCode: String? = null,
    //部门名称
    @SerializedName("Dept_Name")
    val deptName: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the four strings in the order that createFromParcel reads them. A null value is
     * written as null and read back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeString(userName)
        out.writeString(userJobCode)
        out.writeString(deptName)
    }

    class Creator : Parcelable.Creator<OaTravelApplyUser> {
        override fun createFromParcel(parcel: Parcel): OaTravelApplyUser {
            return OaTravelApplyUser(
                userId = parcel.readString(),
                userName = parcel.readString(),
                userJobCode = parcel.readString(),
                deptName = parcel.readString()
            )
        }

        /**
         * Returns an array with every slot empty, which the platform uses to hold unpacked
         * instances.
         */
        override fun newArray(size: Int): Array<OaTravelApplyUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a real static field, which is the form Android looks up by
         * reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OaTravelApplyUser> = Creator()
    }
}
