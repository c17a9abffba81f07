/*
 * Shows the attachments of one repair-history entry as a row of images, inflating
 * item_repair_history_picture for each and loading each attachment's Doc_Path into its ImageView
 * through ImageLoader. A tap on an image reports only the adapter position to clickListener, so
 * the owner must look the attachment up in its own copy of the list.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.RepairHistoryBean
import imageloader.ImageLoader

class RepairHistoryChildtListAdapter(private val items: List<RepairHistoryBean.AttachmentsBean>,private val context: Context) :
    RecyclerView.Adapter<RepairHistoryChildtListAdapter.ViewHolder>() {

    interface ChildItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Optional; while it is null, taps on images do nothing.
     */
    var clickListener: ChildItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView =  itemView.findViewById(R.id.iv)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        ImageLoader.load(holder.image,item.Doc_Path)
        holder.image.setOnClickListener {
            clickListener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_repair_history_picture, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
