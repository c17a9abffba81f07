package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

/**
 * count stays the JSON string and is not parsed into a number.
 */
data class WorkerList(
    @SerializedName("count") // JSON 中的名字对应 Kotlin 中的变量名
    val count: String,

    // 接受 "list" 或 "workerlist"
    @SerializedName(value = "list", alternate = ["workerlist"])
    val workerList: List<WorkerItem>,

    @SerializedName("teamName")
    val teamName: String?
)
