package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.GsonUtil

/** 保存进展明细，progress 先转为 JSON */
internal suspend fun ProgressReviewFragment.saveCombingDetail(progress: Any?): ObjectDataBase<String> =
    ApiRequests.updateCombingDetail(mFragment, GsonUtil.toJson(progress))
