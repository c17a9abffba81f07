package com.jalrevio.erp.hr.entity

/**
 * String fields default to empty but stay nullable, so callers still need a null check.
 */
data class DayAttendance(// <summary>
//第一次刷卡时间
// </summary>
    val downDt: String? = "",
    val downDtIsRed: Int = 0,
    // <summary>
    // 是否有误，0默认，1正常，2考勤错误
    // </summary>
    val isError: Int = 0,
    // <summary>
    // 是否休息,1休息，0工作日
    // </summary>
    val isRest: Int = 0,
    // <summary>
    //考勤时间
    // </summary>
    val upDt: String? = "",
    val upDtIsRed: Int = 0,
    // <summary>
    // 星期1~7或者 "周一"
    // </summary>
    val weekType: String? = "",
    // <summary>
    // 上下班时间/考勤时间
    // </summary>
    val workDate: String? = ""
)
