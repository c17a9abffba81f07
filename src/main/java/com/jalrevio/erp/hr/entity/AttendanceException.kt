/*
 * Holds one attendance exception for a work date, with its times, solution and red-highlight
 * flags.
 */
package com.jalrevio.erp.hr.entity

import com.google.gson.annotations.SerializedName

data class AttendanceException(
        val endDtTime: String? = "",
        @SerializedName(value = "errorType", alternate = ["signingType"])
        val errorType: Int =0,
        val solution: String?="",
        val startDtTime: String?="",
        val workDate: String? = "",
        val  endDtTimeIsRed:Int=0,
        val  startDtTimeIsRed:Int=0
)
