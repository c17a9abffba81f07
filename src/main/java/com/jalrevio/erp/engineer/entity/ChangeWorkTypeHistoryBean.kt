package com.jalrevio.erp.engineer.entity

class ChangeWorkTypeHistoryBean {

    var code: Int = 0
    var msg: String? = null
    var data: List<DataBean>? = null

    /**
     * Old/New fields pair a work type and sub-type name before and after a change. Dates stay
     * unparsed strings.
     */
    class DataBean {

        var WorkTypeOld: String? = null
        var ProjectName: String? = null
        var SubWorkTypeNameNew: String? = null
        var CreateDate: String? = null
        var ProjectId: Int = 0
        var EndDate: String? = null
        var SubWorkTypeNameOld: String? = null
        var UpdateUser: Int = 0
        var ProjectCode: String? = null
        var IdentityCard: String? = null
        var StartDate: String? = null
        var WorkTypeNew: String? = null
        var UpdateDate: String? = null
        var PersonName: String? = null
        var CreateUser: Int = 0
    }
}
