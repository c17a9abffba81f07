package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson wrapper for a SearchBase list, which stays null by default.
 */
data class ListSearchBase(@SerializedName("list") var list: List<SearchBase>? = null)
