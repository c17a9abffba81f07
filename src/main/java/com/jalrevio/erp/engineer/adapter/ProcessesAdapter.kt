/*
 * Lists build processes with their name, completion share and end date, and marks key processes
 * with a flag icon to the right of the name.
 */
package com.jalrevio.erp.engineer.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.BuildProcess

class ProcessesAdapter(data: MutableList<BuildProcess>?) :
    BaseQuickAdapter<BuildProcess, BaseViewHolder>(R.layout.item_processes_list, data) {


    override fun convert(helper: BaseViewHolder, item: BuildProcess) {
        helper.setText(R.id.tv_processes_name, item.processName)
        helper.setText(R.id.tv_processes_completion, item.proportion)
        helper.setText(R.id.tv_processes_time, item.endDate)
        val tvProcessesName = helper.getView<TextView>(R.id.tv_processes_name)
        // The else branch clears the drawable because holders are reused. Without it, a non-key
        // row could keep the flag from an earlier key row.
        if (item.isKeyProcess == 1) {
            tvProcessesName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_flag, 0)
        }else{
            tvProcessesName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

}
