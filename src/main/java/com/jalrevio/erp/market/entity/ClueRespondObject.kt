package com.jalrevio.erp.market.entity

/**
 * @desc 线索列表响应
 */
data class ClueRespondObject(val list: List<ClueEntity>?, val total: Int)
