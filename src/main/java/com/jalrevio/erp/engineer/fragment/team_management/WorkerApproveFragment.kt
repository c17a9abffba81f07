/*
 * Shows two swipeable pages of workers, one for entry and one for pre-leave, under a tab strip
 * whose titles carry counts. onEnterAnimationEnd reads the project id and both counts from the
 * arguments bundle. It then reads the lazy adapter, whose lazy titles capture entryCount and
 * leaveCount at that moment. Both child list fragments receive the same bundle unchanged. Later
 * count changes arrive through the event bus as an event with code 432, whose payload rewrites
 * both tab titles.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.fragment_worker_approve_integrate.*

class WorkerApproveFragment : BaseFragment() {
    private lateinit var projectId: String
    private var entryCount: String = ""  //进场工人数量
    private var leaveCount: String = ""  //预离场工人数量

    override fun getLayoutId(): Int {
        return R.layout.fragment_worker_approve_integrate
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        tv_title.text = "进场/预离场工人"
        img_back.setOnClickListener {
            _mActivity.onBackPressed()
        }

        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "").toString()
        entryCount = arguments?.getString("WORKER_ENTRY_COUNT").toString()
        leaveCount = arguments?.getString("WORKER_LEAVE_COUNT").toString()
        // With only two pages, a limit of 2 keeps both child fragments attached while either page
        // is off screen.
        vp_work_approve.offscreenPageLimit = 2

        // The lazy adapter is first read here, after the counts are set; reading it any earlier
        // would freeze empty counts into the titles.
        vp_work_approve.adapter = adapter
        st_work_statistic.setViewPager(vp_work_approve)
        vp_work_approve.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }

        })
    }

    private val titles: Array<String> by lazy {
        arrayOf(
            "进场工人(${entryCount})",
            "预离场工人(${leaveCount})"
        )
    }

    private val adapter: ViewPagerFragmentAdapter by lazy {
        ViewPagerFragmentAdapter(
            childFragmentManager,
            listOf(
                WorkerWaiterListFragment.newInstance(arguments),
                PreLeaveWorkerListFragment.newInstance(arguments)
            ),
            titles
        )
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    companion object {
        fun newInstance(bundle: Bundle?): WorkerApproveFragment {
            val fragment = WorkerApproveFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // The payload is cast without a check, so an event with this code must carry a SimpleBean;
        // info1 goes to the entry tab at index 0 and info2 to the pre-leave tab at index 1.
        if (event.code == 432) {
            val data = event.date as SimpleBean
            st_work_statistic.getTitleView(0).setText("进场工人(${data.info1})")
            st_work_statistic.getTitleView(1).setText("预离场工人(${data.info2})")
        }
    }
}
