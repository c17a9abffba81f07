/*
 * Gson target that pairs a count string with the SimpleBean entries found under the list key.
 */
package com.jalrevio.erp.engineer.entity

import com.jalrevio.erp.entity.SimpleBean
import com.google.gson.annotations.SerializedName

data class SimpleList(
    @SerializedName("count")
    val count: String,
    @SerializedName("list")
    val simpleList: List<SimpleBean>
)
