/*
 * Gson model for one group of home modules, holding id, label, children and a default url, with
 * defaults for id, label and url.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class ModuleGroupBean(
    @SerializedName("id") val groupId: String? = "",
    @SerializedName("label") val GroupName: String? = "",
    @SerializedName("children") val group: List<HomeModuleBean>?,
    @SerializedName("defaulturl") val url: String? = null
)
