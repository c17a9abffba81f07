/*
 * Gson wrapper that maps the children array to a nullable DataModule list.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class HomeData (@SerializedName("children") val dataList: List<DataModule>? )
