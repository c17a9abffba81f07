/*
 * Adapts RecyclerView item-touch callbacks to optional Kotlin functions, forwarding each call to
 * the matching stored function when one is present.
 */
package com.jalrevio.erp.utils.kotlin

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class OnItemTouchListenerObj : RecyclerView.OnItemTouchListener {

    private var touchListener: ((recyclerView: RecyclerView, motionEvent: MotionEvent) -> Unit)? = null
    private var interceptListener: ((recyclerView: RecyclerView, motionEvent: MotionEvent) -> Boolean)? = null
    private var disallowInterceptListener: ((disallowIntercept: Boolean) -> Unit)? = null

    /**
     * With no intercept function stored, false is returned, so the RecyclerView keeps handling the
     * gesture itself and onTouchEvent is not routed to this listener.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return interceptListener?.invoke(rv, e) ?: false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        disallowInterceptListener?.invoke(disallowIntercept)
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        touchListener?.invoke(rv, e)
    }

}
