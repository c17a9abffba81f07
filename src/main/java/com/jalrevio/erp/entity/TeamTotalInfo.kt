/*
 * Carries team totals parsed by Gson: workers in and out, waiting workers, counts per trade, exit
 * applications, and the attendance rate, workdays and overtime hours.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * Rate, day and hour figures are nullable strings, so callers must parse them before doing any
 * arithmetic. Every count is a non-null Int.
 */
data class TeamTotalInfo(

    @SerializedName("workerInCount")
    var workerInCount: Int,

    @SerializedName("workerOutCount")
    var workerOutCount: Int,

    /**
     * 出勤率
     */
    @SerializedName("attendanceRate")
    var attendanceRate: String?,

    /**
     * 出勤天数
     */
    @SerializedName("workDays")
    var workDays: String?,

    /**
     * 加班时长
     */
    @SerializedName("overWorkHours")
    var overWorkHours: String?,

    @SerializedName("waitWorkerCount")
    var waitWorkerCount: Int = 0,

    /**
     * 木工数
     */
    @SerializedName("woodWorkerCount")
    var woodWorkerCount: Int,

    /**
     * 瓦工数
     */
    @SerializedName("tileWorkerCount")
    var tileWorkerCount: Int,

    /**
     * 漆工数
     */
    @SerializedName("paintWorkerCount")
    var paintWorkerCount: Int,

    /**
     * 水电数
     */
    @SerializedName("hydropowerWorkerCount")
    var hydropowerWorkerCount: Int,

    /**
     * 灵活工数
     */
    @SerializedName("generalWorkerCount")
    var generalWorkerCount: Int,

    /**
     * 待退场申请数量
     */
    @SerializedName("applyPreExitWorkerCount")
    var applyPreExitWorkerCount: Int = 0
)
