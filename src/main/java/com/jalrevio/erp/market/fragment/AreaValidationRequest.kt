/*
 * Validates the fragment's current csAreaId through ApiRequests and returns the nullable wrapped
 * Boolean result.
 */
package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.ObjectDataBase

/**
 * 请求，校验当前区域
 */
internal fun JoinAndReregisterClueFragment.checkArea(): ObjectDataBase<Boolean>? {
    return ApiRequests.validateArea(mFragment, csAreaId)
}
