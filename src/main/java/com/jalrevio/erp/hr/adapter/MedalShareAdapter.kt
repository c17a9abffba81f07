/*
 * Shows a list of honours as simple tiles, each with a name and the first image from its list,
 * with no click handling.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.HonourCountBean
import imageloader.ImageLoader

class MedalShareAdapter (private val honours:List<HonourCountBean.HrHonourUserDTOSBean>,private val context: Context): RecyclerView.Adapter<MedalShareAdapter.ViewHolder>(){

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameText.text = honours[position].honourName
        val images = honours[position].honourImg
        // A null or empty image list skips loading and clears the view.
        if(!images.isNullOrEmpty()){
            // ImageLoader receives only the url of the first entry; later images in the list are
            // ignored.
            ImageLoader.load(holder.medalImage,images[0].url)
        } else {
            // Rows are recycled, so without clearing the drawable a holder would keep the image of
            // the honour it showed before.
            holder.medalImage.setImageDrawable(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_medal_share, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = honours.size

    /**
     * Views are looked up once when the holder is created.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val nameText : TextView = view.findViewById(R.id.tvName)
        val medalImage : ImageView = view.findViewById(R.id.ivMedal)
    }
}
