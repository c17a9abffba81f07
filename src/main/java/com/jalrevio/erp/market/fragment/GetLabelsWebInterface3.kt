/*
 * Requests clue tags with a fixed code string that ends in a space.
 */
package com.jalrevio.erp.market.fragment

import api.ApiRequests

private fun PreReviewFragment.getLabelsWebInterface3() = ApiRequests.getClueTags(mFragment, "16176 ")
