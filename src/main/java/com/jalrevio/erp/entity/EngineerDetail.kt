package com.jalrevio.erp.entity

// 工程师数据详情：数值、单位和名称
data class EngineerDetail(
    val value:Float,
    val unit:String,
    val name:String
)
