/*
 * Shows honour rewards in a RecyclerView, one row per GiftBean, with the honour name, the award
 * and a state button driven by awardIsReceived.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.GiftBean

class GiftAdapter (private val gifts:List<GiftBean>,private val context: Context): RecyclerView.Adapter<GiftAdapter.ViewHolder>(){
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.medalText.text = gifts[position].honourName
        holder.giftText.text = gifts[position].honourAward
        // Only a value of exactly 1 counts as received, which enables the button and picks the
        // first label. Zero or any other value disables it and shows the second label.
        val ress : Boolean = 1==gifts[position].awardIsReceived
        holder.stateButton.isEnabled = ress
        if(ress){
            holder.stateButton.text = "已兑换"
        }else{
            holder.stateButton.text = "未兑换"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_gift, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = gifts.size

    /**
     * Looks up the three row views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    class ViewHolder(view:View): RecyclerView.ViewHolder(view){
        val medalText : TextView = view.findViewById(R.id.tvMedal)
        val giftText : TextView = view.findViewById(R.id.tvGift)
        val stateButton : Button = view.findViewById(R.id.btnState)
    }
}
