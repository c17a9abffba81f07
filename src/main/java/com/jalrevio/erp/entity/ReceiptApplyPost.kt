/*
 * Groups the fields of a reception request in one immutable data class: visit details, optional
 * viewing, forum and meal sections each switched by an Int flag, cost details, and audit, change
 * and confirmation fields. Every property has a default, so callers set only the fields they need
 * by name.
 */
package com.jalrevio.erp.entity

/**
 * Flag fields default to 0 and all others to null. leaderIds holds Strings while receptionistIds
 * holds Ints. copy() reuses the same MutableList instances, so changing one of those lists also
 * changes every copy that holds it.
 */
data class ReceiptApplyPost(
    val visitDate: String? = null,
    val crmId: String? = null,
    val visitNum: String? = null,
    val visitorName: String? = null,
    val visitorPosition: String? = null,
    val visitorPhone: String? = null,
    val isVisited: Int = 0,
    val leaderIds: MutableList<String>? = null,
    val visitReason: String? = null,
    val isView: Int = 0,
    val visitAddress: MutableList<Int>? = null,
    val viewRemark: String? = null,
    val isForum: Int = 0,
    val forumDate: String? = null,
    val forumNum:String? = null,
    val forumAddress: MutableList<Int>? = null,
    val forumMark: String? = null,
    val isMeal: Int = 0,
    val mealDate: String? = null,
    val mealNum:String? = null,
    val mealAddress: MutableList<Int>? = null,
    val isDriverMeal: Int = 0,
    val mealRemark: String? = null,
    val costType: Int? = null,
    val costBelong: String? = null,
    val placeCard: String? = null,
    val welcomeCard: String? = null,
    val auditCode: String? = null,
    val cancelReason: String? = null,
    val changeDate: String? = null,
    val changeReason: String? = null,
    val confirmResult: Int? = null,
    val isReport: Int? = null,
    val planConfirmId: Int? = null,
    val planId: Int? = null,
    val receptUserId: Int? = null,
    val receptUserName: String? = null,
    val receptionId: Int? = null,
    val receptionistIds: MutableList<Int>? = null,
    val crmName: String? = null
)
