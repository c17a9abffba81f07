/*
 * Certificate detail row: every field but certName defaults to an empty string, and only status
 * can be reassigned.
 */
package com.jalrevio.erp.hr.entity

data class MyCertificateChildBean(
    //展示内容
    val certName: String,
    //公司
    val company: String = "",
    //生效日期
    val effectiveDate: String = "",
    //证书有效期
    val certStartDate: String = "",
    val certEndDate: String = "",
    //专业名称
    val certMajor: String = "",
    //状态
    var status: String = "",
    //证件编号
    val certCode: String? = "",
)
