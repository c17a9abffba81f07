/*
 * Holds one clue claim record as nullable strings, defaulting checkStatus to "0" and others to
 * empty.
 */
package com.jalrevio.erp.market.entity

data class ClueClaimRecord(
    val checkStatus: String? = "0",
    val createDate: String? = "",
    val csBpmId: String? = "",
    val csCode: String? = "",
    val csFrom: String? = "",
    val csName: String? = "",
    val url: String? = "")
