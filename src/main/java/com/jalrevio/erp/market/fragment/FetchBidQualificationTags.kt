package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.entity.ClueTagNet

/** 线索标签集合 19168 */
internal suspend fun ProgressReviewFragment.fetchBidQualificationTags(): ListDataBase<ClueTagNet> =
    ApiRequests.getClueTags(mFragment, "19168")
