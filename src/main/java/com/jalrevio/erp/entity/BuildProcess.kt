/*
 * Holds one process step parsed by Gson from JSON; isKeyProcess is an integer, while proportion
 * and endDate stay raw strings.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class BuildProcess(
        @SerializedName("isKeyProcess")
        val isKeyProcess: Int,
        @SerializedName("processName")
        val processName: String?,
        @SerializedName("proportion")
        val proportion: String?,
        @SerializedName("endDate")
        val endDate: String?)
