/*
 * Holds menu badge counts that default to 0. Two of its fields map capitalised JSON keys through
 * SerializedName.
 */
package com.jalrevio.erp.main.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuCount(
		val mailCount: Int = 0,
		val erpCount: Int = 0,
		@SerializedName(value = "WorkCount")
		val workCount: Int = 0,
		@SerializedName(value = "EnterpriseCount")
		val enterPriseCount: Int = 0
)
