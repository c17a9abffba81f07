/*
 * Carries a staff member's identity, job and department details as nullable strings, each
 * defaulting to an empty string.
 */
package com.jalrevio.erp.hr.entity

/**
 * Every field is a String, including dates and day counts, so callers must parse those values
 * themselves and handle both null and empty values.
 */
data class StuffInformation(
    val entryDate: String? = "",
    val entryDays: String? = "",
    val idCardFlag: String? = "",
    //用户名称
    val idCardName: String? = "",
    //身份证
    val idCardCode: String? = "",
    //称谓
    val jobLevel: String? = "",
    //岗位名称
    val jobName: String? = "",
    //工号
    val jobNumber: String? = "",
    //所在部门
    val orgHrName: String? = "",
    //资格
    val qualificationName: String? = "",
    val resumeId: String? = "",
    val userId: String? = "",
    val userName: String? = "",
    val headUrl: String? = "",
    val idType: String? = "",
    val idTypeName: String? = "",
    val cardTypeCode: String? = "",
    val cardTypeName: String? = ""
)
