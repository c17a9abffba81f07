package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.entity.ClueTagNet

/** 线索标签集合 16311 */
internal suspend fun ProgressReviewFragment.fetchBidTypeTags(): ListDataBase<ClueTagNet> =
    ApiRequests.getClueTags(mFragment, "16311")
