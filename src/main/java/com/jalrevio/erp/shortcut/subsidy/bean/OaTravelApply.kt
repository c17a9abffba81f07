/*
 * Holds one travel application record, which Gson fills from JSON keys such as Apply_Id and which
 * can be passed between Android components as a Parcelable. writeToParcel writes all eighteen
 * string fields in constructor order. CREATOR reads them back by position straight into the
 * constructor. So the write list, the read list and the constructor's parameter order must stay
 * aligned, or values land in the wrong properties.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @Title: OaTravelApply
 * <p>
 * @Package com.jalrevio.erp.shortcut.subsidy.bean
 */
@SuppressLint("ParcelCreator")
data class OaTravelApply(
    @SerializedName("Apply_Id")
    val applyId: String? = null,
    @SerializedName("Check_Status")
    val checkStatus: String? = "0",
    @SerializedName("Start_Date_Type")
    val startDateType: String?,
    @SerializedName("Travel_Budget")
    val travelBudget: String?,
    @SerializedName("End_Date_Str")
    val endDateStr: String?,
    @SerializedName("Travel_Reason")
    val travelReason: String?,
    @SerializedName("End_Date_Type")
    val endDateType: String?,
    @SerializedName("Invoice")
    val invoice: String?,
    @SerializedName("Travel_Total_Days")
    val travelTotalDays: String?,
    @SerializedName("Memo")
    val memo: String?,
    @SerializedName("Apply_User_Id")
    val applyUserId: String?,
    @SerializedName("Start_Date_Str")
    val startDateStr: String?,
    @SerializedName("Apply_User_Name")
    val applyUserName: String? = null,
    @SerializedName("Invoice_Name")
    val invoiceName: String? = null,
    @SerializedName("Apply_User_JobNum")
    val applyUserJobNum: String? = null,
    @SerializedName("Apply_Dept_Name")
    val applyDeptName: String? = null,
    @SerializedName("JoinType")
    val joinType: String? = null,
    @SerializedName("ORGID")
    val orgId: String? = null,
) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor; every value is a plain string.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString also records null, so an absent field comes back as null without shifting the
     * fields after it. A new property needs its write added here at the same position as its
     * constructor parameter, and a matching read in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(applyId)
        dest.writeString(checkStatus)
        dest.writeString(startDateType)
        dest.writeString(travelBudget)
        dest.writeString(endDateStr)
        dest.writeString(travelReason)
        dest.writeString(endDateType)
        dest.writeString(invoice)
        dest.writeString(travelTotalDays)
        dest.writeString(memo)
        dest.writeString(applyUserId)
        dest.writeString(startDateStr)
        dest.writeString(applyUserName)
        dest.writeString(invoiceName)
        dest.writeString(applyUserJobNum)
        dest.writeString(applyDeptName)
        dest.writeString(joinType)
        dest.writeString(orgId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OaTravelApply> {
            override fun createFromParcel(parcel: Parcel): OaTravelApply {
                // Kotlin evaluates these arguments left to right, so the nth readString fills the
                // nth constructor parameter. Defaults such as checkStatus = "0" never apply here,
                // because a null written for checkStatus is passed back explicitly as null.
                return OaTravelApply(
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
                    parcel.readString(),
                )
            }

            // The framework calls this to size arrays of this type when unparcelling, and every
            // slot starts as null.
            override fun newArray(size: Int): Array<OaTravelApply?> {
                return arrayOfNulls(size)
            }
        }
    }
}
