/*
 * Gson model pairing a unit name with its list of contract items.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class FundContractParent(
    @SerializedName("Unit_Name") val companyName: String,
    @SerializedName("Contract_List") val contractList: List<FundOverSubItem>
)
