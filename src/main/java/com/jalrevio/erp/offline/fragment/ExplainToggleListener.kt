/*
 * Handles clicks on the offline check task screen by the clicked view's id: the left title icon
 * goes back, the explain label expands or collapses the task explanation, and the scan label
 * starts a scan. It works on the fragment's views and its explainView, so it can only run once
 * that fragment's view exists.
 */
package com.jalrevio.erp.offline.fragment

import android.view.View
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.startScan

class ExplainToggleListener constructor(private val fragment: OfflineCheckTaskFragment) : ThrottledClickListener(200) {

  override fun onThrottledClick(v: View) {

    when (v.id) {
      R.id.iv_title_left -> {
        fragment.requireActivity().onBackPressed()
      }
      R.id.tv_task_explain -> {
        val text = fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString()
        // The label holds the state. "全部" means the explanation is collapsed, so the click expands
        // it; any other text collapses it.
        if (text == "全部") {
          fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
          fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up, 0)
          fragment.explainView.visibility = View.VISIBLE
        } else {
          fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
          fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down, 0)
          fragment.explainView.visibility = View.GONE
        }
      }
      R.id.tv_scan_qr -> {
        startScan(fragment.requireActivity(), true, 10)
      }
    }
  }

}
