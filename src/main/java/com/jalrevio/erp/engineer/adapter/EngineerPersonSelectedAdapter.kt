/*
 * Lists the chosen WorkerResign entries using the same "name(identityCard)" text and entry-time
 * line as the selection list.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.WorkerResign

class EngineerPersonSelectedAdapter(data: MutableList<WorkerResign>) : BaseQuickAdapter<WorkerResign, BaseViewHolder>(R.layout.item_person_selected, data) {
    override fun convert(helper: BaseViewHolder, item: WorkerResign) {
        helper.setText(R.id.tv_selected_name, item.name + "(" + item.identityCard + ")")
        helper.setText(R.id.tv_entry_time, "在场期间 ${item.entryTime}")
        // A tap on the delete icon goes to the adapter's item-child-click listener. Any removal
        // from the data happens there, not in this adapter.
        helper.addOnClickListener(R.id.iv_delete_person)
    }
}
