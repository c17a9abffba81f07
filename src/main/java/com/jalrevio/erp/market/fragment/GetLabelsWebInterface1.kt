/*
 * Requests clue tags through ApiRequests using one fixed code string.
 */
package com.jalrevio.erp.market.fragment

import api.ApiRequests

private fun PreReviewFragment.getLabelsWebInterface1() = ApiRequests.getClueTags(mFragment, "16311")
