package com.jalrevio.erp.engineer.entity

/**
 * @Description: 离职原因
 */
data class ResignReason (
    val reasonName:String,
    val reasonId:String
)
