/*
 * Sorts ClueTagNet items by ascending orderId; with compareValues, a null orderId sorts first.
 */
package com.jalrevio.erp.utils

import com.jalrevio.erp.market.entity.ClueTagNet

import java.util.Comparator

class OrderIdComparator : Comparator<ClueTagNet> {

    override fun compare(o1: ClueTagNet, o2: ClueTagNet): Int {
        return compareValues(o1.orderId, o2.orderId)
    }
}
