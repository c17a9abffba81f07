package com.jalrevio.erp.main.bean

import androidx.annotation.Keep

/**
 * Changing unReadCount or cornerMark changes equals and hashCode, so don't change them while the
 * object is a key in a hash map or set.
 */
@Keep
data class MenuEntity(
    val id: String?, //   id

    val label: String?, //   名字

    val order: Int,  //排序

    val defaulturl: String?,        // 请求链接

    val iconClass: String?,    //  图标

    val newTag: Int = 0,    //  标记类型 0-数字角标，1-小红点

    var unReadCount: Int = 0,   //数量

    var cornerMark: String? = null,   //角标

)
