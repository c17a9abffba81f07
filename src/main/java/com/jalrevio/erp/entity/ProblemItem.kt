/*
 * Describes a problem Gson reads from JSON: when it was created and by whom, what it is, an int
 * flag, and an optional phone number, pictures and rectification requirement. problemType has no
 * annotation, so Gson uses its field name as the key.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class ProblemItem(
        /**
         * 创建时间
         */
        @SerializedName(value = "createDate")
        val createDate: String,
        /**
         * 创建人姓名
         */

        @SerializedName(value = "createUserName")
        val createUserName: String,
        /**
         * 任务描述
         */
        @SerializedName(value = "description")
        val description: String,
        @SerializedName(value = "flag")
        val flag: Int,
        /**
         * 手机号码
         */
        @SerializedName(value = "phoneNumber")
        val phoneNumber: String?,
        @SerializedName(value = "picList")
        val picList: List<Attachment>?,
        /**
         * 整改要求
         */
        @SerializedName(value = "rectifyRequire")
        val rectifyRequire: String?,
        val problemType: String?
)
