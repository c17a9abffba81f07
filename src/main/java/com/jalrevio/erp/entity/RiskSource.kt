/*
 * Holds one risk-source record; detail_list supplies the group rows of its expandable list.
 */
package com.jalrevio.erp.entity

/**
 * warnscore defaults to 0 when omitted.
 */
data class RiskSource(
    val endDate: String?, val colorDate: Int, val info: String?, val reportImgList: List<Attachment>?,
    val content: String?, val warnscore: Int = 0, val detail_list: List<RiskSourceFather>, val securityId: String?)
