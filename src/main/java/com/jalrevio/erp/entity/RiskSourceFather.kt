/*
 * Group header row of the risk-source expandable list, typed 1 so a multi-item adapter draws it
 * apart from children, with view_list holding its RiskSourceChild rows.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class RiskSourceFather(val title: String,
                            val id: String?,
                            var view_list: List<RiskSourceChild>) : AbstractExpandableItem<RiskSourceChild>(), MultiItemEntity {
    /**
     * Level 0 marks this as the top tier of the expandable hierarchy.
     */
    override fun getLevel() = 0
    // group header rows of the expandable list
    override fun getItemType() = 1
}
