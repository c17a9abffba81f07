/*
 * Builds fixed-size text cells for a flow layout so the tags wrap three to a row. Each cell's
 * width is worked out from the screen width. Each cell also gets a selector background and a text
 * color state list, plus margins that leave the last column of each row without an end gap.
 */
package app.engineer.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.widget.flowlayout.FlowLayout
import com.jalrevio.erp.widget.flowlayout.TagAdapter

class TagFlowAdapter constructor(private val context: Context, mutableList: List<String>) :
    TagAdapter<String>(mutableList) {
    private var screenWidth=ScreenUtils.getDisplayWidth(context)
    /**
     * Each cell takes a third of the screen width minus 48dp. On a 1080px screen at density 3 that
     * is (1080 - 144) * 0.333 = 311px.
     */
    private var itemWidth=((screenWidth- ScreenUtils.dpToPx(48f))*0.333).toInt()
    override fun getView(parent: FlowLayout, position: Int): View {
        val params=ViewGroup.MarginLayoutParams(itemWidth, ScreenUtils.dpToPx(40f))
        val textView = TextView(context)
        textView.setBackgroundResource(R.drawable.orgstruct_text_selector)
        textView.setTextColor(ContextCompat.getColorStateList(textView.context, R.color.orgstruct_text_color))
        textView.gravity=Gravity.CENTER
        textView.layoutParams = params
        params.marginEnd=ScreenUtils.dpToPx(8f)
        params.topMargin=params.marginEnd/2
        params.bottomMargin=params.topMargin
        // Positions 2, 5, 8 and so on end a row of three, so they drop the 8dp end margin that the
        // other two columns keep.
        if(position%3==2){
            params.marginEnd=0
        }
        textView.layoutParams=params
        textView.text = tagDatas[position]
        return textView
    }
}
