/*
 * Holds an attendance response with the total count allcount, a count, Data rows, a message and a
 * status code.
 */
package com.jalrevio.erp.engineer.entity

data class AttendanceData(
    val allcount: Int,//总数
    val count: Int,
    val data: List<Data>,
    val msg: String,
    val status: Int
)
