/*
 * Lists templates by name. Tapping a row opens its pdfUrl in a full-screen web view activity,
 * passing the URL and a flag set to false that hides the title.
 */
package com.jalrevio.erp.engineer.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.PdfBean
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.widget.webview.WebViewFullCompatActivity

class TemplateListAdapter(private val baseFragment: BaseFragment,
                          data: List<PdfBean>?) : BaseQuickAdapter<PdfBean, BaseViewHolder>(R.layout.list_item_template, data) {
    override fun convert(helper: BaseViewHolder, item: PdfBean) {
        // The last row hides its divider line: setGone with false hides the view, and with true
        // shows it.
        if (helper.layoutPosition == data.size - 1) {
            helper.setGone(R.id.line, false)
        } else {
            helper.setGone(R.id.line, true)
        }
        helper.setText(R.id.tv_template_name, item.pdfName)
        // Clicks pass through ThrottledClickListener with 300, and a null or empty pdfUrl makes
        // the tap do nothing.
        helper.setOnClickListener(R.id.ll_container, object : ThrottledClickListener(300) {
            override fun onThrottledClick(view: View?) {
                if (!TextUtils.isEmpty(item.pdfUrl)) {
                    val bundle = Bundle()
                    bundle.putString("webviewUrl", item.pdfUrl)
                    bundle.putBoolean("WEBVIEW_SHOW_TITLE", false)
                    baseFragment.openActivity(WebViewFullCompatActivity::class.java, bundle)
                }
            }
        })
    }
}
