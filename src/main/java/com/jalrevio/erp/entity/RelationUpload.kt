/*
 * Groups RelationMember entries with an opportunity id and description; winPathDesc has no
 * default.
 */
package com.jalrevio.erp.entity

data class RelationUpload(
    var csBpmAuditOpportunityWinPathList: List<RelationMember>? = null,
    var opportunityId: String? = null,
    var winPathDesc: String?)
