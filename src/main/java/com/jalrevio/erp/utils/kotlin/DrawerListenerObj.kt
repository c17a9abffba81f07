/*
 * Adapts DrawerLayout's drawer callbacks to optional Kotlin function fields: each override
 * forwards its arguments to the matching stored function and does nothing while that field is
 * null.
 */
package com.jalrevio.erp.utils.kotlin

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerListenerObj : DrawerLayout.DrawerListener {
    private var closedListener: ((View) -> Unit)? = null
    private var openedListener: ((View) -> Unit)? = null
    private var slideListener: ((View, Float) -> Unit)? = null
    private var stateChangedListener: ((Int) -> Unit)? = null
    override fun onDrawerClosed(drawerView: View) {
        closedListener?.invoke(drawerView)
    }

    override fun onDrawerOpened(drawerView: View) {
        openedListener?.invoke(drawerView)
    }

    override fun onDrawerSlide(drawerView: View, float: Float) {
        slideListener?.invoke(drawerView, float)
    }

    /**
     * The state int is passed through unchanged, so receivers compare it against DrawerLayout's
     * state constants themselves.
     */
    override fun onDrawerStateChanged(int: Int) {
        stateChangedListener?.invoke(int)
    }

}
