/*
 * Gson maps an engineer's base info and task list into this pair.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class QrEngineerTaskList (
    @SerializedName("base_info")
    var engineer: Engineer,
    @SerializedName("data")
    var taskList: List<EngineerTask>?
)
