/*
 * Holds one project or department line of a travel application, which Gson fills from JSON and
 * which is passed between Android components as a Parcelable. Its strings are parcelled with
 * writeString. The nullable Int matterType instead needs a presence flag, so writeToParcel and
 * CREATOR must agree on that extra int as well as on field order.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @Title: OaTravelApplyMatter
 * <p>
 * @Package com.jalrevio.erp.shortcut.subsidy.bean
 * @Description: 出差申请项目数据
 */
@SuppressLint("ParcelCreator")
data class OaTravelApplyMatter(
    @SerializedName("Percent")
    val percent: String?,
    @SerializedName("Matter_Type")
    val matterType: Int?,
    @SerializedName("Project_Id")
    val projectId: String?,
    @SerializedName("Dept_Id")
    val deptId: String?,
    @SerializedName("Project_Name")
    val projectName: String? = null,
    @SerializedName("Dept_Name")
    val deptName: String? = null,
    @SerializedName("Project_Type")
    val projectType: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(percent)
        // presence flag followed by the value
        if (matterType == null) dest.writeInt(0)
        else {
            // For example, a matterType of 3 writes 1 then 3, while null writes only 0. A reader
            // that skipped the flag would therefore read every later string from the wrong
            // position.
            dest.writeInt(1)
            dest.writeInt(matterType)
        }
        dest.writeString(projectId)
        dest.writeString(deptId)
        dest.writeString(projectName)
        dest.writeString(deptName)
        dest.writeString(projectType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OaTravelApplyMatter> {
            override fun createFromParcel(parcel: Parcel): OaTravelApplyMatter {
                // The second argument reads the flag first and reads the value only when the flag
                // is nonzero, mirroring writeToParcel. All other arguments are read in constructor
                // order.
                return OaTravelApplyMatter(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<OaTravelApplyMatter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
