/*
 * Shows one Score entry with the user and phone, time, department, score text with a "分" suffix,
 * memo, and a star rating driven by the same score string.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.Score
import com.willy.ratingbar.BaseRatingBar

class EvaluationHistoryAdapter(data: MutableList<Score>) : BaseQuickAdapter<Score, BaseViewHolder>(R.layout.item_evaluation_history, data) {

    override fun convert(helper: BaseViewHolder, score: Score) {
        helper.setText(R.id.tv_his_name_tel, score.userName.toString() + "(" + score.phoneNum + ")")
        helper.setText(R.id.tv_his_time, score.dateTime)
        helper.setText(R.id.tv_dept_name, score.deptName)
        helper.setText(R.id.tv_score_num, score.workScoreDetail + "分")
        helper.setText(R.id.tv_his_remark, score.memo)

        //设置星星评分
        val ratingBar = helper.getView<BaseRatingBar>(R.id.rating_his)
        // The star rating parses workScoreDetail as a float, so "4.5" gives 4.5 stars and a null
        // or empty value gives 0. A non-numeric string makes toFloat throw NumberFormatException.
        if (score.workScoreDetail != null && score.workScoreDetail!!.isNotEmpty()) {
            ratingBar.rating = score.workScoreDetail!!.toFloat()
        } else {
            ratingBar.rating = 0f
        }
    }
}
