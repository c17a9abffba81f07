/*
 * Wraps one integer, additionalType, with no behaviour of its own.
 */
package com.jalrevio.erp.engineer.entity

data class ResignJudge (
    val additionalType:Int
)
