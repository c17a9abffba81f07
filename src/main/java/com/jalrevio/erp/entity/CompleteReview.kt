/*
 * Immutable value with nullable text, date and attachment list, plus a colorDate that is a
 * non-null Int.
 */
package com.jalrevio.erp.entity

data class CompleteReview(
    val endDate: String?,
    val colorDate: Int,
    val info: String?,
    val fileList: List<Attachment>?
)
