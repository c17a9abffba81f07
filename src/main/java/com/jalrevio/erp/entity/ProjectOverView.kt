/*
 * Carries one project's summary, which Gson maps from snake_case JSON keys onto camelCase
 * properties, with nested EngineerDetail and Attachment lists.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

/**
 * Several properties are renamed instead of just camel-cased: build_socpe fills constructScope,
 * zero_date fills actualStartDate, hundred_date fills requiredDate, and type_name fills
 * projectType. Amounts, percentages and scores stay text here, so callers parse them themselves.
 * The only numeric property is pmProgressValue, a Float. The null default on satisfactionValue
 * applies only when the class is built in Kotlin code.
 */
data class ProjectOverView(
    @SerializedName("address") val address: String?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("complete_amount_value") val completeAmountValue: String?,
    @SerializedName("complete_date") val completeDate: String?,
    @SerializedName("kq_user_value") val kqUserValue: String?,
    @SerializedName("orgname") val orgName: String?,
    @SerializedName("pm_manager") val pmManager: String?,
    @SerializedName("pm_manager_mobile") val pmManagerMobile: String?,
    @SerializedName("sales_user_name") val salesName: String?,
    @SerializedName("sales_user_mobile") val salesMobile: String?,
    @SerializedName("pm_progress_value") val pmProgressValue: Float,
    @SerializedName("project_id") val projectId: String?,
    @SerializedName("project_name") val projectName: String?,
    @SerializedName("satisfaction_score_value") val satisfactionScoreValue: String?,
    @SerializedName("start_date") val startDate: String?,
    @SerializedName("build_socpe") val constructScope: String?,
    @SerializedName("type_name") val projectType: String?,
    @SerializedName("zero_date") val actualStartDate: String?,
    @SerializedName("hundred_date") val requiredDate: String?,
    @SerializedName("project_year") val projectYear: String?,
    @SerializedName("project_nature_name") val projectNature: String?,
    @SerializedName("cost_percent") val costPercent: String?,
    @SerializedName("tax_method") val taxMethod: String?,
    @SerializedName("tax_percent") val taxPercent: String?,
    @SerializedName("inner_check_target") val checkTarget: String?,
    @SerializedName("check_score") val checkScore: String?,
    @SerializedName("satisfaction_value") val satisfactionValue: String? = null,
    @SerializedName("detail") val projectDetail: List<EngineerDetail>?,
    @SerializedName("project_img") val projectImgList: List<Attachment>?
)
