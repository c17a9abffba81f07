/*
 * Bundles a template item for Gson: task and user ids, a title, an approval flag, a save or submit
 * type and optional image attachments.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class TemplateBean(
    @SerializedName("taskId")
    val taskId: String,
    @SerializedName("userId")
    val userId: String,
    //模版标题
    @SerializedName("itemName")
    val itemName: String,
    //是否同意
    @SerializedName("isApprove")
    val isApprove: Int,
    //保存提交类型
    @SerializedName("saveOrSubmit")
    val submitType: Int,
    //图片文件
    @SerializedName("imgList")
    val imgsList: List<Attachment>?
)
