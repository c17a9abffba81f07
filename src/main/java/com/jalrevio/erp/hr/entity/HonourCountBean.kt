/*
 * Mutable holder for a user's honour summary (count, point total, received flag) and a nullable
 * list of per-honour records, each of which may carry a list of image file records. Every field
 * defaults to zero, false or null, so an instance starts empty and is filled in afterwards.
 */
package com.jalrevio.erp.hr.entity

class HonourCountBean {
    var honourCount: Int = 0
    var totalPoints: Int = 0
    var awardIsReceived: Boolean = false
    /**
     * Stays null, not empty, until assigned, so check it before iterating.
     */
    var hrHonourUserDTOS: List<HrHonourUserDTOSBean>? = null

    class HrHonourUserDTOSBean {
        var honourId: Int = 0
        var userId: Int = 0
        var id: Int = 0
        var tenantId: Int = 0
        var createTime: String? = null
        var createUser: Int = 0
        var lastUpdateTime: String? = null
        var lastUpdateUser: Int = 0
        var dispalyEndTime: String? = null
        var honourIsRanking: Int = 0
        var honourGetYear: String? = null
        var honourName: String? = null
        var honourType: String? = null
        var honourAward: String? = null
        var honourAwardType: Int = 0
        var honourRule: String? = null
        var honourPoint: Int = 0
        var honourPopup: Int = 0
        /**
         * An Int here, unlike the outer class's Boolean awardIsReceived.
         */
        var awardIsReceived: Int = 0
        var awardReceivedTime: String? = null
        var honourComment: String? = null
        var honourBlessings: String? = null
        var honourGetTime: String? = null
        /**
         * Null by default; each entry describes one stored file.
         */
        var honourImg: List<HonourImgBean>? = null

        class HonourImgBean {
            var id: Int = 0
            var sysId: String? = null
            var tag: String? = null
            var fileGroupName: String? = null
            var fileName: String? = null
            var fileCode: String? = null
            var url: String? = null
            var downLoadUrl: String? = null
            var fileSize: Int = 0
            var tableName: String? = null
            var businessId: Int = 0
            var fileStatus: Int = 0
            var createUserId: Int = 0
            var createTime: String? = null
            var remark: String? = null
        }
    }
}
