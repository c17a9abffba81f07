/*
 * Binds a timeline of repair-history entries, one row per RepairHistoryBean showing creator,
 * tracker, memo, date and phone text. Each bind builds a nested RepairHistoryChildtListAdapter for
 * that entry's attachments in a horizontal strip. Taps on those images open
 * PhotoSingleBrowseFragment through the supplied fragment's start call.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.RepairHistoryBean
import com.jalrevio.erp.widget.photoBrowse.PhotoSingleBrowseFragment

class RepairHistorytListAdapter(
    private val items: List<RepairHistoryBean>,
    private val context: Context,
    val fragment: BaseFragment
) :
    RecyclerView.Adapter<RepairHistorytListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stateImage: ImageView = itemView.findViewById(R.id.ivState)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val workerNameView: TextView = itemView.findViewById(R.id.tvNameWorker)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val phoneView: TextView = itemView.findViewById(R.id.tvPhone)
        val picsView: RecyclerView = itemView.findViewById(R.id.rvPics)
        val lineView: View = itemView.findViewById(R.id.line)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The last entry gets its own state icon and no connecting line
        holder.stateImage.setImageResource(if (position == items.size - 1) R.mipmap.repair_history_first else R.mipmap.repair_history_update)
        holder.lineView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
        holder.nameView.text = item.Create_User_Name
        holder.workerNameView.text = item.Track_User_Name
        holder.contentView.text = item.Memo
        holder.dateView.text = item.Create_Date_App
        holder.phoneView.text = item.Track_User_Mobile
        val pics: List<RepairHistoryBean.AttachmentsBean> = item.Attachments
        // A new child adapter is created on every bind, so a recycled row never keeps the previous
        // entry's pictures.
        val picAdapter = RepairHistoryChildtListAdapter(pics,context)
        picAdapter.clickListener=object : RepairHistoryChildtListAdapter.ChildItemClickListener{
            override fun onItemClick(position: Int) {
                // The child position indexes item.Attachments, which is the same list handed to
                // the child adapter, so the tapped image and the opened path always match.
                fragment.start(PhotoSingleBrowseFragment.newInstance(item.Attachments[position].Doc_Path))
            }
        }
        // The layout manager is also replaced on every bind, which makes the pictures scroll
        // sideways inside the row.
        holder.picsView.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        holder.picsView.adapter = picAdapter

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_repair_history, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return items.size
    }


}
