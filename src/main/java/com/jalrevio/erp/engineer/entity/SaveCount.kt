package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

/**
 * 面试待办事项数量
 * inspecCount:"" 劳动保护检查数量
 * interviewCount:"" 面试待办数量
 */
data class SaveCount(
    @SerializedName("inspecCount")
    var inspectCount:String?, // 劳动保护检查数量
    @SerializedName("interviewCount")
    var interviewCount:String?, // 面试待办数量
    @SerializedName("warehouseCount")
    val warehouseCount:String? = null // 待签出库数
)
