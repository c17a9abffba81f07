/*
 * Gson fills this location result with a deadline, info text, color level and areas, alongside
 * shared constants for node types and string location status codes.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * 父节点
 */
const val TYPE_FATHER = 1
/**
 * 子节点
 */
const val TYPE_CHILD = 2

const val LOCATION_STATUS_WAIT_CHECK = "0"

const val LOCATION_STATUS_GOOD = "1"

const val LOCATION_STATUS_NO_GOOD = "2"

data class QrLocation(
    @SerializedName("dead_line")
    var deadLine: String?,
    @SerializedName("info")
    var info: String?,
    @SerializedName("color_level")
    var colorType: Int?,
    @SerializedName("areas")
    val areas: List<Area>?
)
