/*
 * Bundles user, work, project and status strings with a nullable riskData list of QaRiskItem,
 * using the Gson key names.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class QaRiskJson(
    @SerializedName("UserId")
    var UserId:String,
    @SerializedName("WorkId")
    var WorkId:String,
    @SerializedName("ProjectId")
    var ProjectId:String,
    @SerializedName("Status")
    var Status:String,
    @SerializedName("riskData")
    val riskData:List<QaRiskItem>?)
