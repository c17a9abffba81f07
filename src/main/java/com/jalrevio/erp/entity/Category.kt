package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 *
 * 类型
 */
data class Category(@SerializedName("itemName") val itemName:String,
                    @SerializedName("itemType") val itemType:Int,
                    @SerializedName("isNeed") val isNeed:Int,
                    @SerializedName("imageList") val imageList: List<Attachment>?,
                    @SerializedName("otherFileList") val otherFileList: List<Attachment>?)
