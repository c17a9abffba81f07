/*
 * One forecast point: a date, read from the JSON key DATE, and its output value.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class ForecastItem(
        @SerializedName("DATE")
        val date: String,//预测值日期
        val outputValue: Float
)
