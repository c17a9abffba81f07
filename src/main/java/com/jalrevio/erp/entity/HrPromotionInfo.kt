/*
 * Gson-mapped pair of a department position name and post date, both nullable.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class HrPromotionInfo (
    @SerializedName("deptPosName")
    val  deptPosName: String?=null,
    @SerializedName("postDate")
    val  postDate: String?=null,
)
