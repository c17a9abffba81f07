/*
 * Request body for a guarantee that Gson maps to JSON. The @SerializedName annotations give the
 * snake_case keys, and amount and memo keep their property names. When the form is built in Kotlin
 * without the matching arguments, balanceRate defaults to 0.1, guaranteeFormat to 0 and isMobile
 * to 1.
 */
package com.jalrevio.erp.market.entity

import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName

/**
 * The handId property is written under the key hander_id, so code that reads the JSON must use
 * that key.
 */
data class GuaranteeForm(
        @SerializedName("info_id")
        val infoId:String? = null,
        @SerializedName("guarantee_type")
        val guaranteeType:String? = null,
        @SerializedName("hander_id")
        val handId:String? = null,
        @SerializedName("pay_method")
        val payMethod:String? = null,
        val amount:Double? = null,
        @SerializedName("balance_amount")
        val balanceAmount:Double? = null,
        @SerializedName("pay_date")
        val payDate:String? = null,
        @SerializedName("dead_line")
        val deadLine:String? = null,
        @SerializedName("unit_id")
        val unitId:String? = null,
        @SerializedName("balance_rate")
        val balanceRate:Double = 0.1,
        @SerializedName("guarantee_format")
        val guaranteeFormat:Int = 0,
        val memo: String? = null,
        @SerializedName("is_mobile")
        val isMobile:Int = 1,
        @SerializedName("attachment_list")
        val attachmentList:List<Attachment>? = null
)
