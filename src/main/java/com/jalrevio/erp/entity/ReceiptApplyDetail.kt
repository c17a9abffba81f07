/*
 * Holds the full detail of one reception application: the receiving user, the visit and its
 * visitors and leaders, then separate viewing, forum and meal sections, each with its own flag,
 * date, count, address list and remark, followed by cost, card, workflow and check-status fields.
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * them.
 */
package com.jalrevio.erp.entity

/**
 * Being a data class with only val properties, it gets equals, hashCode and toString over all of
 * these fields, and changes are made through copy.
 */
data class ReceiptApplyDetail(
    val receptUserName: String? = null,
    val receptUser: ReceptUser? = null,
    val visitDate: String? = null,
    val crmName: String? = null,
    val visitNum: String? = null,
    val visitorName: String? = null,
    val visitorPosition: String? = null,
    val visitorPhone: String? = null,
    val isVisited: String? = null,
    val leaders: List<Leader>? = null,
    val visitReason: String? = null,
    val isView: String? = null,
    val visitAddress: List<ReceiptAddress>? = null,
    val viewRemark: String? = null,
    val isForum: String? = null,
    val forumDate: String? = null,
    val forumNum: String? = null,
    val forumAddress: List<ReceiptAddress>? = null,
    val forumMark: String? = null,
    val isMeal: String? = null,
    val mealDate: String? = null,
    val mealNum: String? = null,
    val mealAddress: List<ReceiptAddress>? = null,
    val isDriverMeal: String? = null,
    val mealRemark: String? = null,
    val costType: String? = null,
    val costBelongName: String? = null,
    val welcomeCard: String? = null,
    val placeCard: String? = null,
    val wfModel: WfModel? = null,
    val checkStatus: Int? = null
)
