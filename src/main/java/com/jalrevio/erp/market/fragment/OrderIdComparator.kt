/*
 * Orders tags ascending by orderId; compareValues ranks null below any non-null value, so a null
 * orderId would sort first.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.market.entity.ClueTagNet

/**
 * 线索标签排序比较器
 * 用于按orderId对线索标签进行排序
 */
class OrderIdComparator : Comparator<com.jalrevio.erp.market.entity.ClueTagNet> {
    
    override fun compare(o1: com.jalrevio.erp.market.entity.ClueTagNet, o2: com.jalrevio.erp.market.entity.ClueTagNet): Int {
        return compareValues(o1.orderId, o2.orderId)
    }
}
