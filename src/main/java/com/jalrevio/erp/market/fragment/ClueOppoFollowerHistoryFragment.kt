/*
 * Lists the follow-up history of one opportunity and opens a record's page in a web view. The
 * opportunity id is read from the arguments in initView. The list itself is built in
 * onLazyInitView by ClueFollowerAdapter, which is given the swipe refresh layout and the id. Item
 * taps are wired only there, so onItemClick can run only after lazy init. Each tap appends the
 * stored access token to the record's url.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.market.ClueFollowerAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueOppoFollower
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher

/**
 * 查看线索跟进历史记录
 */
class ClueOppoFollowerHistoryFragment : BaseFragment() {
    private var opportunityId: String? = null

    private var listHelper: ClueFollowerAdapter? = null

    /**
     * Read from SpHelper under "TOKEN" with an empty default on first use, which is the first item
     * tap. The value is then kept for the fragment's life.
     */
    private val token by lazy { SpHelper.get("TOKEN","") as String }


    override fun getLayoutId(): Int = R.layout.fragment_clue_oppo_follower

    override fun initView(
        inflater: View,
        container: Bundle?,
    ) {
        opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        // A missing or blank id shows a toast and goes back.
        if (opportunityId.isNullOrBlank()){
            ToastUtil.toastBottom("未获取到商机的id,退出当前页面")
            _mActivity.onBackPressed()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val livefollowerList = requireView().findViewById<BetterSwipeRefreshLayout>(
            R.id.bsrl_clue_oppo_follower)
        // The helper is created here rather than in initView, so it exists only after the first
        // lazy init.
        listHelper = ClueFollowerAdapter(mFragment, livefollowerList, opportunityId)
        listHelper!!.adapter.setOnItemClickListener(::onItemClick)
        requireView().findViewById<ImageView>(R.id.iv_title_left)
            .setOnClickListener(::onBackClick)
        requireView().findViewById<TextView>(R.id.tv_page_title)
            .text = "跟进历史"
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The item at the tapped position is cast to ClueOppoFollower.
        val item = adapter?.getItem(position) as ClueOppoFollower
        val followerUrl = item.url
        // A null or empty url shows a toast instead of opening a page.
        if (!followerUrl.isNullOrEmpty()){
            // The token is joined with "&", so it becomes an extra query parameter after the
            // record's url.
            WebViewLauncher.Builder()
                .url(item.url + "&accessToken="+token)
                .title("跟进历史")
                .fragment(mFragment)
                .mainPage(true)
                .build()
                .launchWithToken()
        } else {
            ToastUtil.toastBottom("url链接为空")
        }
    }

    private fun onBackClick(view: View){
        _mActivity.onBackPressed()
    }

    companion object {
        fun newInstance(bundle: Bundle?): ClueOppoFollowerHistoryFragment {
            val instance = ClueOppoFollowerHistoryFragment()
            instance.arguments = bundle
            return instance
        }
    }
}
