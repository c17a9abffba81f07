/*
 * Holds the fields of a deposit submission as a Gson data class, mapping snake_case JSON keys onto
 * Kotlin properties through SerializedName.
 */
package com.jalrevio.erp.market.entity

import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName

/**
 * Every field but isMobile is nullable and defaults to null; isMobile defaults to 1, and amount,
 * memo and message keep their property names as JSON keys.
 */
data class DepositForm(
    @SerializedName("info_id")
    val infoId :String? = null,
    @SerializedName("deposit_type")
    val depositType :String? = null,
    @SerializedName("hander_id")
    val handId :String?= null,
    @SerializedName("pay_method")
    val payMethod :String?=null,
    val amount :Double?=null,
    @SerializedName("pay_date")
    val payDate :String?=null,
    @SerializedName("dead_line")
    val deadLine :String?=null,
    @SerializedName("unit_id")
    val unitId :String?=null,
    @SerializedName("bank_name")
    val bankName :String?=null,
    @SerializedName("bank_account")
    val bankAccount :String?=null,
    val memo :String?=null,
    @SerializedName("is_mobile")
    val isMobile :Int =1,
    val message:String? = null,
    @SerializedName("attachment_list")
    val attachmentList:List<Attachment>?=null
    )
