/*
 * Holds an optional list of clue claim records and a total that defaults to zero.
 */
package com.jalrevio.erp.market.entity

data class ClueClaimObject(
    val list: List<ClueClaimRecord>? = null,
    val total: Int = 0,
)
