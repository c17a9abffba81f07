/*
 * Builds a five-page tabbed market screen: on lazy init a ViewPager gets an adapter pairing three
 * native fragments and two web view pages with five titles, and the tab strip is then bound to
 * that pager. The adapter is created lazily on first access, so it reads the fragment's arguments
 * and the stored user id at that moment.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.jalrevio.erp.widget.webview.WebViewCompatFragment
import kotlinx.android.synthetic.main.fragment_market_base.*
import preference.PreferenceHelper

class MarketBaseFragment : BaseFragment() {

    companion object {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A limit of 6 exceeds the five pages, so every page stays retained once created.
        vp_market.offscreenPageLimit = 6
        vp_market.adapter = adapter
        st_market.setViewPager(vp_market)
    }

    private val adapter: ViewPagerFragmentAdapter by lazy {
        val titles = arrayOf("线索", "客户", "管家", "外宣", "仪表盘")
        // Falls back to an empty string when no id is stored; the value goes into the dashboard
        // page's query string as is.
        val userId = PreferenceHelper.getString("USER_ID", "")
        // Order must match titles index by index, five entries each.
        val fragments = listOf(
                MarketClueFragment.getInstance(arguments),
                MarketCustomerFragment.getInstance(arguments),
                MarketHouseKeeperFragment.getInstance(arguments),
                WebViewCompatFragment.newInstanceWithOptions("https://a.company.example/mobile/apps/#/marketing/propaganda", "外宣", false, false),
                WebViewCompatFragment.newInstanceWithOptions("https://bi.company.example:8843/decision/view/report?viewlet=bi/gp/m_yxry_board.frm&op=h5&userId=$userId", "仪表盘", false, false)
        )
        // Uses the child manager because the pages are nested inside this fragment.
        ViewPagerFragmentAdapter(childFragmentManager, fragments, titles)
    }

    override fun getLayoutId(): Int = R.layout.fragment_market_base

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }
}
