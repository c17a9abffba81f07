/*
 * Binds SafeCheckBean records into item_safe_check_record in one of two layouts. The layout is
 * fixed by the listType passed to the constructor.
 */
package com.jalrevio.erp.main.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.SafeCheckBean

class SafeRecordListAdapter(data: MutableList<SafeCheckBean>, private val listType: Int)
    : BaseQuickAdapter<SafeCheckBean, BaseViewHolder>(R.layout.item_safe_check_record, data) {

    override fun convert(hold: BaseViewHolder, item: SafeCheckBean) {
        val tvInfo = hold.getView<TextView>(R.id.tv_info)
        // Text size and typeface are set again on every bind because recycled rows may come from
        // the other style. listType 1 shows interviewTypeName at 15sp normal weight. Any other
        // value shows the score at 18sp bold, hides tv_name and moves the creator into tv_desc.
        if (listType == 1) {
            tvInfo.textSize = 15f
            tvInfo.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            hold.setText(R.id.tv_info, item.interviewTypeName)
            hold.setText(R.id.tv_desc, item.colName)
            hold.setText(R.id.tv_name, "发起人：" + item.createUser)
            hold.setText(R.id.tv_date, item.createDate)
        } else {
            tvInfo.textSize = 18f
            tvInfo.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            hold.setGone(R.id.tv_name,false)
            hold.setText(R.id.tv_info, item.score)
            hold.setText(R.id.tv_desc, "发起人：" + item.createUser)
            hold.setText(R.id.tv_date, item.createDate)
            // The circle_bg drawable appears to the right of tv_info only when status is exactly
            // 0. A null or any other status clears it, so a recycled row does not keep an old
            // marker.
            if (item.status==null || item.status != 0) {
                tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_bg, 0)
            }
        }
    }

}
