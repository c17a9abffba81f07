/*
 * Immutable record of a construction forecast together with its list of forecast items.
 */
package com.jalrevio.erp.entity

data class ConstructForecast(
    val endDate: String?,
    val colorDate: Int,
    val info: String?,
    val projectSchedule: Float,
    val projectCurrentValue: String,
    val completelist: List<ForecastItem>?
)
