/*
 * Hosts a tabbed pager of business-trip application lists, with one BusinessTripApprovalFragment
 * per approval status, plus back, add and search buttons. All wiring happens in
 * onEnterAnimationEnd. That is where the lazy pager adapter is first read, creating the five child
 * lists on childFragmentManager. The tab strip is bound to the same ViewPager only after the
 * adapter is set, and the add button's scroll behavior is configured last.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.jalrevio.erp.widget.behavior.CommonBehavior

class BusinessTripHomeFragment : BaseFragment() {


    /**
     * Titles and fragments pair by position: "全部" maps to -1, and the next four titles map to
     * statuses 0, 1, 2 and 3.
     */
    private val pagerAdapterLazy = lazy {
        val tabNames = arrayOf("全部", "未审批", "审批中", "审批通过", "审批不通过")


        val fragments = listOf(
                BusinessTripApprovalFragment.newInstance(-1),
                BusinessTripApprovalFragment.newInstance(0),
                BusinessTripApprovalFragment.newInstance(1),
                BusinessTripApprovalFragment.newInstance(2),
                BusinessTripApprovalFragment.newInstance(3)
        )

        ViewPagerFragmentAdapter(childFragmentManager, fragments, tabNames)
    }

    /**
     * Delegating to the Lazy means the adapter and its five fragments are built only once per home
     * fragment instance, on first access.
     */
    private val pagerAdapter: ViewPagerFragmentAdapter by pagerAdapterLazy

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_title).setText("出差申请单列表")
        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(this::onBackClick)
        view!!.findViewById<Button>(R.id.sb_add_business_trip).setOnClickListener(this::onAddClick)
        // With five pages and a limit of 5, every tab's list stays loaded while the user switches
        // tabs.
        view!!.findViewById<ViewPager>(R.id.vp_business_trip).offscreenPageLimit = 5
        view!!.findViewById<ViewPager>(R.id.vp_business_trip).adapter = this.pagerAdapter
        val stBusinessTrip = view?.findViewById<SlidingTabLayout>(R.id.st_business_trip)
        // The tab strip is bound only after the pager has its adapter, since the adapter is what
        // holds the tab names.
        stBusinessTrip!!.setViewPager(view?.findViewById<ViewPager>(R.id.vp_business_trip))
        view!!.findViewById<TextView>(R.id.tv_search_business).setOnClickListener(this::onSearchClick)
        // Sets the add button's scroll behavior to a scroll threshold of 10, a distance threshold
        // of 220, a duration of 200 and a fast-out-slow-in curve.
        CommonBehavior.fromView(view?.findViewById<View>(R.id.sb_add_business_trip))
                .setScrollThreshold(10)
                .setDistanceThreshold(220)
                .setAnimationDuration(200)
                .setInterpolator(FastOutSlowInInterpolator())
    }

    override fun getLayoutId(): Int = R.layout.fragment_business_trip_home

    companion object {
        /**
         * The bundle may be null, and this class never reads its own arguments.
         */
        fun newInstance(bundle: Bundle? = null): BusinessTripHomeFragment {
            val fragment = BusinessTripHomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun onBackClick(view: View?) {
        this._mActivity.onBackPressed()
    }

    /**
     * Opens the apply form in create mode with start, unlike the list tabs, which open pages with
     * startInParent.
     */
    private fun onAddClick(view: View?) {
        val bundle: Bundle = Bundle()
        bundle.putInt("BUSINESS_APPLY_EDIT_TYPE", BussinessTravelApplyFragment.MODE_CREATE)
        this.start(BussinessTravelApplyFragment.newInstance(bundle))
    }


    /**
     * The search page is told through RECYCLER_SEARCH_TYPE to search business-trip approval items.
     */
    private fun onSearchClick(view: View?) {
        val bundle = Bundle()
        bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_BUSINESS_TRIP_APPROVAL)
        this.start(SearchRecyclerviewFragment.newInstance(bundle))
    }


}
