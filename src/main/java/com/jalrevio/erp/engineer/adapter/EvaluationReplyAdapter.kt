/*
 * Binds one Reply showing the replier's name and phone, the date and the memo. The IsEvaluater
 * flag decides whether the reply buttons are shown.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.Reply

class EvaluationReplyAdapter(data: MutableList<Reply>) : BaseQuickAdapter<Reply, BaseViewHolder>(R.layout.item_evaluation_reply, data) {

    override fun convert(helper: BaseViewHolder, item: Reply) {
        helper.setText(R.id.tv_reply_name, item.ReplyUserName.toString() + "(" + item.ReplyPhoneNum + ")")
        helper.setText(R.id.tv_reply_time, item.ReplyDate)
        helper.setText(R.id.tv_reply_memo, item.ReplyMemo)
        // Only exactly "0" hides ll_reply_button. "1", null or any other value shows it.
        if (item.IsEvaluater == "0") { // 是否被评价人 1是，0不是
            helper.setGone(R.id.ll_reply_button, false)
        } else {
            helper.setGone(R.id.ll_reply_button, true)
        }
    }
}
