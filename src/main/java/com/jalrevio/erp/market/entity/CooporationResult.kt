/*
 * A plain data class holding an optional bill code and bill id.
 */
package com.jalrevio.erp.market.entity

data class CooporationResult(
        var billCode: String? = null,
        var billId: String? = null
)
