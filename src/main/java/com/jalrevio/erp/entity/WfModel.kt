/*
 * Plain holder of nullable ids and text; projectId accepts any type.
 */
package com.jalrevio.erp.entity

data class WfModel(
    val code: String? = null,
    val deptID: Int? = null,
    val keyID: Int? = null,
    val otherInfo: String? = null,
    val projectId: Any? = null
)
