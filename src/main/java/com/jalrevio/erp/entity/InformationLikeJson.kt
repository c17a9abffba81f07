/*
 * Bundles an id, job number and numeric source type, each nullable.
 */
package com.jalrevio.erp.entity

data class InformationLikeJson(
    val id: String?,
    val jobNumber: String?,
    val sourceType: Int?
)
