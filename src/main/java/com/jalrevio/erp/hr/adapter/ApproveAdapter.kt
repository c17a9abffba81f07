/*
 * Binds approval-flow records into a vertical timeline of rows. Each row gets a coloured badge
 * with the tail of the actor's name, a result icon, node name, result text, the creation time and,
 * for non-start nodes, the handling time worked out from createTime and doTime. Connector lines
 * above and below are hidden at the list ends to close the timeline. Because RecyclerView reuses
 * rows, every branch in onBindViewHolder sets visibility both ways instead of relying on the
 * layout defaults.
 */
package com.jalrevio.erp.hr.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.ApproveListDate
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.StringUtils

class ApproveAdapter(
    //上下文
    private val context: Context,
    //数据源
    private val dataSource: List<ApproveListDate.DataSourceBean>
) : RecyclerView.Adapter<ApproveAdapter.ViewHolder>() {
    //重写 Adapter 对象的 onCreateViewHolder()方法，获取每一个 item 布局，
    //然后创建并返回 ViewHolder 实例，将加载的布局传入到构造函数中。
    //此处需要新建一个 ViewHolder 的内部类，并且传入每个子项的最外层布局，
    //最后将 ViewHolder 的实例返回。
    //获取这些子项里的控件实例要在内部类中进行。
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconText: TextView = itemView.findViewById(R.id.tvIcon)
        val stateImage: ImageView = itemView.findViewById(R.id.ivState)
        val nameText: TextView = itemView.findViewById(R.id.tvName)
        val approverText: TextView = itemView.findViewById(R.id.tvApprover)
        val stateText: TextView = itemView.findViewById(R.id.tvState)
        val approveDateText: TextView = itemView.findViewById(R.id.tvApproveDate)
        val hoursText: TextView = itemView.findViewById(R.id.tvHours)
        val approveDate2Text: TextView = itemView.findViewById(R.id.tvApproveDate2)
        val contentText: TextView = itemView.findViewById(R.id.tvContent)
        /**
         * Divider shown together with the description text and hidden with it.
         */
        val line1: View = itemView.findViewById(R.id.line1)
        val line: View = itemView.findViewById(R.id.line)
        /**
         * lineTop and line are the upper and lower connector segments of the timeline dot.
         */
        val lineTop: View = itemView.findViewById(R.id.lineTop)
    }

    //对当前实例进行初始化，
    //指定每个子项中的参数。
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.approve_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataSourceBean = dataSource[position]
        //每一个列表的 item 都要显示可执行操作对应的数据、对于数据的展示需要按钮的样式不同
        setTextBackgroundColor(holder.iconText, StringUtils.randomColor(context))
        // actorName must be non-null here. A name of length two or more shows its last two
        // characters, for example "张三丰" gives "三丰"; a one-character name is shown whole.
        holder.iconText.text =
            if (dataSourceBean.actorName!!.length >= 2) dataSourceBean.actorName!!.substring(dataSourceBean.actorName!!.length -2, dataSourceBean.actorName!!.length) else dataSourceBean.actorName
        // Any result other than the two matched strings, null included, falls back to the agree
        // icon.
        holder.stateImage.setImageResource(when (dataSourceBean.doResult) {
            "同意" -> R.mipmap.agree
            "拒绝" -> R.mipmap.reject
            else -> R.mipmap.agree
        })
        // With a single item the position-0 branch wins, so only the lower connector is shown.
        if (position == 0) {
            holder.lineTop.visibility = View.GONE
            holder.line.visibility = View.VISIBLE
        } else if (position == dataSource.size - 1) {
            holder.line.visibility = View.GONE
            holder.lineTop.visibility = View.VISIBLE
        } else {
            holder.lineTop.visibility = View.VISIBLE
            holder.line.visibility = View.VISIBLE
        }
        holder.nameText.text = dataSourceBean.actorName
        holder.approverText.text = dataSourceBean.nodeName
        holder.stateText.text = dataSourceBean.doResult
        val createTime = dataSourceBean.createTime
        val doTime1 = dataSourceBean.doTime
        holder.approveDateText.text = createTime
        if (createTime != null && doTime1 != null) {
            val millis1 = DateUtil.minuteFormat.parse(createTime) // 解析第一个时间
            val millis2 = DateUtil.minuteFormat.parse(doTime1) // 解析第二个时间
            // minutesBetween may return null, and the !! below requires it to be non-null for
            // non-start nodes.
            val minutes = DateUtil.minutesBetween(millis1, millis2) // 计算两个时间之间的分钟数
            //开始节点不展示处理时长和处理时间
            if ("start" == dataSourceBean.node_type) {
                holder.hoursText.visibility = View.GONE
                holder.approveDate2Text.visibility = View.GONE
            } else {
                // For example, 135 minutes gives 2 hours and 15 left, rendered as "处理2小时15分钟"; 120
                // minutes drops the minute part and reads "处理2小时".
                val hours = minutes!! / 60 //分钟数整除60得到小时数
                val remainingMinutes = minutes % 60 //分钟数对60取余得到剩余的分钟数
                holder.hoursText.text =
                    "处理" + hours + "小时" + if (remainingMinutes > 0) "${remainingMinutes}分钟" else ""
                holder.approveDate2Text.text = doTime1
                holder.hoursText.visibility = View.VISIBLE
                holder.approveDate2Text.visibility = View.VISIBLE
            }
        } else {
            // Without both timestamps no duration can be computed, but a lone doTime is still
            // shown.
            holder.hoursText.visibility = View.GONE
            if (doTime1 == null) {
                holder.approveDate2Text.visibility = View.GONE
            } else {
                holder.approveDate2Text.text = doTime1
                holder.approveDate2Text.visibility = View.VISIBLE
            }
        }
        val doDesc = dataSourceBean.doDesc
        // Null or empty descriptions hide both the content text and its divider.
        if (doDesc == null || doDesc.isEmpty()) {
            holder.contentText.visibility = View.GONE
            holder.line1.visibility = View.GONE
        } else {
            holder.contentText.text = doDesc
            holder.contentText.visibility = View.VISIBLE
            holder.line1.visibility = View.VISIBLE
        }
    }

    //设置头像背景色
    fun setTextBackgroundColor(textView: TextView, color: Int) {
        // 设置背景
        textView.setBackgroundResource(R.drawable.shape_rectangle)
        // 获取GradientDrawable对象
        val gradientDrawable = textView.background as GradientDrawable
        // 设置背景颜色
        gradientDrawable.setColor(color)
    }
    //告诉 RecyclerView 一共有多少子项，直接返回集合的长度
    override fun getItemCount(): Int {
        return dataSource.size
    }
}
