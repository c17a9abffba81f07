/*
 * Child row of the risk-source expandable list, typed 2 so a multi-item adapter renders it apart
 * from group rows.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * subTotal and isLastItem are mutable and default to 0.
 */
data class RiskSourceChild(val id: String?,
                           val subTitle: String?,
                           val subUnit: String,
                           var subTotal: Int = 0,
                           var isLastItem: Int = 0): MultiItemEntity {
    // child rows of the expandable list
    override fun getItemType() = 2
}
