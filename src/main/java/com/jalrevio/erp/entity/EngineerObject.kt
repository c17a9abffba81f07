/*
 * Carries the filters and paging for an engineer project query, set one field at a time and turned
 * into JSON by Gson.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var that defaults to null, so callers set only the filters they
 * need, and Gson's default settings leave null properties out of the JSON. Flags are Int, not
 * Boolean. Several names differ from their keys: keyWords is sent as project_name_code, isRushWork
 * as is_over_time and isCityMark as is_perfect.
 */
data class EngineerObject(
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("project_name_code")
    var keyWords: String? = null,
    @SerializedName("page_index")
    var pageIndex: Int? = null,
    @SerializedName("page_size")
    var pageSize: Int? = null,
    @SerializedName("work_stage")
    var workStage: String? = null,
    @SerializedName("risk_type")
    var riskType: String? = null,
    @SerializedName("risk_color")
    var riskColor: String? = null,
    @SerializedName("project_state")
    var projectState: String? = null,
    @SerializedName("is_key")
    var isImportant: Int? = null,
    @SerializedName("is_over_time")
    var isRushWork: Int? = null,
    @SerializedName("is_perfect")
    var isCityMark: Int? = null,
    @SerializedName("is_epc")
    var isEpc: Int? = null,
    @SerializedName("city_name")
    var cityName: String? = null,
    @SerializedName("has_camera")
    var hasCamera: Int? = null,
    @SerializedName("is_map_mode")
    var isMapMode: Int? = null
)
