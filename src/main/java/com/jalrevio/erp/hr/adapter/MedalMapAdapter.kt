/*
 * Lists medal categories, each row showing the category name, a medal count and a nested
 * three-column grid of that category's medals through MedalMapChildAdapter. A tap on the row's
 * view-all text is passed to an optional ItemClickListener along with the row position.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.MedalMapBean

class MedalMapAdapter (private val items:List<MedalMapBean>,private val context: Context): RecyclerView.Adapter<MedalMapAdapter.ViewHolder>(){

    /**
     * Set by the owner after construction; while it is null, taps on the view-all text do nothing.
     */
    var listener : ItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameText.text = item.parentTypeName
        // For example, honourCount 5 produces "(5枚)".
        holder.countText.text = "(" + item.honourCount + "枚)"
        val beanList = item.hrHonourUserDTOS
        // A null or empty list clears the child adapter on this row.
        if(!beanList.isNullOrEmpty()){
            // A fresh child adapter and GridLayoutManager are created on every bind, so a recycled
            // row never shows the previous category's medals.
            val childAdapter = MedalMapChildAdapter(beanList, context)
            holder.childList.layoutManager = GridLayoutManager(context,3)
            holder.childList.adapter = childAdapter
        } else {
            holder.childList.adapter = null
        }
        holder.lookText.setOnClickListener {
            // The position passed on is the one captured when this row was last bound.
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_medal_map, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val nameText : TextView = view.findViewById(R.id.tvName)
        val countText : TextView = view.findViewById(R.id.tvCount)
        val lookText : TextView = view.findViewById(R.id.tvLookLook)
        val childList : RecyclerView = view.findViewById(R.id.rv)
    }

    interface ItemClickListener{
        fun onItemClick(position: Int)
    }
}
