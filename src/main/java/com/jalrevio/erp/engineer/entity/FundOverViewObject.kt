/*
 * Holds a project's fund overview as Gson fills it from the JSON keys named in each
 * SerializedName, and lets it cross Android component boundaries as a Parcelable. Most amounts are
 * nullable strings, seven are non-null doubles, two flags are nullable booleans, and contractList
 * nests FundOverViewItem records. writeToParcel emits every property in a fixed order and the
 * Parcel constructor reads them back in that same order, so adding, removing or reordering a
 * property means editing both in step. CREATOR connects the two ends by handing incoming parcels
 * to the Parcel constructor.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals, hashCode, toString and copy cover every constructor property,
 * including the whole contractList.
 */
@SuppressLint("ParcelCreator")
data class FundOverViewObject(
        @SerializedName("jc_ap_pay_amount")
        val jcApPayAmount: String?,

        @SerializedName("contract_total_amount")
        val contractTotalAmount: String?,

        @SerializedName("audit_amount")
        val auditAmount: String?,

        @SerializedName("complete_amount")
        val completeAmount: String?,

        @SerializedName("receivables")
        val receivables: String?,

        @SerializedName("ar_amount")
        val arAmount: String?,

        @SerializedName("receive_amount")
        val receiveAmount: Double, //累计已创建的合同应收金额（含税）
        @SerializedName("manage_cost_amount")
        val manageCostAmount: Double,
        @SerializedName("pay_amount")
        val payAmount: Double, //累计已登记的应付
        @SerializedName("usable_amount")
        val usableAmount: Double,
        @SerializedName("borrow_amount")
        val borrowAmount: Double, //已申请的借款金额
        @SerializedName("sp_receive_amount")
        val specialReceipt: Double, //特殊收款
        @SerializedName("invoice_tax_amount")
        val taxBonus: Double,

        @SerializedName("sub_pay_amount")
        val subPayAmount: String?,

        @SerializedName("sub_ap_amount")
        val subApAmount: String?,

        @SerializedName("ds_pay_amount")
        val dsPayAmount: String?,

        @SerializedName("ds_ap_amount")
        val dsApAmount: String?,

        @SerializedName("mm_pay_amount")
        val mmPayAmount: String?,

        @SerializedName("mm_ap_amount")
        val mmApAmount: String?,

        @SerializedName("lm_pay_amount")
        val lmPayAmount: String?,

        @SerializedName("lm_ap_amount")
        val lmApAmount: String?,

        @SerializedName("fy_pay_amount")
        val fyPayAmount: String?,

        @SerializedName("tax_pay_amount")
        val taxPayAmount: String?,

        @SerializedName("s_bill_amount")
        val sBillAmount: String?,

        @SerializedName("y_bill_amount")
        val yBillAmount: String?,

        @SerializedName("house_amount")
        val houseAmount: String?,

        @SerializedName("bank_amount")
        val bankAmount: String?,

        @SerializedName("other_amount")
        val otherAmount: String?,

        @SerializedName("month_receipt")
        val monthReceipt: String?,

        @SerializedName("month_Pay")
        val monthPay: String?,

        @SerializedName("planned_pay_amount")
        val plannedPayAmount: String?,

        @SerializedName("planned_receipt_amount")
        val plannedReceiptAmount: String?,

        @SerializedName("is_planned_pay_amount")
        val isPlannedPayAmount: Boolean?,

        @SerializedName("is_planned_receipt_amount")
        val isPlannedReceiptAmount: Boolean?,

        @SerializedName("contract_list")
        val contractList: List<FundOverViewItem>,

        @SerializedName("borrow_start_date")
        val advanceStartDate: String?,

        @SerializedName("borrow_end_date")
        val advanceEndDate: String?,

        @SerializedName("kylin_account_age")
        val accountAge:String?,

        @SerializedName("kylin_complete_date")
        val ageingDate:String?,

        @SerializedName("completion_date")
        val completionTime:String?,

        @SerializedName("audit_date")
        val validationTime:String?,

        @SerializedName("warranty_days")
        val warrantyDays:String?,
        @SerializedName("water_warranty_days")
        val waterWarrantyDays:String?,

        @SerializedName("project_amount")
        val projectAmount:String?
) : Parcelable {
    // Rebuilds an instance by reading values positionally in the order writeToParcel wrote them,
    // so a read of the wrong type or count shifts every later field. Strings written as null come
    // back as null. Each nullable Boolean uses two ints. For example, true is written as 1 then 1,
    // and reads back as present with a nonzero value, giving true. Null is written as a single 0,
    // and no second int is consumed.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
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
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            mutableListOf<FundOverViewItem>().apply {
                // The count written by writeToParcel decides how many items are read. A count of 0
                // leaves the list empty. Each item consumes its own fields from the same parcel,
                // so items must be read before the trailing date strings.
                repeat(parcel.readInt()) {
                    add(FundOverViewItem.CREATOR.createFromParcel(parcel))
                }
            },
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

    // Writes the six leading strings, then the seven doubles, then the string amounts. After those
    // come the two flags, the contract list and the trailing strings, in that order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jcApPayAmount)
        parcel.writeString(contractTotalAmount)
        parcel.writeString(auditAmount)
        parcel.writeString(completeAmount)
        parcel.writeString(receivables)
        parcel.writeString(arAmount)
        // The doubles are non-null, so they are written directly with no presence marker, unlike
        // the nullable Booleans further down.
        parcel.writeDouble(receiveAmount)
        parcel.writeDouble(manageCostAmount)
        parcel.writeDouble(payAmount)
        parcel.writeDouble(usableAmount)
        parcel.writeDouble(borrowAmount)
        parcel.writeDouble(specialReceipt)
        parcel.writeDouble(taxBonus)
        parcel.writeString(subPayAmount)
        parcel.writeString(subApAmount)
        parcel.writeString(dsPayAmount)
        parcel.writeString(dsApAmount)
        parcel.writeString(mmPayAmount)
        parcel.writeString(mmApAmount)
        parcel.writeString(lmPayAmount)
        parcel.writeString(lmApAmount)
        parcel.writeString(fyPayAmount)
        parcel.writeString(taxPayAmount)
        parcel.writeString(sBillAmount)
        parcel.writeString(yBillAmount)
        parcel.writeString(houseAmount)
        parcel.writeString(bankAmount)
        parcel.writeString(otherAmount)
        parcel.writeString(monthReceipt)
        parcel.writeString(monthPay)
        parcel.writeString(plannedPayAmount)
        parcel.writeString(plannedReceiptAmount)
        // A 0 alone marks null. Otherwise a 1 marks presence and the next int carries the value,
        // so a present false is written as 1 then 0.
        if (isPlannedPayAmount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPlannedPayAmount) 1 else 0)
        }
        // Uses the same two-int encoding as isPlannedPayAmount, and the constructor reads it in
        // the same position.
        if (isPlannedReceiptAmount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPlannedReceiptAmount) 1 else 0)
        }
        // The size goes first so that the reader's repeat loop knows how many items follow.
        parcel.writeInt(contractList.size)
        contractList.forEach {
            // Each item serializes itself into the same parcel and receives the caller's flags
            // unchanged.
            it.writeToParcel(parcel, flags)
        }
        // These strings come after all list items, matching the constructor, which reads them only
        // once the loop finishes.
        parcel.writeString(advanceStartDate)
        parcel.writeString(advanceEndDate)
        parcel.writeString(accountAge)
        parcel.writeString(ageingDate)
        parcel.writeString(completionTime)
        parcel.writeString(validationTime)
        parcel.writeString(warrantyDays)
        parcel.writeString(waterWarrantyDays)
        parcel.writeString(projectAmount)
    }

    // Returning 0 declares that the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static CREATOR to rebuild this type. The companion is named CREATOR to
    // supply it.
    companion object CREATOR : Parcelable.Creator<FundOverViewObject> {
        /**
         * Delegates straight to the secondary constructor, which reads every field from the
         * parcel's current position.
         */
        override fun createFromParcel(parcel: Parcel): FundOverViewObject {
            return FundOverViewObject(parcel)
        }

        /**
         * Allocates an array of the requested size with all slots null, for the platform to fill
         * when reading arrays of this type.
         */
        override fun newArray(size: Int): Array<FundOverViewObject?> {
            return arrayOfNulls(size)
        }
    }
}
