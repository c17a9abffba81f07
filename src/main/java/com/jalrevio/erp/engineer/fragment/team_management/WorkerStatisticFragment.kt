/*
 * Shows a project's workers on two pager tabs, present and departed, with counts in the tab titles
 * and a header naming the selected team leader with that tab's count. onEnterAnimationEnd reads
 * the arguments into the lateinit fields before it touches the lazy tabTitles and pagerAdapter,
 * because both lazies read those fields. Each tab keeps its own SimpleBean. Page changes switch
 * the header between the two beans, and EventBus events either refresh a count or replace a bean.
 * The search and header-count clicks start other fragments with bundles built from the current
 * tab.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.fragment_worker_statistic.*

/**
 * Description: 在/离场人员界面，嵌套ViewPager，展示各班组的人员列表
 */

class WorkerStatisticFragment : BaseFragment() {

    // Null when the fragment has no arguments. Bundle.getInt gives 0 when the key is absent.
    private val preExitCheck by lazy { arguments?.getInt("PRE_EXIT_CHECK") }

    private lateinit var projectId: String
    private lateinit var entryCount: String
    private lateinit var leaveCount: String

    // Header state for tab 0 (entryLeader) and tab 1 (leaveLeader): id, display name and a count
    // in info1. Only the 324 and 325 events replace these beans.
    var entryLeader = SimpleBean("0", "全部班组", "0")
        private set
    var leaveLeader = SimpleBean("0", "全部班组", "0")
        private set
    // Always "0" and passed unchanged to both child pages. The per-tab leader ids are read from
    // the beans only when searching.
    val leaderId: String = "0"

    // A count of "0" drops the suffix. For example, entryCount "12" gives "在场工人(12)", while "0"
    // gives plain "在场工人".
    private val tabTitles by lazy {
        val addCount1 = if (entryCount == "0") "" else "($entryCount)"
        val addCount2 = if (leaveCount == "0") "" else "($leaveCount)"
        arrayOf("在场工人$addCount1", "离场工人$addCount2")
    }

    // The list order must match tabTitles: index 0 is the entry list, which also gets the pre-exit
    // flag, and index 1 is the leave list. The `!!` requires arguments to carry a value for
    // preExitCheck.
    private val pagerAdapter by lazy {
        val bundle1 = Bundle().apply {
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_ENTRY)
            putString("WORKER_LEADER_ID", leaderId)
            putInt("PRE_EXIT_CHECK", preExitCheck!!)
        }
        val bundle2 = Bundle().apply {
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_LEAVE)
            putString("WORKER_LEADER_ID", leaderId)
        }

        val fragmentList = listOf(
            WorkerItemLeaveFragment.createInstance(bundle1),
            WorkerItemFragment.newInstance(bundle2)
        )
        ViewPagerFragmentAdapter(childFragmentManager, fragmentList, tabTitles)
    }


    companion object {
        fun newInstance(bundle: Bundle?): WorkerStatisticFragment {
            return WorkerStatisticFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_worker_statistic

    override fun usesEventBus(): Boolean = true

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // These assignments must run before the adapter is attached below, since that first access
        // builds tabTitles from entryCount and leaveCount.
        projectId = arguments?.getString("ENGINEER_PROJECT_ID").toString()
        entryCount = arguments?.getString("WORKER_ENTRY_COUNT").toString()
        leaveCount = arguments?.getString("WORKER_LEAVE_COUNT").toString()
        tv_title.text = "班组/工人统计详情"
        img_back.setOnClickListener { onBackClicked(it) }
        tv_work_statistic_search.setOnClickListener { onSearchClicked(it) }
        vp_work_statistic.run {
            // There are only two pages, so a limit of 2 keeps both child fragments alive while
            // switching tabs.
            offscreenPageLimit = 2
            adapter = pagerAdapter
        }
        // Binding the strip to the pager makes currentTab and getTitleView(index) use the same
        // indices as the pages.
        st_work_statistic.run {
            setViewPager(vp_work_statistic)
        }
        
        vp_work_statistic.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            // Restores the header from the selected tab's bean, so each tab shows its own leader
            // and count.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    tv_worker_leader.text = entryLeader.name
                    tv_worker_leader_count.text =
                        String.format(resources.getString(R.string.worker_attendance_total), entryLeader.info1)
                } else {
                    tv_worker_leader.text = leaveLeader.name
                    tv_worker_leader_count.text =
                        String.format(resources.getString(R.string.worker_attendance_total), leaveLeader.info1)
                }
            }

        })
        tv_worker_leader_count.setOnClickListener { onLeaderCountClicked(it) }
    }

    @SuppressLint("SetTextI18n")
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // 301 and 302 carry a count string for tab 0 and tab 1. The title always updates, but the
        // bean's info1 and the header change only when that tab is showing. For example, 301 with
        // "5" while on tab 1 retitles tab 0 as "在场工人(5)" and leaves entryLeader and the header
        // alone. 324 and 325 replace a bean and the header regardless of the current tab.
        when (event.code) {
            301 -> {
                // The payload must be a String, or the cast throws.
                val count = event.date as String
                st_work_statistic.getTitleView(0).text = "在场工人($count)"
                if (st_work_statistic.currentTab == 0) {
                    entryLeader.info1 = count
                    tv_worker_leader_count.text = String.format(resources.getString(R.string.worker_attendance_total), count)
                }
            }
            302 -> {
                val count = event.date as String
                st_work_statistic.getTitleView(1).text = "离场工人($count)"
                if (st_work_statistic.currentTab == 1) {
                    leaveLeader.info1 = count
                    tv_worker_leader_count.text = String.format(resources.getString(R.string.worker_attendance_total), count)
                }
            }
            324 -> {
                val bean = event.date as SimpleBean
                entryLeader = bean
                tv_worker_leader.text = bean.name
                tv_worker_leader_count.text =
                    String.format(resources.getString(R.string.worker_attendance_total), bean.info1)
            }
            325 -> {
                val bean = event.date as SimpleBean
                leaveLeader = bean
                tv_worker_leader.text = bean.name
                tv_worker_leader_count.text =
                    String.format(resources.getString(R.string.worker_attendance_total), bean.info1)
            }
        }
    }

    private fun onBackClicked(view: View) {
        _mActivity.onBackPressed()
    }

    private fun onSearchClicked(view: View) {
        val pos = st_work_statistic.currentTab
        val type = if (pos == 0) ConstForEngineer.TYPE_WORKER_ENTRY else ConstForEngineer.TYPE_WORKER_LEAVE
        // A null or blank leader id falls back to "0", the same value the default beans use.
        var leaderId = if (pos == 0) entryLeader.id else leaveLeader.id
        if (leaderId.isNullOrBlank()) {
            leaderId = "0"
        }
        val bundle = Bundle().apply {
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("EXTRA_WORKER_TYPE", type)
            putString("WORKER_LEADER_ID", leaderId)
            putInt("PRE_EXIT_CHECK", preExitCheck!!)
        }
        // Tab 0 opens ReLeaveWorkerSearchFragment and tab 1 opens WorkerSearchFragment, each with
        // the bundle built above.
        if (st_work_statistic.currentTab == 0) {
            start(ReLeaveWorkerSearchFragment.newInstance(bundle))
        } else {
            start(WorkerSearchFragment.newInstance(bundle))
        }
    }

    private fun onLeaderCountClicked(view: View) {
        // "7" for tab 0, otherwise "8". SIMPLE_BEAN_TYPE is set to 7 on both tabs.
        val entry = if (st_work_statistic.currentTab == 0) "7" else {
            "8"
        }
        // These puts change this fragment's own arguments Bundle, which is then handed to
        // SimpleBeanFragment.newInstance, so the keys remain in this fragment's arguments
        // afterwards.
        arguments?.putInt("SIMPLE_BEAN_TYPE", 7)
        arguments?.putString("EXTRA_WORKER_TYPE", entry)
        val simpleBeanFragment = SimpleBeanFragment.newInstance(arguments)
        start(simpleBeanFragment)
    }
}
