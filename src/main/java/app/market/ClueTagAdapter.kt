/*
 * Builds each tag as a TextView with a fixed width and a 40dp height for a flow layout, using a
 * selector background and a text colour list. The width comes from the screen width read once at
 * construction, and every third tag drops its end margin.
 */
package app.market

import android.content.Context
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
 * 线索标签的流式布局 Adapter，每行三个标签
 */
class ClueTagAdapter(private val context: Context, mDatas: MutableList<ClueTagNet>?) :
    TagAdapter<ClueTagNet>(mDatas) {

    // 获取屏幕宽度
    private var screenWidth = ScreenUtils.getDisplayWidth(context)
    // 总内间距为dp48
    private var tagWidth =
        ((screenWidth - ScreenUtils.dpToPx(48f)) * 0.25).toInt()

    override fun getView(parent: FlowLayout, position: Int): View {
        // tagWidth is a quarter of the screen width minus 48dp, e.g. 1080px at density 3: (1080 -
        // 144) * 0.25 = 234px.
        val lp = ViewGroup.MarginLayoutParams(tagWidth, ScreenUtils.dpToPx(40f))
        // 实例化一个项目实例
        val tv = TextView(context)
        tv.setBackgroundResource(R.drawable.textview_tag_selector) // 设置背景颜色
        tv.setTextColor(
            ContextCompat.getColorStateList(
                tv.context, R.color.tab_textcolor_chooser
            )
        ) // 设置字体颜色
        tv.gravity = Gravity.CENTER
        tv.layoutParams = lp
        lp.marginEnd = ScreenUtils.dpToPx(8f)
        // Top and bottom margins are half the end margin, 4dp each.
        lp.topMargin = lp.marginEnd / 2
        lp.bottomMargin = lp.marginEnd / 2
        // 设置每行的第三个项目的右边距为零
        if (position % 3 == 2) {
            lp.marginEnd = 0
        }
        // Reassigning the same params object after the edits makes the view pick up the new
        // margins.
        tv.layoutParams = lp
        tv.text = mDatas[position].name
        return tv // 将设置好的文本返回
    }
}
