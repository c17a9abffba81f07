/*
 * Holds one module entry that Gson parses from JSON, filling each field from its primary key or,
 * failing that, an alternate key.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class HomeModuleBean(
    @SerializedName(value = "label",alternate = ["menuName"])
    val moduleName: String? = "",
    @SerializedName("iconClass")
    val picUrl: String? = "",
    @SerializedName(value = "defaulturl",alternate = ["url"])
    val redirectUrl: String? = "",
    @SerializedName(value = "id",alternate = ["menuId"])
    val Module_Id: String,
    val Module_Type: String? = "",
)
