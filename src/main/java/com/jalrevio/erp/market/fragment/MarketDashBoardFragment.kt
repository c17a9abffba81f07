/*
 * Dashboard fragment whose only behavior is, after lazy init, making tv_customer open a
 * WebViewCompatFragment on a fixed URL via start.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

class MarketDashBoardFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.mk_fragment_dashboard
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The listener is set in onLazyInitView, not initView, so taps do nothing before lazy
        // init; the !! throws if the view is gone.
        view?.findViewById<android.widget.TextView>(R.id.tv_customer)!!.setOnClickListener {
            openBaiduWebView(it)
        }
    }

    /**
     * 打开百度网站的WebView（用于测试）
     */
    private fun openBaiduWebView(view: View) {
        val bundle = Bundle()
        bundle.putString("webviewUrl", "https://www.baidu.com")
        bundle.putString("webviewTitle", "测试")
        
        val webViewFragment = com.jalrevio.erp.widget.webview.WebViewCompatFragment.newInstanceWithOptions(
            "https://www.baidu.com",
            "",
            true,
            true
        )
        start(webViewFragment)
    }

    companion object {
    }
}
