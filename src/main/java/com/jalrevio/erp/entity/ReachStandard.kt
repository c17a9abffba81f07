/*
 * Holds the values postReachStandard passes to Gson; each field is written under its
 * SerializedName, and type, having none, under its own name.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class ReachStandard(
    @field:SerializedName("locationId")
    val locationId: String?,
    @field:SerializedName("picList")
    val picList: List<Attachment>,
    @field:SerializedName("projectId")
    val projectId: String,
    @field:SerializedName("userId")
    val userId: String,
    @field:SerializedName("workId")
    val workId: String,
    val type: Int,
    @field:SerializedName("remark")
    var remark: String? = null
)
