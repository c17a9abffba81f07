/*
 * Generic paged-list wrapper whose list and total Gson reads from either of two key spellings,
 * such as Content or totals.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PCListDataBase<T> : Serializable {
    @SerializedName(value = "list", alternate = ["Content"])
    var content: List<T>? = null

    @SerializedName(value = "total", alternate = ["totals"])
    var total: Int? = null
}
