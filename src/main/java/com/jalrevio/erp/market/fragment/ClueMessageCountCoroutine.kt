package com.jalrevio.erp.market.fragment

import api.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 线索消息数量协程
 * 处理线索消息数量的获取
 */
class ClueMessageCountCoroutine(private val fragment: MarketClueFragment) {
    
    suspend fun invokeSuspend() =
        // The request runs on the IO dispatcher; its reply goes back to the caller.
        withContext(Dispatchers.IO) {
            ApiRequests.getClueCount(fragment.mFragment)
        }
}
