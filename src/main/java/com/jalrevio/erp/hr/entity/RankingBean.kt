/*
 * Holds a ranking result: the current user's own point and rank, plus a nullable list of ranked
 * entries. Each entry carries user and organisation fields and a nullable list of attached image
 * file records.
 */
package com.jalrevio.erp.hr.entity

class RankingBean {

    /**
     * Both values start at 0, so a field that is never set cannot be told apart from a real zero.
     */
    var myHonourPoint = 0
    var myHonourRank = 0

    /**
     * Stays null, not empty, when no list is assigned, so callers must check for null.
     */
    var honourRankListDTOS: List<HonourRankListDTOSBean>? = null

    class HonourRankListDTOSBean {
        var honourPoint = 0
        var orgName: String? = null
        var honourRank = 0
        var userId = 0
        var userName: String? = null

        var headImg: List<HeadImgBean>? =
            null

        class HeadImgBean {
            var id = 0
            var url: String? = null
            var fileCode: String? = null
            var fileName: String? = null
            var fileSize = 0
            var fileStatus = 0
            var tag: String? = null
            var downLoadUrl: String? = null
            var remark: String? = null
            var createTime: String? = null
            var fileGroupName: String? = null
            var businessId = 0
            var tableName: String? = null
            var createUserId = 0
            var sysId: String? = null
        }
    }
}
