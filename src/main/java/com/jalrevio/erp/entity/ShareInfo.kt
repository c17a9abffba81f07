/*
 * Share payload pairing text with a url, mapped by Gson from JSON keys "text" and "url".
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class ShareInfo(
    @SerializedName("text") val text: String?,
    @SerializedName("url") val url: String?,
)
