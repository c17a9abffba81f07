/*
 * Holds optional creator and project fields; toString joins them and prints "null" for absent
 * ones.
 */
package com.jalrevio.erp.engineer.entity

data class WorkerBlack(
    val creatorMobile: String? = null,
    val creatorName: String? = null,
    val projectName: String? = null
){
    override fun toString(): String {
        return "$projectName" + "上由" +"$creatorName" +"($creatorMobile);"
    }
}
