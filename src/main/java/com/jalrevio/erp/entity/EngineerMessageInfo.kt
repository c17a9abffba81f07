/*
 * Holds one project's task summary as Gson reads it from JSON, with a count and an info string for
 * each of three task groups.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin names differ from some JSON keys: nearTaskCount and nearTaskInfo are read from
 * start_count and start_info, so a changed SerializedName value stops those fields from being
 * filled.
 */
data class EngineerMessageInfo(
    @SerializedName("project_name")
    val projectName: String?,
    @SerializedName("new_count")
    val newTaskCount: Int,
    @SerializedName("new_info")
    val newTaskInfo: String?,
    @SerializedName("start_count")
    val nearTaskCount: Int,
    @SerializedName("start_info")
    val nearTaskInfo: String?,
    @SerializedName("over_count")
    val overTaskCount: Int,
    @SerializedName("over_info")
    val overTaskInfo: String?
)
