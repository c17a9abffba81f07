/*
 * Holds one process record as Gson deserializes it, including a nested list of BuildProcess steps.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * Alternate names let Gson fill the same fields from payloads keyed endDate, Exec_Memo or
 * colorDate.
 */
data class ProcessBean(
    @SerializedName(value = "overdueDays", alternate = arrayOf("endDate")) var overdueDays: String?,
    @SerializedName(value = "info", alternate = arrayOf("Exec_Memo")) var info: String?,
    @SerializedName(value = "color", alternate = arrayOf("colorDate")) var color: Int,
    @SerializedName("processes") var processes: List<BuildProcess>?
)
