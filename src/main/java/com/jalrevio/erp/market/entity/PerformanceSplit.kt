/*
 * Describes one member's row in a performance split. memberType defaults to 18115 when not given,
 * and the percentages are kept as display strings.
 */
package com.jalrevio.erp.market.entity

data class PerformanceSplit(
        val id: String? = null,
        val memberId: String? = null,
        var memberType: Int = 18115,
        val memberName: String? = null,
        val orgName: String? = null,
        var achievementPercentShow: String? = null,  //业绩百分比
        var costPercentShow: String? = null,  //分摊成本百分比
        var memberDuty: String? = null)  //成员职责
