/*
 * Builds fixed-width text tags for a flow layout, sized so that a set number fit across the
 * screen. init works out one item width from the display width once. createView then makes a
 * centred TextView for each position, with a selector background, a colour list, spacing margins
 * and the item's name.
 */
package app.contact

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.widget.flowlayout.FlowLayout
import com.jalrevio.erp.widget.flowlayout.TagAdapter

class SimpleTagAdapter(private val context: Context, private val columnCount: Int, mutableList: MutableList<SimpleBean>) : TagAdapter<SimpleBean>(mutableList) {
    private var width = 0
    private var itemWidth = 0

    init {
        // 每项宽度 = (屏幕宽度 - 32dp - 8dp × (列数 - 1)) / 列数
        width = ScreenUtils.getDisplayWidth(context)
        // For example, with 3 columns the gap is 48 dp. On a 1080 px screen where that is 144 px,
        // each item is (1080 - 144) / 3 = 312 px. columnCount must be above zero, or this division
        // fails.
        itemWidth = (width - ScreenUtils.dpToPx(32 + 8 * (columnCount - 1).toFloat())) / columnCount
    }

    override fun createView(parent: FlowLayout, position: Int): View {
        val params = ViewGroup.MarginLayoutParams(itemWidth, ScreenUtils.dpToPx(40f))
        val textView = TextView(context)
        textView.setBackgroundResource(R.drawable.shape_tag_layout_bg_selector_normal)
        textView.setTextColor(ContextCompat.getColorStateList(textView.context, R.color.tag_select_color))
        textView.gravity = Gravity.CENTER
        textView.layoutParams = params
        params.marginEnd = ScreenUtils.dpToPx(8f)
        params.topMargin = params.marginEnd / 2
        params.bottomMargin = params.topMargin
        // 每行最后一项不留右边距
        if ((position + 1) % columnCount == 0) {
            params.marginEnd = 0
        }
        textView.layoutParams = params
        textView.text = mTagDatas[position].name
        return textView
    }
}
