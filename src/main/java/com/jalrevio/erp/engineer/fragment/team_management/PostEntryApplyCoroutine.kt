/*
 * Wraps a fragment and a tips string so that invoking the object calls requestEntryTips on the
 * fragment with those tips.
 */
package com.jalrevio.erp.engineer.fragment.team_management

/**
 * 协程工具类：异步请求 [callRequestEntryTips]
 */
class PostEntryApplyCoroutine(
    private val fragment: WorkerEntryApplyFragment,
    private val tips: String
) {
    suspend operator fun invoke() {
        fragment.requestEntryTips(tips)
    }
}
