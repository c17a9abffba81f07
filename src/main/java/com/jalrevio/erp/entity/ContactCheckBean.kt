package com.jalrevio.erp.entity

/**
 * 人脉校验结果（checkGroundContact）：message 非空时需用户确认；type 1 新建，2 更新 contactId
 */
class ContactCheckBean {
    var contactId: String? = null
    var message: String? = null
    var type: Int = 0
}
