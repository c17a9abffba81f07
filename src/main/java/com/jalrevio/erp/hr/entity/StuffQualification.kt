package com.jalrevio.erp.hr.entity

/**
 * 证书
 * */
data class StuffQualification(
    //证书名称
    val careerName: String = "",
    //部门
    val orgName: String = "",
    //获取证书时间
    val effctiveDate: String = ""
)
