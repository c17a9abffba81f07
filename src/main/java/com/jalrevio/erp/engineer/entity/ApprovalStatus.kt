package com.jalrevio.erp.engineer.entity

/**
 * Wraps a single integer flag, isCanEdit, for an approval status.
 */
data class ApprovalStatus(
    val isCanEdit: Int
)
