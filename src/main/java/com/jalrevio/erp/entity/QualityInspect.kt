package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * 质量问题信息
 * */
data class QualityInspect(
    //分配人员id
    @SerializedName("assignId") var assignId: String? = null,
    //棕单位指派
    @SerializedName("assignerType") var assignerType: Int? = null,
    //棕进展期限
    @SerializedName("deadLine") var deadLine: String? = null,
    //位置
    @SerializedName("locationId") val locationId:String?,
    //问题实体内容
    @SerializedName("picList") val picList:List<Attachment>,
    //标题
    @SerializedName("problemDesc") var problemDesc:String?=null,
    //单位指派才会存在值
    @SerializedName("problemId") var problemId:String? = null,
    //归属项目id
    @SerializedName("projectId") val projectId:String,
    //整改说明
    @SerializedName("rectifyDesc") val rectifyDesc:String,
    //默认 1代表待整改
    @SerializedName("status") val status: Int = 1,
    //用户id
    @SerializedName("userId") val userId:String,
    //工序集合
    @SerializedName("workId") val workId:String,
    //质量问题类型
    val type:Int,
    //严重级别
    val seriousLevel:Int
)
