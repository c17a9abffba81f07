package com.jalrevio.erp.hr.entity

/**
 * 专业资格
 * */
data class SpecialCertificate(
    val certName: String = "",
    val certCode: String = "",
    val certEndDate: String = ""
)
