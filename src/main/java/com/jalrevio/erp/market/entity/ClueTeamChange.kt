/*
 * Holds one team-change record decoded by Gson, where every field is nullable so a missing JSON
 * key leaves null.
 */
package com.jalrevio.erp.market.entity

import com.google.gson.annotations.SerializedName

data class ClueTeamChange(
    @SerializedName("changeTime") val changeTime: String?,
    val content: String? = null,
    val method: String? = null,
    val orgName: String? = null,
    val teamMember: String? = null,
    val teamMemberName: String? = null
)
