/*
 * Builds each tag of a FlowLayout as a single-line, centered TextView sized so that three tags
 * fill one row. The tag width is computed once from the screen when the adapter is created.
 * getView gives every tag that same width, a 40dp height and margins, and drops the end margin on
 * each third tag.
 */
package app.engineer.ui

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.widget.flowlayout.FlowLayout
import com.jalrevio.erp.widget.flowlayout.TagAdapter

/**
 * 标签适配器
 */
class ClueTagAdapter(private val context: Context, mutableList: MutableList<ClueTagNet?>?) : TagAdapter<ClueTagNet>(mutableList) {
    private val screenWidth: Int = ScreenUtils.getDisplayWidth(context)
    /**
     * A tag is a third of the screen width minus 48dp. For example, a 1080px screen at 3x density
     * loses 144px, and 936 × 0.333 truncates to 311px.
     */
    private val itemWidth: Int = ((screenWidth - ScreenUtils.dpToPx(48f)) * 0.333).toInt() //根据屏幕的宽度算出来的单个item的宽度
    override fun getView(parent: FlowLayout, position: Int): View {
        val params = ViewGroup.MarginLayoutParams(itemWidth, ScreenUtils.dpToPx(40f))
        val tv = TextView(context)
        tv.setBackgroundResource(R.drawable.tv_bg_select)
        tv.setTextColor(ContextCompat.getColorStateList(tv.getContext(), R.color.tv_text_select))
        tv.gravity = Gravity.CENTER
        tv.layoutParams = params
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.maxLines = 1
        tv.setSingleLine()
        params.setMarginEnd(ScreenUtils.dpToPx(8f))
        // The top and bottom margins are each half of the 8dp end margin, so 4dp each.
        params.topMargin = params.marginEnd / 2
        params.bottomMargin = params.marginEnd / 2
        if (position % 3 == 2) {
            // 每排 第三个 margin设置为0
            params.setMarginEnd(0)
        }
        tv.layoutParams = params
        // A null entry at this position throws here because of the non-null assertion.
        tv.text = mTagDatas[position]!!.name
        return tv
    }
}
