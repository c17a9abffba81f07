/*
 * Fetches audit nodes for opportunityId, and throws if opportunityId is null.
 */
package com.jalrevio.erp.market.fragment

import api.ApiRequests

private fun PreReviewFragment.getDefaultDataWebInterface1() = ApiRequests.getAuditNodes(mFragment, opportunityId!!)
