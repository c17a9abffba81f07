/*
 * Holds one Gson-mapped child row of a two-level list; the view type it reports sets it apart from
 * the parent rows.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * 二级列表项子元素数据结构
 * */
data class QualityItemChild(
    //子元素id
    @SerializedName("id") val childId: String,
    //子元素的标题
    @SerializedName("item_work") val childTitle: String,
    //子元素的处理状态进度
    @SerializedName("item_status") val childStatus: Int,
    //文件数量
    @SerializedName("attach_count") val fileCount:Int,
    //是否是最后一条
    var isLastItem:Int = 0
) : MultiItemEntity {
    //子元素的列表项类型
    override fun getItemType(): Int {
        // Type 2 must stay distinct from the parent's type 1.
        return 2
    }
}
