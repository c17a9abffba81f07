/*
 * Acts as a tag-list callback that writes the id of the list's first tag into a shared Ref.IntRef.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.market.entity.ClueTagNet
import kotlin.jvm.internal.Ref

/**
 * 标签ID存储器
 * 将收到的列表中第一个标签的ID写入持有的引用
 */
class SecondTagIdStore(private val holder: Ref.IntRef) : (List<com.jalrevio.erp.market.entity.ClueTagNet>) -> Unit {
    
    override fun invoke(tags: List<com.jalrevio.erp.market.entity.ClueTagNet>) {
        storeFirstTagId(tags)
    }
    
    /**
     * 存储第一个标签的ID
     * @param tags 标签列表
     */
    private fun storeFirstTagId(tags: List<ClueTagNet>) {
        // An empty list throws IndexOutOfBoundsException here, and the holder keeps its old value.
        holder.element = tags[0].id
    }
}
