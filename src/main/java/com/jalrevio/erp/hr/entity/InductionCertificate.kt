/*
 * Immutable certificate name, code and end date, all defaulting to empty strings.
 */
package com.jalrevio.erp.hr.entity

data class InductionCertificate(
    val certName:String="",
    val certCode:String="",
    val certEndDate:String=""
)
