/*
 * Wraps a mutable DepositDelayUpload under the key deposit_delay, null by default.
 */
package com.jalrevio.erp.market.entity

data class DepositTempUpload (
    var deposit_delay: DepositDelayUpload?=null,
)
