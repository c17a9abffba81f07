/*
 * Handles every click on the emergency task page by view id, with one throttled instance shared
 * across the page's views. It reads and changes the host fragment's views and state through the
 * fragment's accessors. The explain panel's open state lives in its label text, and the template
 * panel's in the fragment's expanded flag. The commit path first checks that the picture list
 * holds media before starting the fragment's upload chain.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.PictureSelectRecyclerView

/**
 * Most branches call requireView, so clicks must arrive while the fragment's view exists; the 200
 * is handed to the throttling base class.
 */
class EmergencyClickListener(private val fragment: EmergencyFragment) : ThrottledClickListener(200) {

    override fun onThrottledClick(v: View) {
        when (v.id) {
            R.id.iv_title_left -> fragment.activity.onBackPressed()
            R.id.tv_task_explain -> {
                val tvTaskExplain = fragment.requireView().findViewById<TextView>(R.id.tv_task_explain)
                // The label's own text is the state: reading "全部" means collapsed, so a click
                // switches it to "收起", swaps the drawable and shows the explain panel, while any
                // other text collapses it.
                if (tvTaskExplain.text.toString() == "全部") {
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_collapse_filled, 0)
                    fragment.getExplainView().visibility = View.VISIBLE
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                    fragment.requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_full_volume, 0)
                    fragment.getExplainView().visibility = View.GONE
                }
            }
            R.id.tv_template_toggle -> {
                // Template views are null when the task had no pdfList, so each call is a safe
                // call; the fragment's expanded flag, not the label text, decides the direction.
                if (fragment.isTemplateExpanded()) {
                    fragment.getTemplateToggle()?.text = "全部"
                    fragment.getTemplateToggle()?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_full_volume, 0)
                    fragment.setTemplateExpanded(false)
                    fragment.getTemplateRecycler()?.visibility = View.GONE
                    fragment.getTemplateLine()?.visibility = View.GONE
                } else {
                    fragment.getTemplateToggle()?.text = "收起"
                    fragment.getTemplateToggle()?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_collapse_filled, 0)
                    fragment.setTemplateExpanded(true)
                    fragment.getTemplateRecycler()?.visibility = View.VISIBLE
                    fragment.getTemplateLine()?.visibility = View.VISIBLE
                }
            }
            R.id.tv_title_right -> {
                val params = Bundle()
                // The record page receives the disclosure id, a fixed record type of 413 and the
                // record name loaded with the task.
                params.putString("QUALITY_DISCLOSURE_ID", fragment.getDisclosureId())
                params.putInt("ENGINEER_RECORD_TYPE", 413)
                params.putString("ENGINEER_RECORD_NAME", fragment.getRecordName())
                fragment.start(DisclosureRecordFragment.newInstance(params))
            }
            R.id.sb_commit -> {
                val psvPicList = fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list)
                // Commit is refused with a toast when no media is selected; otherwise upload and
                // submission continue in the fragment.
                if (psvPicList.getMediaList().isEmpty()) {
                    ToastUtil.toastBottom("请至少上传一张图片")
                    return
                }
                EmergencyFragment.startCommit(fragment)
            }
        }
    }
}
