/*
 * Shows a title and two amounts, handle and paid, on two lines of one TextView. Each amount is
 * followed by a dot icon that an image span draws over a trailing space, blue after handle and
 * orange after paid.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.text.SpannableString
import android.text.style.ImageSpan

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.FundOverViewItem
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.widget.CenteredImageSpan

class FundOverViewItemAdapter(private val context: Context, private var datas: List<FundOverViewItem>) : BaseQuickAdapter<FundOverViewItem, BaseViewHolder>(R.layout.item_fund_over_view_detail, datas) {

    override fun convert(helper: BaseViewHolder, item: FundOverViewItem) {
        helper.setText(R.id.tv_title, item.title)
        val strHand = NumberUtils.formatGroupedInteger(item.handle) + "  "
        val strPaid = NumberUtils.formatGroupedInteger(item.paid)
        // If either formatted amount is blank, binding stops after the title, and tv_handle_paid
        // keeps whatever text the recycled view last had.
        if (strHand.isNullOrBlank() || strPaid.isNullOrBlank()) {
            return
        }

        // Each amount ends in a space reserved for its dot. For strHand "12  " (length 4) and
        // strPaid "34", the content is "12  \n34  " (length 9). The blue dot then covers index 3
        // and the orange dot covers index 8.
        val contentText = "$strHand\n$strPaid  "
        val spannableString = SpannableString(contentText)

        // 加载图片资源
        val drawable = ResourcesCompat.getDrawable(context.resources, R.mipmap.ic_blue_dot, null)
        // The bounds are set to the drawable's minimum size, because an image span draws using the
        // drawable's bounds.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        // 替换空格位置为图片
        val startIndex = strHand.length - 1
        val endIndex = startIndex + 1
        spannableString.setSpan(CenteredImageSpan(drawable), startIndex, endIndex, 1)

        // 替换空格位置为图片
        val drawable2 = ResourcesCompat.getDrawable(context.resources, R.mipmap.ic_orange_dot, null)
        drawable2?.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
        val startIndex2 = contentText.length - 1
        val endIndex2 = startIndex2 + 1
        // The orange dot uses the platform ImageSpan, which aligns to the bottom by default, while
        // the blue dot uses CenteredImageSpan.
        spannableString.setSpan(ImageSpan(drawable2!!), startIndex2, endIndex2, 1)
        helper.setText(R.id.tv_handle_paid, spannableString)
    }
}
