/*
 * Shows one row per change record, with only the record's recordDate bound into tv_date.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.RecordBean

class ChangeListAdapter(private val baseFragment: BaseFragment, data: List<RecordBean>)
    : BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.list_item_engineer_change,data){

    override fun convert(helper: BaseViewHolder, item: RecordBean): Unit = with(helper){
        setText(R.id.tv_date, item.recordDate)
    }
}
