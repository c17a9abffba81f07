/*
 * Pairs a total, kept as a String, with a nullable list of ReceiptApply entries.
 */
package com.jalrevio.erp.entity

data class ReceiptApplyObject(
    val total: String? = null,
    val list: List<ReceiptApply>? = null
)
