package com.jalrevio.erp.engineer.entity

import com.jalrevio.erp.entity.JavaPicture

/**
 * @Description: 作业资质承二实体
 */
data class QualificationInfo(
    val effectiveEnd: String?,
    val effectiveStart: String?,
    val fileList: List<JavaPicture>?,
    val isConfirm: Int,
    val qualificationName: String?
)
