/*
 * A NestedScrollView that declines to take over touch moves whose vertical distance from the down
 * point is small, leaving them to its children. The vertical offset is measured from the Y
 * coordinate saved on ACTION_DOWN, and only larger vertical drags reach the normal scroll
 * interception.
 */
package com.jalrevio.erp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class HorizontalConflictNestedScrollView(
    private val mContext: Context, attr: AttributeSet?
) : NestedScrollView(mContext, attr) {

    var attrs: AttributeSet? = attr

    /**
     * The touch slop is read from ViewConfiguration once, on first use.
     */
    private val touchSlopLazy = lazy {
        ViewConfiguration.get(mContext).scaledTouchSlop
    }

    private var lastTouchY: Float = 0f

    private val touchSlop: Int get() = touchSlopLazy.value

    constructor(context: Context) : this(context, null)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The start point is saved on each down event and not updated during moves, so
                // distance is measured from the original touch.
                lastTouchY = ev!!.y
                super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                // Small vertical moves are left to the children so their horizontal scrolling keeps working
                if (abs(ev!!.y - lastTouchY) < touchSlop + 60) false
                else super.onInterceptTouchEvent(ev)
            }
            else -> super.onInterceptTouchEvent(ev)
        }
    }
}
