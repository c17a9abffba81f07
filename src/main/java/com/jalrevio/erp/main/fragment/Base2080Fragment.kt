/*
 * Hosts a two-tab pager with marketing and construction tabs, but only the construction tab is
 * ever shown in place. Selecting the marketing tab opens a full web page instead and snaps the
 * pager back to the construction tab. Users whose saved work line is not 工程条线 get that web page as
 * soon as the pager is set up. The adapter is built lazily, and this fragment's arguments are
 * passed on to the marketing page fragment.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.EngineerHomeFragment
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.jalrevio.erp.widget.webview.WebViewLauncher

@Suppress("RedundantVisibilityModifier")
public class Base2080Fragment : BaseFragment() {
    companion object {
        @JvmStatic
        public fun newInstance(args: Bundle?): Base2080Fragment {
            val fragment = Base2080Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_bases2080

    /**
     * Titles and fragments are index-aligned: index 0 is marketing and index 1 is construction,
     * and the selection logic below depends on that order.
     */
    private val pagerAdapter by lazy {
        val titleList = arrayOf("营销", "施工")
        val fragmentList = listOf(
            MarketTempFragment.newInstance(arguments),
            EngineerHomeFragment.newInstance()
        )
        ViewPagerFragmentAdapter(
            childFragmentManager,
            fragmentList,
            titleList
        )
    }

    fun openMarketingWebPage(){
        WebViewLauncher.Builder()
            .url("https://a.erp-portal.example/webcs/#/marketingConstructionMain")
            .fragment(mFragment.parentFragment as BaseFragment)
            .showTitle(false)
            .mainPage(true)
            .build()
            .launchWithToken()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // With only two pages, a limit of 3 keeps both page fragments alive while swiping.
        getView()!!.findViewById<ViewPager>(R.id.vp_base).offscreenPageLimit = 3

        val baseLine=SpUtil["USER_WORK_LINE",""] as String
        getView()!!.findViewById<ViewPager>(R.id.vp_base).adapter = pagerAdapter
        getView()!!.findViewById<SlidingTabLayout>(R.id.st_base).setViewPager(getView()?.findViewById<ViewPager>(R.id.vp_base))
        getView()!!.findViewById<ViewPager>(R.id.vp_base).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // 营销页以网页打开，并切回施工页
                if (position == 0) {
                    openMarketingWebPage()
                    // Jumping back to index 1 fires onPageSelected(1), which does nothing, so this
                    // does not loop.
                    getView()!!.findViewById<ViewPager>(R.id.vp_base).currentItem = 1
                }
            }
        })
        getView()!!.findViewById<ViewPager>(R.id.vp_base).currentItem = 1
        getView()!!.findViewById<SlidingTabLayout>(R.id.st_base).currentTab = 1



        if (baseLine!="工程条线"){
            openMarketingWebPage()
        }
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }
}
