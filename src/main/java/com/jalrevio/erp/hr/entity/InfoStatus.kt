/*
 * Immutable flag, type and URL, defaulting to false and empty strings.
 */
package com.jalrevio.erp.hr.entity

data class InfoStatus(
        val flag: Boolean = false,
        val type: String = "",
        val url: String = ""
)
