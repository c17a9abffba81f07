/*
 * Fetches the tag list on the IO dispatcher, sorts it by orderId and stores it as the fragment's
 * stageTags, but only when the reply code is "200".
 */
package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.entity.ClueTagNet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 线索标签分类协程
 * 处理线索标签数据的获取和排序
 */
class ClueTypeSortCoroutine(private val fragment: MarketClueFragment) {
    
    suspend fun invokeSuspend() {
        val listDataBase: ListDataBase<ClueTagNet> =
                withContext(Dispatchers.IO) {
                    ApiRequests.getClueTags(
                            fragment.mFragment,
                            "17808"
                    )
                } as ListDataBase<ClueTagNet>
        if ("200" == listDataBase.code) {
            val tags = listDataBase.content
            // Sorting is in place on the same list that is stored below, so stageTags gets the
            // ordered list; lists of zero or one tag skip the sort.
            if (tags.size > 1) {
                tags.sortWith(OrderIdComparator())
            }
            fragment.stageTags = listDataBase.content
        }
    }
}
