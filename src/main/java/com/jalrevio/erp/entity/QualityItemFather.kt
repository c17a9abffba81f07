/*
 * Holds one Gson-mapped parent group with its counts and child rows; extending
 * AbstractExpandableItem lets the list expand it to show those children.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * 二级列表项父元素数据结构
 * */
data class QualityItemFather(
    //项的表头
    @SerializedName("item_type") val fatherTitle:String,
    //总包含的问题
    @SerializedName("total_count") val totalCount:Int,
    //已完成数量
    @SerializedName("comp_count") val completeCount:Int,
    //子元素
    @SerializedName("view_list") val sonItems:List<QualityItemChild>): AbstractExpandableItem<QualityItemChild>(),MultiItemEntity {
    //父元素的列表项类型
    override fun getItemType(): Int {
       // Type 1 marks parent rows; children report 2.
       return 1
    }


    /**
     * Level 0 places this item at the top of the hierarchy.
     */
    override fun getLevel(): Int {
        return 0
    }
}
