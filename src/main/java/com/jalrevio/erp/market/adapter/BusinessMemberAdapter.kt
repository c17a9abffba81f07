/*
 * Lists opportunity members with name and org, achievement percentage formatted to two decimals
 * and their duty; members of type 18114 get a principal icon beside the name, and in edit mode
 * some rows get a delete button.
 */
package com.jalrevio.erp.market.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.BusinessMember
import com.jalrevio.erp.utils.NumberUtils

class BusinessMemberAdapter(
    data: List<BusinessMember>?,
    private val isEditMode: Boolean = false
) : BaseQuickAdapter<BusinessMember, BaseViewHolder>(R.layout.item_businessmember, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BusinessMember) {
        holder.setText(R.id.tv_business_name, item.opportunityMemberName + "（" + item.orgName + "）")
            .setText(
                R.id.tv_business_duty,
                "业绩比例：${NumberUtils.formatTwoDecimalsString(item.achievementPercentShow)}%\n" + "主要职责：${item.memberDuty}"
            )
        val mTvBusinessName = holder.getView<TextView>(R.id.tv_business_name)
        // The icon is cleared explicitly for other types, so a recycled row never keeps the
        // principal icon.
        if ("18114" == item.opportunityMemberType) {
            mTvBusinessName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_oppo_principal, 0)
        } else {
            mTvBusinessName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        if (isEditMode) {
            // In edit mode the delete icon is shown and clickable when showDel is 1 or the member
            // is local data; otherwise it is hidden.
            if (item.showDel != 1 && !item.isLocalData) {
                holder.setGone(R.id.iv_delete, false)
            } else {
                holder.setGone(R.id.iv_delete, true)
                    .addOnClickListener(R.id.iv_delete)
            }
        }

    }
}
