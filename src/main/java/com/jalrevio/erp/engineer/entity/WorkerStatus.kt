/*
 * Immutable snapshot of a worker's status, safety contact and project, keeping enabled and is_on
 * as Ints.
 */
package com.jalrevio.erp.engineer.entity

data class WorkerStatus(
    val id:String?,
    val enabled:Int,
    val is_on:Int,
    val build_worker_type:String?,
    val safe_name:String?,
    val safe_tel:String?,
    val real_name:String?,
    val project_name:String?,
    val person_id:String?
)
