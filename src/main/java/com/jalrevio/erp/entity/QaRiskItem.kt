/*
 * Gson-mapped risk entry whose JSON keys differ from its property names: Type_Name becomes
 * subTitle, Memo becomes subUnit, Risk_Num becomes subTotal and Max becomes maxCount.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class QaRiskItem(
    @SerializedName("Id")
    var Id: String?,
    @SerializedName("Quality_Risk_Id")
    var Quality_Risk_Id: String,
    @SerializedName("Type_Name")
    val subTitle:String?,
    @SerializedName("Memo")
    val subUnit:String,
    @SerializedName("Risk_Num")
    var subTotal:String? = "0",
    @SerializedName("Max")
    var maxCount:Int,
    @SerializedName("Type")
    val type:Int = 0):MultiItemEntity{
    /**
     * Returns type, so a multi-type adapter picks each row's layout from the JSON Type field.
     */
    override fun getItemType(): Int = type
}
