/*
 * Gson model for one item name and its text value.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class FundOverSubItem(
    @SerializedName("Item_Name") val itemName: String,
    @SerializedName("Item_Value") val itemValue: String
)
