/*
 * Immutable construction report record whose first five fields match ConstructForecast, followed
 * by a description, separate file and image attachment lists, report items, nullable sums and a
 * list of forecast items.
 */
package com.jalrevio.erp.entity

data class ConstructReport(
    val endDate: String?,
    val colorDate: Int,
    val info: String?,
    val projectSchedule: Float,
    val projectCurrentValue: String,
    val desc: String?,
    val startFileList: List<Attachment>?,
    val startImgList: List<Attachment>?,
    val reportFileList: List<Attachment>?,
    val reportImgList: List<Attachment>?,
    val processList: List<ReportItem>?,
    val isShow: Int,
    val totalSum: Float?,
    val agreeSum: Float?,
    val porcess: String?,
    val type: String?,
    val percent: Float?,
    val content: String?,
    val completeList: List<ForecastItem>?
)
