/*
 * Passes the entered name, address and project name, with the fragment's csAreaId and clueId, to
 * ApiRequests.calculateClueSimilarity and returns its nullable list unchanged.
 */
package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.entity.ClueSimilarity

/**
 * 计算线索相似度请求
 */
internal fun JoinAndReregisterClueFragment.fetchClueSimilarity(
    crmName: String,
    projectAddress: String,
    projectName: String
): ListDataBase<ClueSimilarity>? = run {
    ApiRequests.calculateClueSimilarity(
        mFragment,
        csAreaId,
        crmName,
        projectAddress,
        projectName,
        clueId
    )
}
