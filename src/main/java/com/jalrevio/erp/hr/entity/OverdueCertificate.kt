/*
 * Immutable data class holding one non-null String property, compared by value.
 */
package com.jalrevio.erp.hr.entity

data class OverdueCertificate(
    val certNameName: String
)
