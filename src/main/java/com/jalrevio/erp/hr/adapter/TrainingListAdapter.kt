/*
 * Binds training records into item_training_list through BaseQuickAdapter, which calls convert for
 * each InspectionEntity. Project, department and date are set on every row; type only decides what
 * the description and list views show.
 */
package com.jalrevio.erp.hr.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.InspectionEntity

class TrainingListAdapter(private val type: Int, data: List<InspectionEntity>) : BaseQuickAdapter<InspectionEntity, BaseViewHolder>(R.layout.item_training_list, data) {
    override fun convert(holder: BaseViewHolder, item: InspectionEntity) {
        holder.setText(R.id.content_title, item.trProjectName)
        holder.setText(R.id.content_dam, item.trDeptName)
        holder.setText(R.id.content_time, item.trDate)
        // Only type 0 writes content_list: a fixed label goes in the description and the course
        // name below it. Every other type puts the course name in the description.
        when (type) {
            0 -> {
                holder.setText(R.id.content_description, "培训课程：")
                holder.setText(R.id.content_list, item.trCourseName)
            }
            1 -> {
                holder.setText(R.id.content_description, item.trCourseName)
            }
            2 -> {
                holder.setText(R.id.content_description, item.trCourseName)
            }
            else -> {
                holder.setText(R.id.content_description, item.trCourseName)
            }
        }
    }
}
