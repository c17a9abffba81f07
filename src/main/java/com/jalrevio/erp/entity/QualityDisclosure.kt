/*
 * Gson maps this quality disclosure summary, which carries progress totals and completion counts,
 * a deadline, a color level, the work stage and status, and the father items listed under
 * "detail_list".
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class QualityDisclosure(
    //进度总数
    @SerializedName("total_count")
    val totals: Int,
    //完成总数
    @SerializedName("comp_count")
    val completeNum: Int,
    //截止日期
    @SerializedName("dead_line")
    val deadLine: String,
    //颜色
    @SerializedName("color_level")
    val colorLevel: Int,

    //内容
    @SerializedName("info")
    val info: String,
    @SerializedName("work_status")
    val workStatus: Int,
    //工作阶段
    @SerializedName("work_stage")
    val workStage: String,
    //是否完成 0-没完成，1-完成
    @SerializedName("is_complete")
    val isComplete: Int,

    @SerializedName("detail_list")
    val fatherItems: List<QualityItemFather>
)
