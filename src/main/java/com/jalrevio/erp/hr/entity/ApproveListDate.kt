/*
 * Models one approval workflow record that Gson parses: its start and end times, workflow name,
 * user name, and the node list under the DataSource key. Each DataSourceBean is one workflow node
 * with its actor, timing, result and key-node flag. Properties without @SerializedName depend on
 * their own names matching the JSON keys exactly.
 */
package com.jalrevio.erp.hr.entity

import com.google.gson.annotations.SerializedName

/**
 * Property names match the JSON keys exactly, casing included, unless @SerializedName gives the key.
 */
class ApproveListDate {

    /**
     * StartTime : 2018-05-24 06:50:44
     * WorkflowName : 新建请假 - 线上员工
     * EndTime :
     * DataSource : [{"ActorTokenId":"8004","ActorId":"","CreateTime":"2018/5/24 6:50:44","ActorName":"","DoTime":"","NodeId":"Node_1","NodeName":"初始状态","DoDesc":"","node_type":"1","IsKeyNode":1,"DoResult":"start","WorkFlowID":"baa82d6e-0c35-4286-bbae-6c2553f4c3c2"},{"ActorTokenId":"","ActorId":"","CreateTime":"","ActorName":"","DoTime":"","NodeId":"Node_2","NodeName":"提交","DoDesc":"","node_type":"2","IsKeyNode":0,"DoResult":"","WorkFlowID":""},{"ActorTokenId":"0691","ActorId":"","CreateTime":"","ActorName":"","DoTime":"","NodeId":"Node_4","NodeName":"分厂主管审批","DoDesc":"","node_type":"3","IsKeyNode":0,"DoResult":"","WorkFlowID":""}]
     * UserName :
     */

    var StartTime: String? = null
    var WorkflowName: String? = null
    var EndTime: String? = null
    var UserName: String? = null
    /**
     * Uses a camel-case property name while still reading the capitalised DataSource key, and
     * stays null when that key is absent.
     */
    @SerializedName("DataSource") var dataSource: List<DataSourceBean>? = null

    class DataSourceBean {
        /**
         * ActorTokenId : 8004
         * ActorId :
         * CreateTime : 2018/5/24 6:50:44
         * ActorName :
         * DoTime :
         * NodeId : Node_1
         * NodeName : 初始状态
         * DoDesc :
         * node_type : 1
         * IsKeyNode : 1
         * DoResult : start
         * WorkFlowID : baa82d6e-0c35-4286-bbae-6c2553f4c3c2
         */

        var ActorTokenId: String? = null
        var ActorId: String? = null
        @SerializedName("CreateTime") var createTime: String? = null
        @SerializedName("ActorName") var actorName: String? = null
        @SerializedName("DoTime") var doTime: String? = null
        var NodeId: String? = null
        @SerializedName("NodeName") var nodeName: String? = null
        @SerializedName("DoDesc") var doDesc: String? = null
        var node_type: String? = null
        /**
         * This is an Int because the sample JSON sends a number here, unlike the other fields. It
         * stays 0 when the key is missing, so a missing value and a real 0 look the same.
         */
        var IsKeyNode: Int = 0
        @SerializedName("DoResult") var doResult: String? = null
        var WorkFlowID: String? = null
    }
}
