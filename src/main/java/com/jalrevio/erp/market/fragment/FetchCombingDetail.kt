package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.CombingDetailBean
import com.jalrevio.erp.entity.ObjectDataBase

/** 进展明细详情 */
internal suspend fun ProgressReviewFragment.fetchCombingDetail(): ObjectDataBase<CombingDetailBean> =
    ApiRequests.getCombingDetail(mFragment, opportunityId)
