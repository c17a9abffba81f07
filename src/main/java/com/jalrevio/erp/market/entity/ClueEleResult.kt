/*
 * Holds an optional check status string, defaulting to null when absent.
 */
package com.jalrevio.erp.market.entity

data class ClueEleResult(val checkStatus: String? = null)
