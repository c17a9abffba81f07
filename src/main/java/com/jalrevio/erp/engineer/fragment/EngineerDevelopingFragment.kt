/*
 * Page fragment that shows the developing layout with a spacer the height of the status bar
 * inserted above its content. The spacer is white on API 23 and newer and black below that.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.ScreenUtils

class EngineerDevelopingFragment : BaseFragment() {

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_developing
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val apiVersion = android.os.Build.VERSION.SDK_INT
        val rootView = view.findViewById<LinearLayout>(R.id.root_view)
        val statusBarView = android.view.View(activity)
        val nToolBarHeightPX = ScreenUtils.getStatusBarHeight(activity)
        // Full width and status-bar height, so the content starts below the system bar.
        val layoutParams = android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, nToolBarHeightPX)
        statusBarView.layoutParams = layoutParams
        // status bar background depends on the API level
        val color = if (apiVersion >= 23) {
            com.jalrevio.erp.R.color.white
        } else {
            com.jalrevio.erp.R.color.black
        }
        statusBarView.setBackgroundColor(ContextCompat.getColor(activity, color))
        // Index 0 puts the spacer before every existing child of root_view.
        rootView.addView(statusBarView, 0)
    }

    /**
     * Only delegates; no work is added after the enter animation.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
    }

}
