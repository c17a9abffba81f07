/*
 * Hosts a two-tab honour screen: a ViewPager fed by a lazily built adapter over MedalWallFragment
 * and MedalMapFragment, linked to a SlidingTabLayout labelled from titles. All wiring happens in
 * onLazyInitView. It first sizes a spacer view and the toolbar padding from the system status bar
 * height, then attaches the adapter and tabs. Last, it registers one shared throttled listener for
 * the back image and the introduction text, which either pushes MedalIntroductionFragment or hands
 * off to the activity's back handling.
 */
package com.jalrevio.erp.hr.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter

class MedalFragment : BaseFragment() {
    /**
     * Listed in the same order as the pages passed to pagerAdapter.
     */
    private val titles: Array<String> by lazy {
        arrayOf("荣誉墙","荣誉地图")
    }

    /**
     * Built on first access in onLazyInitView with childFragmentManager, so both pages are nested
     * under this fragment.
     */
    private val pagerAdapter: ViewPagerFragmentAdapter by lazy {
        ViewPagerFragmentAdapter(
                childFragmentManager,
                listOf<BaseFragment>(MedalWallFragment(),
                        MedalMapFragment()),
                titles
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_medal_main
    }

    override fun initView(contentView: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Looks up the platform's status bar dimension by name and returns its size in pixels.
     */
    private fun readStatusBarHeight(context: Context): Int {
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val statusBarHeight = requireView().findViewById<View>(R.id.statusBarHeight)
        val layoutParams = statusBarHeight.layoutParams
        layoutParams.height = readStatusBarHeight(_mActivity)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolBar)
        // Adds 20 raw pixels on top of the status bar height; no dp conversion is applied.
        toolbar.setPadding(0, readStatusBarHeight(_mActivity) + 20, 0, 0)
        // With only two pages, a limit of 2 keeps both pages alive when switching tabs.
        requireView().findViewById<ViewPager>(R.id.vpMedal).offscreenPageLimit = 2
        requireView().findViewById<ViewPager>(R.id.vpMedal).adapter = pagerAdapter
        this.requireView().findViewById<SlidingTabLayout>(R.id.tbMedal).setViewPager(
                requireView().findViewById<ViewPager>(R.id.vpMedal)
        )

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvIntroduction).setOnClickListener(clickListener)

    }

    /**
     * One instance serves both views; the when branches on view id, and ids not listed do nothing.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.tvIntroduction -> start(MedalIntroductionFragment.newInstance())
                R.id.img_back -> _mActivity.onBackPressed()
            }
        }
    }

    companion object
}
