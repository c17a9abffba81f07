/*
 * Gson maps risk JSON into this holder; the alternate names let overdueDays, info and color also
 * read from the "endDate", "Exec_Memo" and "colorDate" keys.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class QaRiskSource(

    @SerializedName("Status")
    var Status: String,
    @SerializedName(value = "overdueDays", alternate = ["endDate"])
    var overdueDays: String?,
    @SerializedName( value = "info", alternate = ["Exec_Memo"])
    var info: String?,
    @SerializedName( value = "color", alternate = ["colorDate"])
    var color: String?,
    @SerializedName("riskData")
    val riskData: List<QaRiskItem>?

) {
}
