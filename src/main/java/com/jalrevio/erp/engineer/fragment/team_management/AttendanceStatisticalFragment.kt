/*
 * Hosts two pages behind a sliding tab bar in a swipe-back screen: the attendance summary and the
 * team attendance page. Both pages get the same project id. The first tab title starts with the
 * rate passed in the arguments. It is rewritten whenever the summary page posts event 304 with a
 * new rate.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter

class AttendanceStatisticalFragment : BaseSwipeBackFragment() {

    val attendanceRate by lazy { arguments?.getString("TEAM_ATTENDANCE_RATE", "") }
    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID", "") }

    /**
     * Both pages share one Bundle instance that holds only the project id.
     */
    val fragments: List<Fragment> by lazy {
        val bundle = Bundle()
        bundle.putString("ENGINEER_PROJECT_ID", projectId)
        listOf(
            AttendanceFragment.newInstance(bundle),
            TeamAttendanceFragment.newInstance(bundle)
        )
    }
    /**
     * titles is declared below but is lazy, so it is built when the adapter is first created.
     */
    private val pagerAdapter by lazy {
        ViewPagerFragmentAdapter(childFragmentManager, fragments, titles)
    }
    private val titles by lazy { arrayOf("考勤率($attendanceRate)", "班组考勤") }

    override fun getLayoutId(): Int {
        return R.layout.fragment_attendance_statistical
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        view!!.findViewById<TextView>(R.id.tv_title).text = "考勤统计"

        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(object : ClickListener() {
            override fun onThrottledClick(v: View?) {
                mActivity.onBackPressed()
            }
        })

        // With only two pages, a limit of 2 keeps both pages attached once they are created.
        view!!.findViewById<ViewPager>(R.id.vp_statistic).offscreenPageLimit = 2
        view!!.findViewById<ViewPager>(R.id.vp_statistic).setAdapter(pagerAdapter)
        view!!.findViewById<SlidingTabLayout>(R.id.st_statistic).setViewPager(view?.findViewById<ViewPager>(R.id.vp_statistic))

    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // The event's date carries the rate text. Tab 0 is the AttendanceFragment page that posted
        // it.
        if (event.code == 304) {
            val tabView: TextView = view!!.findViewById<SlidingTabLayout>(R.id.st_statistic).getTitleView(0)
            tabView.text = "考勤率（${event.date}）"
        }
    }

    override fun usesEventBus() = true

    companion object {
        fun newInstance(bundle: Bundle?): AttendanceStatisticalFragment {
            val fragment = AttendanceStatisticalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
