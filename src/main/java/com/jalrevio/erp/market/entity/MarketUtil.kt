/*
 * Shares a global registerAuth flag and two clue type codes.
 */
package com.jalrevio.erp.market.entity

object MarketUtil{
    @JvmStatic
    var registerAuth = false

    const val CLUE_PRIVATE = 0

    const val CLUE_CUSTOMER_COOPERATE = 1
}
