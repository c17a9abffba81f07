/*
 * Summary of one business-trip application: id, code, check status, reason and time.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

data class BusinessTrip (
    val applyId: String,
    val applyCode: String?,
    val checkStatus: Int,
    val travelReason: String?,
    val travelTime: String?
)
