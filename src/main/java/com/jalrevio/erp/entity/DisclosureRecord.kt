package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

// 记录数据，含图片列表和附件列表
data class DisclosureRecord(
    @SerializedName(value = "record_time", alternate = arrayOf("hrDate"))
    val recordTime: String,
    @SerializedName(value = "recorder", alternate = arrayOf("username"))
    val recorder: String,
    @SerializedName(value = "attach_img_list", alternate = arrayOf("imgList"))
    val imgList:List<Attachment>?,
    @SerializedName(value = "status")
    val status: String,
    @SerializedName(value = "attach_list")
    val fileList:List<Attachment>?,
    @SerializedName(value = "holidayType")
    val holiday: String?
)
