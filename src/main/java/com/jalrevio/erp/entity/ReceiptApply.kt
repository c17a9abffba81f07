/*
 * Immutable data class whose seven fields are all nullable and default to null, so a caller can
 * set any subset of them by name.
 */
package com.jalrevio.erp.entity

data class ReceiptApply(
    val auditId: String? = null,
    val checkStatus: Int? = null,
    val crmId: String? = null,
    val crmName: String? = null,
    val receptionLeaderAndNum: String? = null,
    val visitDate: String? = null,
    val visitLeaderAndNum: String? = null
)
