/*
 * Groups optional area and audit values, every one defaulting to null.
 */
package com.jalrevio.erp.entity

data class ReceiptAddress(
    val areaId: Int? = null,
    val areaName: String? = null,
    val areaType: Int? = null,
    val auditId: Int? = null,
    val auditType: Int? = null,
)
