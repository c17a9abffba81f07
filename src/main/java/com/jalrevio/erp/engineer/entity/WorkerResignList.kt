/*
 * Gson-mapped page of resignation candidates; the worker array is accepted under either "list" or
 * "workerlist".
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class WorkerResignList(
    @SerializedName("count")
    val count: String,

    @SerializedName(value = "list", alternate = ["workerlist"])
    val workerList: List<WorkerResign>,

    @SerializedName("teamName")
    val teamName: String?
)
