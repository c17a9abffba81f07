/*
 * Parcelable pair of totals mapped from fixed JSON keys; both nullable, so absent fields stay
 * null.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WxgzRes(
    @SerializedName("Maintain_Total_Amount")
    var Maintain_Total_Amount: Float?,
    @SerializedName("Maintain_Total_Count")
    var Maintain_Total_Count: Int?
) : Parcelable
