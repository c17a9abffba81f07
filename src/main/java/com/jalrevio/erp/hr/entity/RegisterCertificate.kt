package com.jalrevio.erp.hr.entity

/**
 * 注册证书
 * */
data class RegisterCertificate(
    //证书名称
    val certName: String = "",
    //专业
    val certMajor: String = "",
    //是否过期
    val status: String = "",
    //到期日期
    val certEndDate: String = "",
    //证书编号
    val certCode: String? = ""
)
