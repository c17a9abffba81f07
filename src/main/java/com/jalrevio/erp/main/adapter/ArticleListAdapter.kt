/*
 * Shows unread articles as a list of titles in a RecyclerView and passes a tap on a title to the
 * OnArticleClickListener given at construction, together with that row's UnreadArticleBean.
 */
package com.jalrevio.erp.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.UnreadArticleBean

/**
 * 未读文章
 */
class ArticleListAdapter(private val list: List<UnreadArticleBean>, private val context: Context, val onItemClickListener: OnArticleClickListener) : RecyclerView.Adapter<ArticleListAdapter.ViewHolder>() {

    // 定义接口，定义点击事件处理方法
    interface OnArticleClickListener {
        /**
         * Called with the bound article when its title is tapped; the caller decides what opening
         * it means.
         */
        fun onArticleClick(article: UnreadArticleBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_article_content, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val article = list[position]
        holder.titleView.text = article.Title
        // The listener is set again on every bind, so a recycled holder reports the article now at
        // its position; only the title view reacts, not the whole row.
        holder.titleView.setOnClickListener(View.OnClickListener {
            onItemClickListener.onArticleClick(article) // 触发点击事件
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
