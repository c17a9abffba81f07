/*
 * Writes each tag list it receives into the shared Ref, replacing the previous list, so its
 * creator can read the latest one.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.market.entity.ClueTagNet
import kotlin.jvm.internal.Ref

/**
 * profession: 线索标签列表第一个回调处理
 */
internal class ClueTagListCallbackOne(private val tags: Ref.ObjectRef<List<ClueTagNet>>) : (List<ClueTagNet>) -> Unit {
    override fun invoke(p1: List<ClueTagNet>) {
        tags.element = p1
    }
}
