/*
 * Holds fifteen money figures, each a nullable string, that Gson fills from the JSON keys named in
 * the annotations and that Android can move between components as a Parcelable. The parcel
 * constructor reads the strings in exactly the order writeToParcel writes them, so the two lists
 * must change together.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Amounts stay as raw strings, so nothing is parsed or checked here, and a missing JSON key leaves
 * null. Data class equality and copy cover all fifteen fields.
 */
data class CostInfo(
        @SerializedName("settle_amount")
        var settleAmount: String?,
        @SerializedName("audit_amount")
        var auditAmount: String?,
        @SerializedName("profit_amount")
        var profitAmount: String?,
        @SerializedName("save_point_amount")
        var savePointAmount: String?,
        @SerializedName("min_audit_amount")
        var minAuditAmount: String?,
        @SerializedName("min_profit_amount")
        var minProfitAmount: String?,

        @SerializedName("contract_amount")
        var contractAmount: String?,
        @SerializedName("tentative_amount")
        var tentativeAmount: String?,
        @SerializedName("supplier_amount")
        var supplierAmount: String?,
        @SerializedName("clear_cost_amount")
        var clearCostAmount: String?,
        @SerializedName("clear_profit_loss")
        var clearProfitLoss: String?,
        @SerializedName("target_cost_amount")
        var targetCostAmount: String?,
        @SerializedName("target_profit_loss")
        var targetProfitLoss: String?,
        @SerializedName("pre_target_settle_amount")
        var preTargetSettleAmount: String?,// 应用点金额 -> 前期目标金额
        @SerializedName("pre_clear_settle_amount")
        var preClearSettleAmount: String? // 应用点金额 -> 前期实际金额
) : Parcelable {
    /**
     * A parcel carries no field names, only position, so adding or reordering a field here without
     * the same change in writeToParcel shifts every later value.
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
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    /**
     * writeString accepts null and readString returns it as null, so null amounts survive the
     * round trip unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(settleAmount)
        parcel.writeString(auditAmount)
        parcel.writeString(profitAmount)
        parcel.writeString(savePointAmount)
        parcel.writeString(minAuditAmount)
        parcel.writeString(minProfitAmount)
        parcel.writeString(contractAmount)
        parcel.writeString(tentativeAmount)
        parcel.writeString(supplierAmount)
        parcel.writeString(clearCostAmount)
        parcel.writeString(clearProfitLoss)
        parcel.writeString(targetCostAmount)
        parcel.writeString(targetProfitLoss)
        parcel.writeString(preTargetSettleAmount)
        parcel.writeString(preClearSettleAmount)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the outer class a static CREATOR field, which Android
     * looks up by that name when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CostInfo> {
        override fun createFromParcel(parcel: Parcel): CostInfo {
            return CostInfo(parcel)
        }

        /**
         * The slots start as null and are filled by the framework afterwards.
         */
        override fun newArray(size: Int): Array<CostInfo?> {
            return arrayOfNulls(size)
        }
    }

}
