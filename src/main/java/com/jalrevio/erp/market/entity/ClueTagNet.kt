/*
 * Describes a tag with an id and a name, taking alternate JSON keys so that several payload shapes
 * map onto this one type through Gson.
 */
package com.jalrevio.erp.market.entity

import com.google.gson.annotations.SerializedName

data class ClueTagNet(
    @SerializedName(
        value = "id",
        alternate = ["typeId"]
    ) val id: Int,
    @SerializedName(
        value = "name",
        alternate = ["territoryName", "typeName"]
    ) val name: String,
    @SerializedName(value = "typeCode") val code: String? = null,
    @SerializedName("orderId") val orderId: Int? = null
)
