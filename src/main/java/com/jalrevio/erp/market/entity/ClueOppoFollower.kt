package com.jalrevio.erp.market.entity

import com.google.gson.annotations.SerializedName

/**
 * @desc 项目跟进记录
 */
data class ClueOppoFollower(
        @SerializedName("followCode")
        val followCode: String?,
        @SerializedName("followContent")
        val followInfo: String?,
        @SerializedName("followTime")
        val followTime: String?,
        @SerializedName("followTimeString")
        val followTimeString: String?,
        @SerializedName("followType")
        val followType: String?,
        @SerializedName("followTypeName")
        val followTypeName: String?,
        @SerializedName("followUser")
        val followUser: String?,
        @SerializedName("followUserName")
        val followUserName: String?,
        @SerializedName("opportunityId")
        val opportunityId: String?,
        @SerializedName("url")
        val url: String?)
