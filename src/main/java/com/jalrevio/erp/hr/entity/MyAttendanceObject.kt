/*
 * Carries attendance counts plus three nullable record lists, whose JSON keys SerializedName maps
 * to the names ending in Dtos.
 */
package com.jalrevio.erp.hr.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-arg constructor exists.
 */
data class MyAttendanceObject(
    val allNumber: Int? = 0,
    val errorNumber: Int? = 0,
    val errorProcessedNumber: Int? = 0,
    @SerializedName("userAllListDtos")
    val userAllList: List<DayAttendance>? = null,
    @SerializedName("userErrorListDtos")
    val userErrorList: List<AttendanceException>? = null,
    @SerializedName("userErrorProcessedListDtos")
    val userErrorProcessedList: List<AttendanceException>? = null
)
