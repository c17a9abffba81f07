/*
 * Holds the Gson-mapped model for one information list item and the five item-style constants. The
 * JSON field listStyleType becomes the multi-item view type, and its values 1 to 5 match the
 * INFORMATION_MULTI_* constants.
 */
package com.jalrevio.erp.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

//资讯item类型

//文字
const val INFORMATION_MULTI_TEXT = 1
//右图
const val INFORMATION_MULTI_RIGHT_IMAGE = 2
//一图
const val INFORMATION_MULTI_BIG_IMAGE = 3
//三图
const val INFORMATION_MULTI_THREE_IMAGE = 4
//视频
const val INFORMATION_MULTI_VIDEO = 5
/**
 * isLiked, likeCount, readCount and isRead are var, so they can change after parsing. The like and
 * read counts are kept as strings, not numbers.
 */
data class InformationEntity(val id: String?,         //id
                             val title: String?,      //title
                             val sendSource: String,  //来源
                             val sourceType: Int,     //来源类型
                             val isRecommend: Int,    //是否是推荐
                             var isLiked: Int?,       //是否被点赞
                             var likeCount: String?,  //点赞数量
                             var readCount: String?,  //阅读数量
                             val topTag: Int,         //是否置顶
                             @SerializedName("listStyleType")
                             val styleType: Int,      //item样式
                             @SerializedName("listStyleTypeContent")
                             val urlList: List<String>?,     //网址集合
                             @SerializedName("redirectUrl")
                             val openUrl: String?,    //跳转链接
                             var isRead:Int = 0)      //是否已读
    : MultiItemEntity {
    /**
     * Returns styleType unchanged. For example, listStyleType 4 yields view type
     * INFORMATION_MULTI_THREE_IMAGE.
     */
    override fun getItemType() = styleType

}
