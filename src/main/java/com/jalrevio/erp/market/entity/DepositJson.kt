/*
 * Wraps a single DepositForm under the JSON key deposit.
 */
package com.jalrevio.erp.market.entity

data class DepositJson(
    val deposit :DepositForm)
