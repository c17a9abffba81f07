/*
 * Gson fills this with one page of results: total and pageSize as strings, pageIndex as an int,
 * and the JSON list into peopleList.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import com.jalrevio.erp.engineer.entity.SearchBase
import com.google.gson.annotations.SerializedName

data class SinglePeopleList(
    @SerializedName("total")
    var total: String?,
    @SerializedName("pageSize")
    var pageSize: String?,
    @SerializedName("pageIndex")
    var pageIndex: Int?,
    @SerializedName("list")
    var peopleList: List<SearchBase>?
)
