/*
 * Holds a parsed server reply whose data list records changes to a person's work type on a
 * project. Each record has old and new type names, dates, and the creating and updating users.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

class ChangeWorkTypeHistoryBean {

    var code: Int = 0
    var msg: String? = null
    var data: MutableList<DataBean>? = null

    class DataBean {

        @SerializedName("WorkTypeOld") var workTypeOld: String? = null
        @SerializedName("ProjectName") var projectName: String? = null
        @SerializedName("SubWorkTypeNameNew") var subWorkTypeNameNew: String? = null
        @SerializedName("CreateDate") var createDate: String? = null
        /**
         * Unannotated fields like this one are bound by their exact property name, and missing
         * keys keep 0 or null.
         */
        var ProjectId: Int = 0
        var EndDate: String? = null
        @SerializedName("SubWorkTypeNameOld") var subWorkTypeNameOld: String? = null
        var UpdateUser: Int = 0
        var ProjectCode: String? = null
        var IdentityCard: String? = null
        var StartDate: String? = null
        @SerializedName("WorkTypeNew") var workTypeNew: String? = null
        var UpdateDate: String? = null
        var PersonName: String? = null
        var CreateUser: Int = 0
    }
}
