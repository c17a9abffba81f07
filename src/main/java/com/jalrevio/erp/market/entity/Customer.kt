/*
 * Holds one customer row with volume counts kept as strings; the two mutable body properties sit
 * outside equals, hashCode and copy.
 */
package com.jalrevio.erp.market.entity

data class Customer(
        val crmId: String? = null,
        val crmName: String? = null,
        val customerNatureName: String? = null,
        val hasAuth:Int = 0,
        val unitStatus: Int = 0,
        val trackVolumeStr:String? = null,//跟进量
        val bidVolumeStr:String? = null,//中标量
        val connectionNumberStr:String? = null//接通量
) {
        var isCluePrivateClick = false//线索公海列表的每个item是否选中展开
        var clueOverlayHeight = -2
}
