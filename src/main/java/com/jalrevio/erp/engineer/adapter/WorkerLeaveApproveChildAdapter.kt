/*
 * Lists the workers in a leave approval, each with a checkbox and a planned exit date. Checking a
 * box writes isSelected into the worker bean and notifies selectionListener. Tapping the date
 * opens a picker that writes the chosen date into the bean and rebinds the row, so the beans in
 * list hold both choices.
 */
package com.jalrevio.erp.engineer.adapter

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.WorkerLeaveApproveBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.widget.ShapeButton
import java.util.Calendar

class WorkerLeaveApproveChildAdapter(private val list: List<WorkerLeaveApproveBean.ListBean.WorkerListBean>,
                                     val context: Context)
    : RecyclerView.Adapter<WorkerLeaveApproveChildAdapter.ViewHolder>() {
    /**
     * Notified after each checkbox change the user makes, once the bean has been updated; when it
     * is null, nothing is notified.
     */
    var selectionListener: SelectionListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listBean = list[position]
        holder.nameView.text = listBean.personName
        holder.workerTypeView.text = listBean.workerTypeName
        holder.workerIdView.text = listBean.identityCard
        val preExitDate = listBean.preExitDate
        holder.preExitDateView.text = "预离场：${preExitDate}"

        // The box is set from the bean before the new listener is attached. A recycled row still
        // carries its previous listener, and the isPressed check keeps this programmatic change
        // from writing into that old bean.
        holder.checkBox.isChecked = listBean.isSelected
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            listBean.isSelected = isChecked
            selectionListener?.onSelectionChanged()
        }

        holder.preExitDateView.setOnClickListener{ v ->
            val calendar = Calendar.getInstance()
            val datePicker = DatePickerDialog(context,
                    R.style.MyDatePickerDialog, // dialog theme style
                    DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                        val date = DateUtil.formatYmd(year, month, dayOfMonth)
                        listBean.preExitDate = date
                        // Rebinding the row shows the new date in its label.
                        notifyItemChanged(position)
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            datePicker.datePicker.minDate = calendar.timeInMillis
            datePicker.show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_worker_leave_aproove_child, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
        val nameView: TextView = itemView.findViewById(R.id.tv_worker_name)
        val workerIdView: TextView = itemView.findViewById(R.id.tv_worker_id)
        val preExitDateView: TextView = itemView.findViewById(R.id.tvDate)
        val workerTypeView: ShapeButton = itemView.findViewById(R.id.tv_worker_type)
    }

    interface SelectionListener {
        fun onSelectionChanged()
    }
}
