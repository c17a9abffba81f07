/*
 * Draws one 6 dp dot per pager page and repaints every dot whenever the pager reports a newly
 * selected page.
 */
package com.jalrevio.erp.engineer.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ScreenUtils

/**
 * A row of dots under a ViewPager, one per page; the dot of the shown page is drawn in the theme
 * colour (task inbox pages 待处理/处理中/已完成).
 */
class PageIndicator(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    /**
     * Call this after the pager has its adapter; with no adapter the count is 0 and no dots
     * appear.
     */
    fun setViewPage(viewPager: ViewPager) {
        removeAllViews()
        // The same size is used as the margin on all sides, so neighbouring dots sit 12 dp apart.
        val size = ScreenUtils.dpToPx(6f)
        repeat(viewPager.adapter?.count ?: 0) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size, size, size, size) })
        }
        // Paints the starting page, because the listener fires only on later page changes.
        select(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    /**
     * A position outside 0 until childCount leaves every dot grey.
     */
    private fun select(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, if (i == position) R.color.theme_blue else R.color.color_text_light_gray))
            }
        }
    }
}
