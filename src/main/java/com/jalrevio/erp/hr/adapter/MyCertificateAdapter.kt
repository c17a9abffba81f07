/*
 * Lists certificates grouped by type. Each outer row shows a category name and holds a nested
 * RecyclerView driven by a MyCertificateChildAdapter for that group. childListener and expandable
 * are copied into each child adapter only when a row binds, so later changes reach only rows bound
 * after that.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.CertificateTypeBean

class MyCertificateAdapter(
    private val context: Context,
    private val myCertificationList: MutableList<CertificateTypeBean>
) : RecyclerView.Adapter<MyCertificateAdapter.ViewHolder>() {

    var childListener: MyCertificateChildAdapter.OnCertificateActionListener? = null
    /**
     * Passed to each child adapter as its editable flag.
     */
    var expandable = true;

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryView: TextView = itemView.findViewById(R.id.tv_certificate_category)
        val childList: RecyclerView = itemView.findViewById(R.id.rvChild)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         val bean = myCertificationList[position]

        holder.apply {
            categoryView.text = bean.certTypeName
            val childData = bean.hrResumeCertificateDTOs
            // A new layout manager and child adapter are made on every bind, replacing whatever a
            // recycled holder held.
            childList.layoutManager = LinearLayoutManager(context)
            // The !! throws if a group's certificate list is null. An empty list gives an empty
            // inner list. The group's position is passed along, apparently so the child adapter
            // can tell which group an action came from.
            val adapter = MyCertificateChildAdapter(childData!!, context, bean.certType, position)
            adapter.listener = childListener
            adapter.editable = expandable
            childList.adapter = adapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView =
            LayoutInflater.from(context).inflate(R.layout.category_with_child, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return myCertificationList.size
    }
}
