package com.jalrevio.erp.hr.entity

/**
 * 人事模块工具类
 */
object HRUtil {
    /**
     * 身份证信息是不是错误的
     */
    var isIdCardNormal: Boolean = true
    /**
     * 教育信息是不是错误的
     */
    var isEducationNormal: Boolean = true
    /**
     * 紧急联系人是不是错误的
     */
    var isEmergencyNormal: Boolean = true
    /**
     * 劳动合同是不是错误的
     */
    var isCertificateNormal: String? = null
    /**
     * 异动申请是不是错误的
     */
    var isTransferNormal: Boolean = true
    /**
     * 请假url
     */
    var attendLeaveUrl: String? = ""
    /**
     * 外出url
     */
    var attendTripUrl: String? = ""
    /**
     * 加班申请url
     */
    var attendApplyUrl: String? = ""
    /**
     * 补签申请url
     */
    var attendSignUrl: String? = ""
    /**
     * h5 考勤异常类型key
     */
    const val ATTEND_EXCEPTION_TYPE = "ATTEND_EXCEPTION_TYPE"


    /**
     * 三个维护弹窗页面是否要弹出
     */
    var needShowMaintainDialog: Boolean = false

    /**
     * 三个维护弹窗是不是取消。true取消完善使用别的功能
     */
    var isThreeDialogCancel: Boolean =false
    /**
     * 更新信息url
     */
    var maintainTransferUrl: String= ""
    /**
     * Like maintainTransferUrl, this lives on the shared HRUtil object for the whole process and
     * keeps its last assigned value until reassigned.
     */
    var maintainEduUrl: String= ""
    /**
     * Starts as an empty string, not null, so callers reading it never get null.
     */
    var maintainEmergencyUrl: String= ""
    /**
     * 验证重新验证身份证
     */
    const val VERIFY_ID_CODE = "idcard"
    /**
     * 验证重新验证教育
     */
    const val VERIFY_EDUCATION = "edu"
    /**
     * 验证重新验证紧急联系人
     */
    const val VERIFY_EMERGENCY = "emer"
    /**
     * 验证重新验证异动
     */
    const val VERIFY_TRANSFER = "tran"
}
