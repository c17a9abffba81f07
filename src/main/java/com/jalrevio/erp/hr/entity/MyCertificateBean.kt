/*
 * Groups a list of certificate child entries under an integer type.
 */
package com.jalrevio.erp.hr.entity

data class MyCertificateBean(
    //分类
    val type: Int,
    val childList: List<MyCertificateChildBean>
)
