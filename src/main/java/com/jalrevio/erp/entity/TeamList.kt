/*
 * Gson fills this with a list of team records and an integer count.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class TeamList(

    @SerializedName("list")
        var list: MutableList<TeamInfo>?,

    @SerializedName("count")
        var count: Int
)
