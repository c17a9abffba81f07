/*
 * Shows a read-only honour ranking. Each row gets the rank number, the user name with the org name
 * in parentheses, and the points. Ranks 1 to 3 swap the number for an icon.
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
import com.jalrevio.erp.hr.entity.RankingBean

class RankingAdapter(private val items: List<RankingBean.HonourRankListDTOSBean>, private val context: Context):RecyclerView.Adapter<RankingAdapter.ViewHolder>()  {
    // icons for the first three ranks
    private val rankIcons = listOf(R.mipmap.ranking1, R.mipmap.ranking2, R.mipmap.ranking3)
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rankView: TextView = itemView.findViewById(R.id.tvRank)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val scoreView: TextView = itemView.findViewById(R.id.tvScore)
        val iconView: ImageView = itemView.findViewById(R.id.ivRanking)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean: RankingBean.HonourRankListDTOSBean = items[position]
        val honourRank = bean.honourRank
        holder.rankView.text = "$honourRank"
        holder.nameView.text = bean.userName +"(" +bean.orgName +")"
        holder.scoreView.text = "${bean.honourPoint}"
        // Each branch sets both visibilities, so a recycled row that showed a top-three icon shows
        // its number again. For example, rank 2 hides the text and uses rankIcons[1], while rank 4
        // hides the icon and shows "4".
        if (bean.honourRank == 1 || bean.honourRank == 2 || bean.honourRank == 3) {
            holder.iconView.visibility = View.VISIBLE
            holder.rankView.visibility = View.GONE
            holder.iconView.setImageResource(rankIcons[honourRank - 1])
        } else {
            holder.iconView.visibility = View.GONE
            holder.rankView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
