/*
 * Adapts RecyclerView.OnScrollListener to optional Kotlin functions, passing scroll deltas and
 * state changes to whichever stored function is non-null.
 */
package com.jalrevio.erp.utils.kotlin

import androidx.recyclerview.widget.RecyclerView

class OnScrollListener : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
    private var scrolledListener: ((recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit)? = null
    private var scrollStateListener: ((recyclerView: RecyclerView, newState: Int) -> Unit)? = null
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollStateListener?.invoke(recyclerView, newState)
    }

    /**
     * dx and dy are the pixel change since the previous callback, not absolute scroll offsets.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolledListener?.invoke(recyclerView, dx, dy)
    }

}
