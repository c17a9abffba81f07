/*
 * Gson-mapped pairing of a team attendance summary with a mutable per-person attendance list.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class WorkerAttendanceObject(
    @SerializedName("kqTeamSummary")
    val summary: TeamAttendanceData,
    @SerializedName("personList")
    val personList: MutableList<PersonAttendance>
)
