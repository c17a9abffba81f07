/*
 * Holds an applicant's company, department, position and contact details as mutable properties,
 * each number defaulting to 0 and each text or list to null until assigned.
 */
package com.jalrevio.erp.hr.entity

import com.jalrevio.erp.entity.JavaPicture

class CardApplyUserInfo {
    var companyId: Long = 0

    var companyName: String? = null

    var headImgFiles: List<JavaPicture>? = null

    var deptId: Int = 0

    var deptName: String? = null

    var deptTopName: String? = null

    /**
     * Held as Int here, while CardSubmitBean types isManageFivePlus, wFDeptID and wFDeptHR as
     * String.
     */
    var isManageFivePlus: Int = 0

    var jobLevel: String? = null

    var jobLevelName: String? = null

    var resumeId: Int = 0

    var userId: Int = 0

    var userName: String? = null

    var posId: Int = 0

    var orgId: Int = 0

    var orgName: String? = null

    var posName: String? = null

    var phone: String? = null

    var jobNumber: String? = null

    var parttimePos: String? = null

    var wfdeptID: Int = 0

    var wfdeptHR: Int = 0

    var printDeptName: String? = null
}
