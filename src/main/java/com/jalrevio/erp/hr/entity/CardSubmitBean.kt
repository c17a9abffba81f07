/*
 * Carries a card request's applicant, department, position, pickup, printing, posting and check
 * fields as mutable properties with 0 or null defaults, so a partly filled instance is still
 * valid.
 */
package com.jalrevio.erp.hr.entity

import com.jalrevio.erp.entity.JavaPicture

class CardSubmitBean {
    var cardAll: Int = 0

    var code: String? = null

    var costType: Int = 0

    var createTime: String? = null

    var createUser: String? = null

    var createUserName: String? = null

    var deptId: Int = 0

    var deptName: String? = null

    var deptTopName: String? = null

    var headImgFiles: List<JavaPicture>? = null

    /**
     * Typed as String here, unlike the Int flag of the same name in CardApplyUserInfo, so values
     * need converting between the two.
     */
    var isManageFivePlus: String? = null

    var jobLevel: String? = null

    var jobLevelName: String? = null

    var orgId: Int = 0


    var orgName: String? = null

    var parttimePos: String? = null

    var phone: String? = null

    var wFDeptID: String? = null

    var wFDeptHR: String? = null

    var posId: Int = 0

    var posName: String? = null

    var remark: String? = null

    var resumeId: Int = 0

    var userId: Int = 0

    var userName: String? = null

    var id: Int = 0

    /**
     * The name starts with get, so Kotlin's generated Java accessor is getGetLocation.
     */
    var getLocation: String? = null

    var getLocationName: String? = null

    var printPosName: String? = null

    var printPosType: String? = null

    var postDate: String? = null

    var isPost: Int = 0

    var printDeptName: String? = null

    var checkStatus: Int = 0
}
