/*
 * Describes one quality-check item parsed by Gson: check and rectification feedback, a list of
 * check items, location and task names, and the details for resending a message.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * resendMessage, resendTarget and resendPhone are read from showMsgBtn, msgTargetName and
 * msgPhone. drawPath and seriousLevel have no annotation, so Gson matches them by their own
 * property names.
 */
data class EngineerQualityObject(
    @SerializedName("checkFeedBack")
    val checkFeedBack: ProblemItem,
    @SerializedName("checkList")
    val checkList: MutableList<ProblemItem>?,
    @SerializedName("locationId")
    val locationId: String?,
    @SerializedName("locationName")
    val locationName: String?,
    @SerializedName("rectifyFeedBack")
    val rectifyFeedBack: ProblemItem?,
    @SerializedName("taskName")
    val taskName: String?,
    @SerializedName("showMsgBtn")
    val resendMessage: Int,
    @SerializedName("msgTargetName")
    val resendTarget: String?,
    @SerializedName("msgPhone")
    val resendPhone: String?,
    val drawPath: String?,
    val seriousLevel: Int
)
