/*
 * Maps the JSON keys label, defaulturl and iconClass onto Kotlin-named properties for Gson.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent key is left null.
 */
data class DataModule(
    @SerializedName("label")  val moduleName: String?,
    @SerializedName("defaulturl") val webUrl: String?,
    @SerializedName("iconClass") val iconUrl: String?,
    val alias: String?,
)
