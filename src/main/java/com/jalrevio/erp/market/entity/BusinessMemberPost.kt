/*
 * Bundles an opportunity id with the full list of its members.
 */
package com.jalrevio.erp.market.entity

data class BusinessMemberPost(
    val opportunityId: String?,//商机id
    val csOpportunityMembers: List<BusinessMember>
)
