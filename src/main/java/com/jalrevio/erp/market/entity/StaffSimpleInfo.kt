/*
 * Wraps one optional string value, bmfzr, which defaults to null.
 */
package com.jalrevio.erp.market.entity

data class StaffSimpleInfo(
        val bmfzr: String? = null
)
