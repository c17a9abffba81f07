package com.jalrevio.erp.hr.entity

import java.util.ArrayList

class BusinessCardUserInfo {
    /**
     * userId : 1
     * jobNumber : 1
     * userName : test
     * companyName : qwe
     * companyId : 4
     * orgId : 5
     * orgHrId : 6
     * posName : 1
     * orgHrName : 1
     * email : 1
     * postalCode : 1
     * address : 1
     * mobile : 1
     * resumeId : 14
     * versions : [{"id":1,"image":"12121","version":"1213"}]
     */

    var userId: Int = 0
    /**
     * Kept as text, unlike the numeric ids around it, so leading zeros survive.
     */
    var jobNumber: String? = null
    var userName: String? = null
    var companyName: String? = null
    var companyId: Int = 0
    var orgId: Int = 0
    var orgHrId: Int = 0
    var posName: String? = null
    var orgHrName: String? = null
    var email: String? = null
    var postalCode: String? = null
    var address: String? = null
    var mobile: String? = null
    var resumeId: Int = 0
    /**
     * Shares VersionsBean with BusinessCardVersionInfoBean, so both responses parse version
     * entries alike.
     */
    var versions: ArrayList<BusinessCardVersionInfoBean.VersionsBean>? = null
}
