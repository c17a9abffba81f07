/*
 * Shows each WorkerResign as a checkbox labelled "name(identityCard)" together with an entry-time
 * line, for use in a batch selection list.
 */
package com.jalrevio.erp.engineer.adapter

import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.WorkerResign

class EngineerPersonSelectAdapter(data: MutableList<WorkerResign>) : BaseQuickAdapter<WorkerResign, BaseViewHolder>(R.layout.item_engineer_person_batch, data) {

    override fun convert(helper: BaseViewHolder, item: WorkerResign) {
        val cbMinistry: CheckBox = helper.getView<AppCompatCheckBox>(R.id.cb_batch_engineer)
        cbMinistry.text = item.name + "(" + item.identityCard + ")"
        helper.setText(R.id.tv_batch_engineer, "在场期间 ${item.entryTime}")
        // The checked state is reapplied from item.isChecked on every bind. A toggle that only
        // changes the view is overwritten when the row is rebound, so taps reach the adapter's
        // child-click listener through addOnClickListener.
        cbMinistry.isChecked = item.isChecked
        helper.addOnClickListener(R.id.cb_batch_engineer)
    }
}
