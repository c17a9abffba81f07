/*
 * Holds a parsed server reply made of a status code, a message and a list of records. Each record
 * describes one person's assignment: project, service type, work type, team and leader.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

class ChangeWorkTypeBean {
    var code: Int = 0
    var msg: String? = null
    var data: MutableList<DataBean>? = null

    /**
     * Gson builds these through the no-arg constructor, so a key missing from the JSON leaves Int
     * fields at 0 and the others null.
     */
    class DataBean {
        /**
         * IdentityCard: 身份证号
         * ProjectCode: 服务码
         * ServiceType: 0-移机，1-装机，2-检修，3-维修,4-拆机
         * TeamId: 小组的ID
         * WorkerType: 小组的代码
         * WorkerId: 小组长ID
         * WorkType: 0-维护，1-小修，2-中修，3-大修
         */

        @SerializedName("CrmName") var crmName: String? = null
        @SerializedName("PersonId") var personId: Int = 0
        @SerializedName("PersonName") var personName: String? = null
        var WorkerType: String? = null
        @SerializedName("ProjectName") var projectName: String? = null
        var SubWorkerType: String? = null
        @SerializedName("PicUrl") var picUrl: String? = null
        var ProjectId: Int = 0
        @SerializedName("ContactMode") var contactMode: String? = null
        @SerializedName("ServiceTypeName") var serviceTypeName: String? = null
        @SerializedName("WorkerTypeName") var workerTypeName: String? = null
        var ServiceType: Int = 0
        var WorkType: Int = 0
        @SerializedName("IdentityCard") var identityCard: String? = null
        var ProjectCode: String? = null
        var LeaderId: Int = 0
        @SerializedName("SubWorkerTypeName") var subWorkerTypeName: String? = null
        @SerializedName("WorkerId") var workerId: String? = null
        var TeamId:Int = 0
        var LeaderType: Any? = null
    }
}
