/*
 * Holds one engineer task row as an immutable record. Its snake_case property names double as the
 * serialized keys, since none are renamed.
 */
package com.jalrevio.erp.entity

/**
 * Only work_stage, role_name and score_text are nullable; the other fields are declared non-null.
 */
data class EngineerTask(
        val color_level: Int,
        val end_date: String,//截止日期
        val project_id: String,//项目id
        val te_work_id: String,//任务id
        val time_info: String,
        val work_item_name: String,//任务名称
        val work_source: String,//工作来源
        val work_stage: String?,//阶段
        val work_status: Int,//工作状态
        val role_name: String?,//角色名称
        val is_write: String,//是否填写内容
        val work_type_id: Int,//工作类型编号
        val work_type: String,//工作类型分类名称
        val is_review: Int,
        val project_work_type: Int,
        val is_new_business:Int,
        val score_text: String?
)
