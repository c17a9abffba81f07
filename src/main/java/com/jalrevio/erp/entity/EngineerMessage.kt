package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

// 工程师消息数据：任务总数和项目列表
data class EngineerMessage(
    @SerializedName("sum_count")
    val taskCount:Int,
    @SerializedName("project_list")
    val engineerList:List<EngineerMessageInfo>?
)
