/*
 * Lists study articles of one type, unread ("0") or read ("1"). The type is passed through
 * fragment arguments by newInstance. The presenter owns the refresh layout and adapter. Tapping an
 * article opens it in a web view with request code 106. When that screen returns, only the unread
 * list is refreshed.
 */
package com.jalrevio.erp.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.main.bean.StudyArticle
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import kotlinx.android.synthetic.main.fragment_normal.*
import message.StudyArticlePresenter

class StudyPlatformFragment : BaseFragment() {

    //0：未读；1：已读
    private val articleType: String by lazy { arguments?.getString("ARTICLE_TYPE") ?: "0" }

    /**
     * Creation is lazy and needs bsrl_new, so the first access must come after the view exists, as
     * it does in onLazyInitView.
     */
    private val presenter: StudyArticlePresenter by lazy {
        StudyArticlePresenter(_mActivity, bsrl_new, mFragment, articleType)
    }

    /**
     * Read once from preferences on first use and cached for later clicks.
     */
    private val jobCode: String by lazy { SpUtil.get("USER_JOB_CODE", "") as String }

    override fun getLayoutId(): Int = R.layout.fragment_normal

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        bsrl_new.setRefreshMode(VerticalRefreshLayout.MODE_REFRESH_ONLY)
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StudyArticle
            WebViewLauncher.Builder().apply {
                url("https://hr.example/hr/wechat/wechat/getByMsgId.jtl?jobNumber=" + jobCode + "&msgId=" + item.id)
                title(item.agentName)
                context(_mActivity)
                // This request code must match the case handled in onActivityResult.
                requestCode(106)
            }.build().launchWithToken()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Skips all handling once the fragment has no host activity.
        if (_mActivity == null) return
        when (requestCode) {
            106 -> {
                if ("0" == articleType)
                    presenter.refresh()
            }
        }
    }

    companion object {
        fun newInstance(isRead: String): StudyPlatformFragment {
            val args = Bundle()
            args.putString("ARTICLE_TYPE", isRead)
            val fragment = StudyPlatformFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
