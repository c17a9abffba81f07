/*
 * Wraps a check summary: total, closed and unclosed counts as strings, plus the CheckStatistic
 * records parsed from "list".
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class CheckStatisticObject(
        @SerializedName("allCount")
        val allCount: String?,
        @SerializedName("closedCount")
        val closedCount: String?,
        @SerializedName("unclosedCount")
        val unclosedCount: String?,
        @SerializedName("list")
        val checkList: List<CheckStatistic>)
