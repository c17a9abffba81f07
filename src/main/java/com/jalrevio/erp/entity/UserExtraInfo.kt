/*
 * Holds optional company and org main line details read from JSON, each null unless supplied.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class UserExtraInfo (

    @SerializedName("companyId")
    val companyId: String? = null,

    @SerializedName("companyName")
    val companyName: String? = null,

    @SerializedName("orgMainLineName")
    val orgMainLineName: String? = null

        )
