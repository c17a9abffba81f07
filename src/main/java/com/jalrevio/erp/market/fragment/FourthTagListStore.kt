/*
 * Acts as a tag-list callback that passes each received list to whoever shares the Ref.ObjectRef
 * holder.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.market.entity.ClueTagNet
import kotlin.jvm.internal.Ref

/**
 * 标签列表存储器
 * 将收到的标签列表写入持有的引用
 */
class FourthTagListStore(private val holder: Ref.ObjectRef<List<ClueTagNet>>) : (List<com.jalrevio.erp.market.entity.ClueTagNet>) -> Unit {
    
    override fun invoke(tags: List<com.jalrevio.erp.market.entity.ClueTagNet>) {
        storeTagList(tags)
    }
    
    /**
     * 存储标签列表
     * @param tags 标签列表
     */
    private fun storeTagList(tags: List<ClueTagNet>) {
        // Stores the reference itself, not a copy, and replaces any earlier list.
        holder.element = tags
    }
}
