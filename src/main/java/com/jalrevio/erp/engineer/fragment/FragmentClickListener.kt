/*
 * Routes clicks from ProcessConfirmFragment's views to actions on the fragment it is built with;
 * that fragment sets this one instance as the listener on its back arrow, explain label and right
 * title button. Clicks arrive through onThrottledClick from ThrottledClickListener and are
 * dispatched on view id. The back arrow calls the activity's onBackPressed. The explain label
 * toggles the lazily inflated explainView. The right title opens ConstructChangeListFragment with
 * a bundle built from the fragment's arguments and qualityDisclosureId.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ThrottledClickListener

class FragmentClickListener(private val fragment: ProcessConfirmFragment) :
    ThrottledClickListener(200) {

    override fun onThrottledClick(v: View) {

        when (v.id) {

            R.id.iv_title_left -> {
                fragment._mActivity.onBackPressed()
            }

            R.id.tv_task_explain -> {
                // The label's own text holds the toggle state. When it reads 全部 the panel is
                // collapsed, so this branch expands it and swaps the label and arrow; any other
                // text collapses it.
                if (fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString() == "全部") {
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.icon_info_up_arrow,
                            0
                        )
                    fragment.explainView.visibility = View.VISIBLE //需要这个控件时，再调用懒加载
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.icon_info_down_arrow,
                            0
                        )
                    fragment.explainView.visibility = View.GONE
                }

            }

            R.id.tv_title_right -> {

                val bundleOf = fragment.arguments
                // A missing arguments bundle falls back to 0, and so does a missing key, since
                // getInt returns 0 then. The next screen therefore always receives a task type.
                val taskType = bundleOf?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0

                val mBundle = Bundle()
                mBundle.putInt("ENGINEER_WORK_TAKS_TYPE", taskType)
                mBundle.putString("QUALITY_DISCLOSURE_ID", fragment.qualityDisclosureId)
                // This screen always opens the change list with CONSTRUCT_CHANGE_LIST set to 0,
                // and with the same disclosure id that was used to load the process.
                mBundle.putInt("CONSTRUCT_CHANGE_LIST", 0)
                fragment.start(ConstructChangeListFragment.newInstance(mBundle))
            }

        }
    }

}
