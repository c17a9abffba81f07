/*
 * Groups medals by year: each row shows the year text and a three-column grid of that year's
 * honours, handed to MedalWallChildAdapter.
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
import com.jalrevio.erp.hr.entity.MedalWallBean

class MedalWallAdapter(private val years:List<MedalWallBean>,
    private val context: Context
) : RecyclerView.Adapter<MedalWallAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.dateText.text = years[position].honourGetYear
        // The !! means a year entry whose hrHonourUserDTOS is null throws NullPointerException
        // during binding. An empty list is passed through as is.
        val honours = years[position].hrHonourUserDTOS!!
        // A new child adapter and layout manager replace the old ones on each bind, so recycled
        // rows always reflect the year at this position.
        val childAdapter = MedalWallChildAdapter(honours,context)
        holder.childList.layoutManager = GridLayoutManager(context,3)
        holder.childList.adapter = childAdapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =LayoutInflater.from(context).inflate(R.layout.adapter_medal_date, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = years.size
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val dateText : TextView = view.findViewById(R.id.tvDate)
        val childList : RecyclerView = view.findViewById(R.id.rv)
    }
}
