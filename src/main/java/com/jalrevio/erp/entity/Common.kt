/*
 * Immutable holder of four nullable strings whose Gson annotations pin each JSON key to its
 * property name.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class Common(
    @SerializedName("applyId") val applyId: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("redirectUrl") val redirectUrl: String?,
    @SerializedName("use") val use: String?
)
