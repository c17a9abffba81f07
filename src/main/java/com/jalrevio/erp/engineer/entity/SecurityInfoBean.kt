/*
 * Groups the danger, area, safety and save-count results that Gson parses from one response; any
 * of them may be null.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class SecurityInfoBean(
    @SerializedName("dangerRes")
    val dangerScore: DangerScore?,
    @SerializedName("areaRes")
    val areaRes: AreaRes?,
    @SerializedName("safeRes")
    val securityRes: QualityRes?,
    @SerializedName("saveCount")
    val saveCount: SaveCount?
    )
