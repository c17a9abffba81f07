/*
 * Plain holder for a relative's name, phone and relation, each nullable.
 */
package com.jalrevio.erp.engineer.entity

data class KinInfo(
    val relativesName:String?,
    val relativesPhone: String?,
    val relativesRelation:String?
)
