/*
 * Adapts ViewPager page-change callbacks to optional Kotlin functions; the page-selected function
 * is assigned through setPageSelectedListener, and each override calls its stored function only
 * when that field is non-null.
 */
package com.jalrevio.erp.utils.kotlin

import androidx.viewpager.widget.ViewPager

class OnPageChangeListenerObj : ViewPager.OnPageChangeListener {

    private var stateListener: ((state: Int) -> Unit)? = null
    private var scrolledListener: ((position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit)? = null
    private var selectedListener: ((position: Int) -> Unit)? = null

    /**
     * Replaces any earlier selection function, so the last one set receives every later
     * onPageSelected position.
     */
    fun setPageSelectedListener(listener: (position: Int) -> Unit) {
        selectedListener = listener
    }

    override fun onPageScrollStateChanged(state: Int) {
        stateListener?.invoke(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrolledListener?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        selectedListener?.invoke(position)
    }

}
