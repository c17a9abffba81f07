/*
 * Binds assessment records into evaluation_item rows, showing year, company, department and
 * position as text plus a badge image picked from the evLevel letter.
 */
package com.jalrevio.erp.hr.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.hr.entity.Evaluation

/**
 * 考核记录
 */
class EvaluationAdapter(data: List<Evaluation>) : BaseQuickAdapter<Evaluation, BaseViewHolder>(R.layout.evaluation_item, data) {

    /**
     * Runs on every bind and sets every field and the badge each time, so a reused row never shows
     * the previous record's values.
     */
    override fun convert(helper: BaseViewHolder, item: Evaluation) {
        helper.setText(R.id.evYear, item.evYear)
        helper.setText(R.id.company,item.companyName)
        helper.setText(R.id.department,item.deptName)
        helper.setText(R.id.role,item.posName)
        // Only A, B, C, D and S set an image; any other level, including null, clears the badge
        // view.
        when(item.evLevel){
            "A" -> helper.setImageResource(R.id.evLevel,R.mipmap.evaluation_a)
            "B" -> helper.setImageResource(R.id.evLevel,R.mipmap.evaluation_b)
            "C" -> helper.setImageResource(R.id.evLevel,R.mipmap.evaluation_c)
            "D" -> helper.setImageResource(R.id.evLevel,R.mipmap.evaluation_d)
            "S" -> helper.setImageResource(R.id.evLevel,R.mipmap.evaluation_s)
            else -> helper.setImageResource(R.id.evLevel,0)
        }
    }

}
