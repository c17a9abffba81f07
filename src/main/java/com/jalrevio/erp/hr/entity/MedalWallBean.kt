/*
 * Groups user honour records under one honourGetYear string, each record listing its image file
 * records. The structure matches MedalMapBean's nested classes, plus honourTypeName per record,
 * but the classes are separate types, so one cannot be assigned to the other.
 */
package com.jalrevio.erp.hr.entity

class MedalWallBean {
    /**
     * Each nested record also has its own honourGetYear; nothing here keeps the two equal.
     */
    var honourGetYear: String? = null
    var hrHonourUserDTOS: List<HrHonourUserDTOSBean>? = null

    class HrHonourUserDTOSBean {
        var id: Int = 0
        var userId: Int = 0
        var honourId: Int = 0
        var honourGetTime: String? = null
        var honourAward: String? = null
        var awardIsReceived: Int = 0
        var honourName: String? = null
        var honourType: String? = null
        var awardReceivedTime: String? = null
        var honourPoint: Int = 0
        var honourRule: String? = null
        var honourBlessings: String? = null
        var honourComment: String? = null
        var honourGetYear: String? = null
        var honourPopup: Int = 0
        var honourAwardType: Int = 0
        var honourIsRanking : Int = 0
        var dispalyEndTime: String? = null
        var createUser: Int = 0
        var createTime: String? = null
        var lastUpdateUser: Int = 0
        var lastUpdateTime: String? = null
        var tenantId: Int = 0
        var honourImg: List<HonourImgBean>? = null
        /**
         * Present only in this record class, not in MedalMapBean's record class of the same name.
         */
        var honourTypeName : String? = null

        /**
         * Nested, not inner, so image records can be created without an enclosing record.
         */
        class HonourImgBean {
            var id: Int = 0
            var createTime: String? = null
            var createUserId: Int = 0
            var downLoadUrl: String? = null
            var fileCode: String? = null
            var fileGroupName: String? = null
            var fileName: String? = null
            var fileSize: Int = 0
            var fileStatus: Int = 0
            var url: String? = null
            var remark: String? = null
            var sysId: String? = null
            var tag: String? = null
            var tableName: String? = null
            var businessId: Int = 0
        }
    }
}
