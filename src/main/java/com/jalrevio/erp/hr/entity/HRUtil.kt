/*
 * Keeps HR state in a single object for the whole process, so every caller reads and writes the
 * same values. Each value is a private var behind a get/is method and a set method. The object
 * also holds const keys. Nothing here saves the values, so each one goes back to its default when
 * the process restarts, and getters return those defaults until a caller sets them.
 */
package com.jalrevio.erp.hr.entity

/**
 * 人事模块工具类（各值由 get/is/set 方法读写）
 */
object HRUtil {
    /**
     * 身份证信息是不是错误的
     */
    private var idCardNormal: Boolean = true
    /**
     * Starts true, so it reports normal until setIdCardNormal(false) is called, and the other
     * Boolean flags below work the same way.
     */
    fun isIdCardNormal() = idCardNormal
    fun setIdCardNormal(value: Boolean) { idCardNormal = value }
    /**
     * 教育信息是不是错误的
     */
    private var educationNormal: Boolean = true
    fun isEducationNormal() = educationNormal
    fun setEducationNormal(value: Boolean) { educationNormal = value }
    /**
     * 紧急联系人是不是错误的
     */
    private var emergencyNormal: Boolean = true
    fun isEmergencyNormal() = emergencyNormal
    fun setEmergencyNormal(value: Boolean) { emergencyNormal = value }
    /**
     * 劳动合同是不是错误的
     */
    private var certificateNormal: String? = null
    /**
     * Unlike its Boolean siblings, this holds text and returns null until set, so callers must
     * check for null and compare strings.
     */
    fun isCertificateNormal() = certificateNormal
    fun setCertificateNormal(value: String?) { certificateNormal = value }
    /**
     * 异动申请是不是错误的
     */
    private var transferNormal: Boolean = true
    fun isTransferNormal() = transferNormal
    fun setTransferNormal(value: Boolean) { transferNormal = value }
    /**
     * 请假url
     */
    private var attendLeaveUrl: String? = ""
    /**
     * Starts as an empty string, so null is returned only after null is passed to the setter.
     */
    fun getAttendLeaveUrl() = attendLeaveUrl
    fun setAttendLeaveUrl(value: String?) { attendLeaveUrl = value }
    /**
     * 外出url
     */
    private var attendTripUrl: String? = ""
    fun getAttendTripUrl() = attendTripUrl
    fun setAttendTripUrl(value: String?) { attendTripUrl = value }
    /**
     * 加班申请url
     */
    private var attendApplyUrl: String? = ""
    fun getAttendApplyUrl() = attendApplyUrl
    fun setAttendApplyUrl(value: String?) { attendApplyUrl = value }
    /**
     * 补签申请url
     */
    private var attendSignUrl: String? = ""
    fun getAttendSignUrl() = attendSignUrl
    fun setAttendSignUrl(value: String?) { attendSignUrl = value }
    /**
     * h5 考勤异常类型key
     */
    const val ATTEND_EXCEPTION_TYPE = "ATTEND_EXCEPTION_TYPE"


    /**
     * 三个维护弹窗页面是否要弹出
     */
    private var needShowMaintainDialog: Boolean = false
    /**
     * Starts false, so the dialog pages stay hidden until a caller sets this to true.
     */
    fun getNeedShowMaintainDialog() = needShowMaintainDialog
    fun setNeedShowMaintainDialog(value: Boolean) { needShowMaintainDialog = value }

    /**
     * 三个维护弹窗是不是取消。true取消完善使用别的功能
     */
    private var threeDialogCancel: Boolean = false
    /**
     * True means the user cancelled the three dialogs to go on to other features.
     */
    fun isThreeDialogCancel() = threeDialogCancel
    fun setThreeDialogCancel(value: Boolean) { threeDialogCancel = value }
    /**
     * 更新信息url
     */
    private var maintainTransferUrl: String = ""
    fun getMaintainTransferUrl() = maintainTransferUrl
    fun setMaintainTransferUrl(value: String) { maintainTransferUrl = value }
    /**
     * These URL fields are non-null Strings, so Kotlin rejects null from Kotlin callers and throws
     * for a null from Java.
     */
    private var maintainEduUrl: String = ""
    fun getMaintainEduUrl() = maintainEduUrl
    fun setMaintainEduUrl(value: String) { maintainEduUrl = value }
    private var maintainEmergencyUrl: String = ""
    fun getMaintainEmergencyUrl() = maintainEmergencyUrl
    fun setMaintainEmergencyUrl(value: String) { maintainEmergencyUrl = value }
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
