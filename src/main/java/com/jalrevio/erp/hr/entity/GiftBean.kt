/*
 * Mutable holders for one honour or award record and its image files, filled field by field
 * through setters. Int fields start at 0 and other fields start at null, so a value that never
 * arrived reads the same as zero or empty. Each record keeps its images as a list of nested
 * HonourImgBean objects.
 */
package com.jalrevio.erp.hr.entity

class GiftBean {
    var id: Int = 0
    var tenantId: Int = 0
    var honourId: Int = 0
    var userId: Int = 0
    var honourName: String? = null
    var honourType: String? = null
    var honourTypeName: String? = null
    /**
     * Null when no images were set, otherwise one HonourImgBean per stored file.
     */
    var honourImg: List<HonourImgBean>? = null
    var honourComment: String? = null
    var honourRule: String? = null
    var honourPopup: Int = 0
    var honourPoint: Int = 0
    var honourGetTime: String?=null
    var createTime: String? = null
    var createUser: Int = 0
    var lastUpdateTime: String? = null
    var lastUpdateUser: Int = 0
    var honourIsRanking: Int = 0
    var awardIsReceived: Int = 0
    var honourAward: String? = null
    var honourAwardType: Int = 0
    var honourBlessings: String? = null
    var awardReceivedTime: String? = null
    var dispalyEndTime:String? = null

    /**
     * Describes one stored file, keeping downLoadUrl and url as separate values and linking back
     * through tableName and businessId.
     */
    class HonourImgBean {
        var id: Int = 0
        var fileGroupName: String? = null
        var fileName: String? = null
        var fileCode: String? = null
        var fileSize: Int = 0
        var fileStatus: Int = 0
        var downLoadUrl: String? = null
        var url: String? = null
        var tableName: String? = null
        var businessId: Int = 0
        var sysId: String? = null
        var remark: String? = null
        var tag: String? = null
        var createTime: String? = null
        var createUserId: Int = 0
    }
}
