package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * 公司消息实体类
 */
data class ComMessage(
        @SerializedName("title") val title:String?,
        @SerializedName("content") val content:String?,
        @SerializedName("url") val url:String?)
