/*
 * Renders one group of certificate rows from the caller's mutable list into the
 * item_certificate_child layout. The constructor's type picks which fields and labels a row shows.
 * Every callback is tagged with parentPosition, so an outer list can tell which group a row came
 * from. Row clicks and edit clicks are only forwarded to the listener. Delete first removes the
 * bean from items and notifies the RecyclerView, then reports the removal. Set editable and
 * listener before rows are bound, because onBindViewHolder reads both at bind time.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalrevio.erp.R
import com.jalrevio.erp.entity.CertificateTypeBean

/**
 * items is the caller's own list and is changed in place when a row is deleted.
 */
class MyCertificateChildAdapter(val items: ArrayList<CertificateTypeBean.HrResumeCertificateDTOsBean>, private val context: Context, private val type: Int,
                                val parentPosition: Int): RecyclerView.Adapter<MyCertificateChildAdapter.ViewHolder>() {
    /**
     * When false, rows hide the edit/delete bar. The flag is read only while binding, so a change
     * affects only rows bound after it unless the adapter is notified.
     */
    var editable = true
    /**
     * Optional receiver of row actions; with no listener, clicks do nothing, except that delete
     * still removes the row.
     */
    var listener: OnCertificateActionListener? = null
    /**
     * ppos is this adapter's parentPosition and pos is the row index captured when the row was
     * bound, or for onDelete the row index at the time of the click.
     */
    interface OnCertificateActionListener {
        fun onEdit(bean: CertificateTypeBean.HrResumeCertificateDTOsBean, ppos: Int, pos: Int)
        fun onDelete(ppos: Int, pos: Int)
        fun onItemClick(bean: CertificateTypeBean.HrResumeCertificateDTOsBean)
    }
    /**
     * Looks up each row view once per inflated layout; the second expiry block (the views with the
     * 2 suffix) is filled only for type 2.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv)
        val editView: TextView = itemView.findViewById(R.id.tvEdit)
        val certNameView: TextView = itemView.findViewById(R.id.tv_certificate_name)
        val contentView: TextView = itemView.findViewById(R.id.tv_certificate_content)
        val deleteView: TextView = itemView.findViewById(R.id.tvDelete)

        val overTimeNameView: TextView = itemView.findViewById(R.id.tvOverTimeName)
        val overTimeLayout: LinearLayout = itemView.findViewById(R.id.llOverTime)
        val endDateView: TextView = itemView.findViewById(R.id.tv_certificate_end_date)
        val overTimeView: TextView = itemView.findViewById(R.id.tvOverTime)

        val overTimeName2View: TextView = itemView.findViewById(R.id.tvOverTimeName2)
        val overTimeLayout2: LinearLayout = itemView.findViewById(R.id.llOverTime2)
        val endDate2View: TextView = itemView.findViewById(R.id.tv_certificate_end_date2)
        val overTime2View: TextView = itemView.findViewById(R.id.tvOverTime2)
        val editDelLayout: LinearLayout = itemView.findViewById(R.id.llEditDel)
        val editLineDelView: TextView = itemView.findViewById(R.id.tvEditLineDel)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.relItem)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Click handlers below capture bean and position as they are at this bind, except delete,
        // which reads the holder's position at the time of the click.
        val bean: CertificateTypeBean.HrResumeCertificateDTOsBean = items[position]
        // Hides the whole edit/delete bar when editing is off, separately from the per-type rules
        // below.
        if (!editable) {
            holder.editDelLayout.visibility = View.GONE
        }
        holder.itemLayout.setOnClickListener {
            listener?.onItemClick(bean)
        }
        holder.editView.setOnClickListener {
            listener?.onEdit(bean, parentPosition, position)
        }
        holder.deleteView.setOnClickListener {
            // Uses the holder's current position rather than the bind-time one, because earlier
            // deletes shift rows; NO_POSITION means the row is no longer placed, so the click is
            // ignored.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // Removes the bean from the caller's list here, so the listener does not have to.
            items.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds every row after the removed one so their edit handlers capture the shifted
            // index. For example, deleting index 2 of 5 leaves 4 items and rebinds indexes 2 and 3
            // (count 4 - 2 = 2).
            notifyItemRangeChanged(position, items.size-position)
            // Called after removal, so pos is the index the bean had before it left items and
            // items no longer holds it.
            listener?.onDelete(parentPosition, position)
        }
        // Uses careerName and falls back to certNameName when careerName is null or empty.
        val certName: String? = if (bean.careerName.isNullOrEmpty()) {
            bean.certNameName
        } else {
            bean.careerName
        }
        holder.certNameView.text = certName
        // type 10 shows the company and effective date without edit/delete actions
        if (type != 10) {
            // Non-10 types start with the divider and delete visible. Each case below hides them
            // again for beans with a non-empty id, so only beans without an id keep delete. A type
            // with no case here gets no content text.
            holder.editLineDelView.visibility = View.VISIBLE
            holder.deleteView.visibility = View.VISIBLE
            when (type) {
                1 -> {
                    val content = run {
                        val sb = StringBuilder()
                        sb.append("证书类型：").append(bean.certAttributeName).append("\n")
                        sb.append("发证日期：").append(bean.certStartDate?:"")
                        sb.toString()
                    }
                    holder.contentView.text = content
                    holder.iconView.visibility = View.GONE
                    // A non-empty id hides delete and its divider but leaves edit; the same check
                    // repeats in every case.
                    if (!bean.id.isNullOrEmpty()) {
                        holder.editLineDelView.visibility = View.GONE
                        holder.deleteView.visibility = View.GONE
                    }
                }
                // Types 3, 6 and 4 bind the same way: certificate code, end date, and an expired
                // marker shown only when isInvalid is 1.
                3, 6 -> {
                    holder.contentView.text = "证书编号：${bean.certCode}"
                    holder.overTimeLayout.visibility = View.VISIBLE
                    holder.endDateView.text = bean.certEndDate

                    // Any value other than 1 hides the marker.
                    val s1 = bean.isInvalid
                    if (s1 == 1) {
                        holder.overTimeView.visibility = View.VISIBLE
                    } else {
                        holder.overTimeView.visibility = View.GONE
                    }

                    holder.iconView.visibility = View.GONE
                    if (!bean.id.isNullOrEmpty()) {
                        holder.editLineDelView.visibility = View.GONE
                        holder.deleteView.visibility = View.GONE
                    }
                }
                // Like type 1, but shows the certificate code on the first line instead of the
                // attribute name.
                5 -> {
                    val content = run {
                        val sb = StringBuilder()
                        sb.append("证书编号：").append(bean.certCode).append("\n")
                        sb.append("发证日期：").append(bean.certStartDate?:"")
                        sb.toString()
                    }
                    holder.contentView.text = content
                    holder.iconView.visibility = View.GONE
                    if (!bean.id.isNullOrEmpty()) {
                        holder.editLineDelView.visibility = View.GONE
                        holder.deleteView.visibility = View.GONE
                    }
                }
                4 -> {
                    holder.contentView.text = "证书编号：${bean.certCode}"
                    holder.overTimeLayout.visibility = View.VISIBLE
                    holder.endDateView.text = bean.certEndDate

                    val s1 = bean.isInvalid
                    if (s1 == 1) {
                        holder.overTimeView.visibility = View.VISIBLE
                    } else {
                        holder.overTimeView.visibility = View.GONE
                    }

                    holder.iconView.visibility = View.GONE
                    if (!bean.id.isNullOrEmpty()) {
                        holder.editLineDelView.visibility = View.GONE
                        holder.deleteView.visibility = View.GONE
                    }
                }
                // Fills both expiry blocks: the first from certEndDate and isInvalid, the second
                // from certElecEndDate and isUserInvalid. Each marker is shown only on 1.
                2 -> {
                    holder.contentView.text = "专业：${bean.certMajor}"

                    holder.overTimeLayout.visibility = View.VISIBLE
                    holder.overTimeLayout2.visibility = View.VISIBLE
                    holder.overTimeNameView.text = "专业失效："
                    holder.endDateView.text = bean.certEndDate

                    val s1 = bean.isInvalid
                    if (s1 == 1) {
                        holder.overTimeView.visibility = View.VISIBLE
                    } else {
                        holder.overTimeView.visibility = View.GONE
                    }

                    holder.overTimeName2View.text = "使用失效："
                    holder.endDate2View.text = bean.certElecEndDate

                    val s2 = bean.isUserInvalid
                    if (s2 == 1) {
                        holder.overTime2View.visibility = View.VISIBLE
                    } else {
                        holder.overTime2View.visibility = View.GONE
                    }

                    holder.iconView.visibility = View.GONE
                    if (!bean.id.isNullOrEmpty()) {
                        holder.editLineDelView.visibility = View.GONE
                        holder.deleteView.visibility = View.GONE
                    }
                }
            }
        } else {
            // Type 10 hides the edit/delete bar whatever editable is, and shows organisation and
            // effective date instead of certificate fields.
            holder.editDelLayout.visibility = View.GONE
            holder.contentView.text = "所属公司：" +bean.orgName +
                    "\n" +
                    "生效时间：" +bean.effectiveDate
        }
    }

    /**
     * Inflates with the constructor's context and without attaching, since RecyclerView adds the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_certificate_child, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
