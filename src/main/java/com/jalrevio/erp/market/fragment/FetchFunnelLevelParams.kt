package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.LevelParams
import com.jalrevio.erp.entity.ListDataBase

/** 等级参数 20290 */
internal suspend fun ProgressReviewFragment.fetchFunnelLevelParams(): ListDataBase<LevelParams> =
    ApiRequests.getParameters(mFragment, "20290")
