/*
 * Binds participating-unit contacts to rows showing the name and a relation-degree image, plus a
 * tv_status view shown only for contacts without an id.
 */
package com.jalrevio.erp.market.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.CrmConnection

/**
 * Description: 参与单位联系人
 */
class ParticipateUnitContactAdapter(data: MutableList<CrmConnection>?) : BaseQuickAdapter<CrmConnection, BaseViewHolder>(R.layout.item_participate_unit_contact, data) {
    override fun convert(helper: BaseViewHolder, item: CrmConnection) {
        helper.setText(R.id.tv_name, item.realName)
        // 根据关系程度选择图标
        val icon = when (item.relationDegree) {
            "042001" ->  R.drawable.ic_black_47
            "042002" ->  R.drawable.ic_blue_40
            "042003" ->  R.drawable.ic_orange_045
            "042004" ->   R.drawable.ic_red_94
            "042005" ->  R.drawable.ic_yellow_86
            else -> 0
        }
        // A null or empty id shows tv_status; any other id hides it.
        if(TextUtils.isEmpty(item.id)){
            helper.setVisible(R.id.tv_status, true)
        }else{
            helper.setVisible(R.id.tv_status, false)
        }
        // A code outside the five mapped values gives 0, so the image view is hidden instead of
        // being given a resource.
        if (icon == 0) {
            helper.setVisible(R.id.iv_degree, false)
        } else {
            helper.setVisible(R.id.iv_degree, true)
            helper.setImageResource(R.id.iv_degree, icon)
        }
        // Clicks on tv_status and iv_delete go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_status,R.id.iv_delete)

    }


}
