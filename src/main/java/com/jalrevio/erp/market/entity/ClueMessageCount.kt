package com.jalrevio.erp.market.entity

/**
 * @desc 线索信息数据统计
 */
data class ClueMessageCount(
        val notDistributedClueCount: String? = null,// 未分配线索
        val privateClueCount: String? = null,// 私海线索
        val publicClueCount: String? = null,// 公海线索
        val subClueCount: String? = null// 下属线索
)
