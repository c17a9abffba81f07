/*
 * Carries a deposit guarantee record for Gson; most keys match the property names, and only
 * projectScopename, PeriodDate and deptname are renamed.
 */
package com.jalrevio.erp.market.entity

import com.google.gson.annotations.SerializedName

/**
 * All fields, amounts and dates included, are nullable strings that default to null.
 */
data class DepositGuarantee(
    val infoId: String?=null,
    val infoCode: String?=null,
    val reviewCode: String?=null,
    val reviewId: String?=null,
    val projectName: String?=null,
    val expectAmount: String?=null,
    val orgName: String?=null,
    val customerName: String?=null,
    @SerializedName("projectScopename")
    val projectScopeName: String?=null,
    @SerializedName("PeriodDate")
    val periodDate: String?=null,
    @SerializedName("deptname")
    val deptName: String?=null,
    val defaultTypeId: String?=null,
    val defaultTypeName: String?=null,
    val reviewURL: String?=null
)
