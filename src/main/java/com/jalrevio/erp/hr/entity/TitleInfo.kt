/*
 * Value holder for a certificate name, status and start date string.
 */
package com.jalrevio.erp.hr.entity

data class TitleInfo(
        val certName: String = "",
        val status: String = "",
        val certStartDate : String = ""
)
