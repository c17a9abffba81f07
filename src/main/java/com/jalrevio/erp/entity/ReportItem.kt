/*
 * Immutable report row holding a name, progress text, float amount and two Int values.
 */
package com.jalrevio.erp.entity

data class ReportItem(
    val name: String,
    val progress: String,
    val amount: Float,
    val isStar: Int,
    val IsYQ: Int
)
