package com.jalrevio.erp.market.fragment

import api.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 线索消息数量协程
 * 处理线索消息数量的获取
 */
class ClueMessageCountCoroutine(private val fragment: MarketClueFragment) {
    
    suspend fun invokeSuspend() {
        // The request runs on the IO dispatcher, and its result is not used here.
        withContext(Dispatchers.IO) {
            ApiRequests.getClueCount(MarketClueFragment.getBaseParentFragment(fragment))
        }
    }
}
