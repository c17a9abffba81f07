/*
 * Binds similar-clue rows showing the name, the area name joined directly to the address, and the
 * similarity as a percentage.
 */
package com.jalrevio.erp.market.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.ClueSimilarity
import java.math.BigDecimal

/**
 * 营销-新增线索相似线索
 */

class ClueSimilarityAdapter(data: List<ClueSimilarity>) :
    BaseQuickAdapter<ClueSimilarity, BaseViewHolder>(R.layout.item_clue_similarity, data) {

    override fun convert(helper: BaseViewHolder, item: ClueSimilarity) {
        helper.setText(R.id.tvSimilarClueName,item.cs_name)
            .setText(R.id.tvAddress,item.area_name+item.cs_address)
            .setText(R.id.tvSimilarity,(item.similarity?.let {
                BigDecimal(it).multiply(BigDecimal( "100")).toDouble()
            } ?: "").toString()+"%")
    }
}
