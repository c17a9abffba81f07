package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.entity.ClueTagNet

/** 线索标签集合 19062 */
internal suspend fun ProgressReviewFragment.fetchOpportunityStageTags(): ListDataBase<ClueTagNet> =
    ApiRequests.getClueTags(mFragment, "19062")
