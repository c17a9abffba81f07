/*
 * Builds the JSON body for a paged engineer-task query. getEngineerTaskRequest starts from a
 * default instance, overwrites six of its fields and serializes it with GsonUtil. user_id is read
 * from SpUtil when the instance is constructed, so USER_ID should be stored before this is called.
 */
package com.jalrevio.erp.entity

import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil

data class EngineerTaskRequest(

        var from_source: Int =- 1,  //任务来源
        var page_index: Int = 1,   //列表页码
        var page_size: Int = 10,//每页任务数
        var project_id: String="" ,//项目id
        var task_attributes: Int = -1,// 任务属性筛选
        var user_id: String = SpUtil.get("USER_ID", "") as String,//用户
        var work_stage: String = "-1",//工作阶段筛选
        var work_status: Int = 0,//工作状态筛选值
        ) {

    companion object {
        fun getEngineerTaskRequest(
                projectId: String,
                from_source: Int,
                page_index: Int,
                task_attributes: Int,
                work_stage: String,
                work_status: Int
        ): String {
            var editRequest = EngineerTaskRequest()
            editRequest.project_id = projectId
            editRequest.from_source = from_source
            editRequest.page_index = page_index
            editRequest.task_attributes = task_attributes
            editRequest.work_stage = work_stage
            editRequest.work_status = work_status
            // page_size keeps its default of 10 and user_id its SpUtil value, because the builder
            // takes no parameter for either.
            return GsonUtil.toJson(editRequest)

        }
    }
}
