package com.jalrevio.erp.engineer.entity

import androidx.annotation.Keep

@Keep
data class ConstructProcessTrack(
    val endDate:String?,//项目竣工时间
    val colorDate:Int,
    val info:String?,//工程简介
    val priceMethod:String?,//定价方式

    val constructUnit:String?,//建设单位
    val turnkeyUnit:String?,//交钥匙单位
    val supervisoryUnit:String?,//监理单位
    val followUpAuditUnit:String?,//跟进审核单位
    val auditMatchmaker:String?,//审核说客

    val activeStatus:String?,//工程活跃状态
    val position:String?,//位置
    val expectedDate:String?,//预期时间

    val constructContract:String?,//施工合同
    val addendumContract:String?,//补充合同
    val completeInformation:String?,//完成资讯
    val builtDraw:String?,//施工图
    val visa:String?,//签证
    val finalAccount:String?,//决算
    val interStaff:String?,//内勤人员

    val advancementMeasure:String?,//推进措施
    //施工合同至内勤人员七项对应的颜色
    val constructContractColor:Int,
    val addendumContractColor:Int,
    val completeInformationColor:Int,
    val builtDrawColor:Int,
    val visaColor:Int,
    val finalAccountColor:Int,
    val interStaffColor:Int,
)
