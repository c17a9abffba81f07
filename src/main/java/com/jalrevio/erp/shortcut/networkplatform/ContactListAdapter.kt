/*
 * A RecyclerView adapter for a list of contacts. Each row shows the name with the position in
 * full-width brackets, and the organisation under it. Tapping a row opens a confirm dialog with
 * the contact's mobile number. Confirming opens the phone dialer with that number already filled
 * in.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ContactListBean
import com.jalrevio.erp.utils.DialogUtils

/**
 * The list is kept by reference, so any change to it needs an adapter notify call before the rows
 * redraw.
 */
class ContactListAdapter(private val list: List<ContactListBean.DataBean.ListBean>, val context: Context) : RecyclerView.Adapter<ContactListAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
       val nameJobView: TextView = itemView.findViewById(R.id.tvNameJob)
       val teamView: TextView = itemView.findViewById(R.id.tvTeam)
       val itemLayout: ConstraintLayout=itemView.findViewById(R.id.item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contact_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // For example, userName "A" and posName "B" give "A（B）", using full-width brackets.
        holder.nameJobView.text = item.userName+"（${item.posName}）"
        holder.teamView.text = item.orgName
        // The click listener is set again on every bind, so a reused holder always acts on the
        // item at its current position.
        holder.itemLayout.setOnClickListener(View.OnClickListener {
            DialogUtils.showPositiveNegativeDialog(context, item.userName,
                "立即拨打", "取消", item.mobile, true,
                object : DialogUtils.ContactDialogListener {
                    override fun onCancel() {}
                    override fun onConfirm() {
                        val intent2 =
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile))
                        context.startActivity(intent2)
                    }
                })



        })
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
