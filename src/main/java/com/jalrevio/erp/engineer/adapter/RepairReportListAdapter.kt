/*
 * Lists repair reports with title, application code, total amount and track count, and forwards
 * row taps by adapter position to an optional clickListener. hideCount is fixed at construction
 * and hides the count view on every row alike.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.RepairReportBean
import java.text.DecimalFormat

class RepairReportListAdapter(
    private val items: List<RepairReportBean>,
    private val context: Context,
    private val hideCount: Boolean
) : RecyclerView.Adapter<RepairReportListAdapter.ViewHolder>() {

    /**
     * Drops trailing zeros and keeps at most two decimals, so 3.0 shows as 3 and 12.5 as 12.5.
     */
    private val formatter = DecimalFormat("0.##")

    interface ReportItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val noView: TextView = itemView.findViewById(R.id.tvNo)
        val moneyView: TextView = itemView.findViewById(R.id.tvMoney)
        val countView: TextView = itemView.findViewById(R.id.tvCount)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val repairBean = items[position]
        holder.titleView.text = repairBean.title
        holder.noView.text = repairBean.apply_Code
        // The formatted number is followed by a fixed unit suffix, and total_Amount is not scaled
        // before formatting.
        holder.moneyView.text = formatter.format(repairBean.total_Amount) + "万元"
        holder.countView.apply {
            text = repairBean.track_Count.toString() + "次"
            visibility = if (hideCount) View.GONE else View.VISIBLE
        }

        // The whole row is the tap target, and while clickListener is null the tap is ignored.
        holder.itemLayout.setOnClickListener {
            clickListener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_repair_report, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Assigned by the owner after construction and read only at tap time, so it can also be set
     * after rows are bound.
     */
    var clickListener: ReportItemClickListener? = null
}
