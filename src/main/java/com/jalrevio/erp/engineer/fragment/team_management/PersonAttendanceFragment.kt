/*
 * Shows one team's attendance detail. Once the enter animation ends, it reads the team record and
 * worker-type code from the fragment arguments, fills the header, and gives a list presenter the
 * swipe-refresh view. The search link and each list row open follow-up screens, passing team,
 * project and worker ids by bundle. The presenter must not be read before teamAttendance is set,
 * because its lazy builder uses it.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import app.engineer.ui.PersonAttendanceList
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.PersonAttendance
import com.jalrevio.erp.engineer.entity.TeamAttendanceData
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

class PersonAttendanceFragment : BaseSwipeBackFragment() {

    private lateinit var teamAttendance: TeamAttendanceData

    /**
     * Built on first use, which is the item-listener setup after teamAttendance is assigned. It
     * writes the team id into the arguments bundle before handing that same bundle over, and
     * arguments!! throws if the fragment has no arguments.
     */
    private val presenter: PersonAttendanceList by lazy {
        arguments?.apply {
            putString("TEAM_TEAM_ID", teamAttendance.teamId.toString())
        }
            PersonAttendanceList(
                _mActivity,
                requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_attendance_person), arguments!!
            )
    }

    /**
     * Keeps the raw worker-type code from the arguments, or empty when absent. The search click
     * maps it each time without changing it.
     */
    lateinit var type : String

    companion object {
        fun newInstance(bundle: Bundle): PersonAttendanceFragment {
            return PersonAttendanceFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "班组考勤详情"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { _mActivity.onBackPressed() }
        // The !! turns a missing team record into an exception here, before any header field is
        // filled.
        teamAttendance = arguments?.getParcelable<TeamAttendanceData>("EXTRA_ATTENDANCE_ENTITY")!!
        type = arguments?.getString("EXTRA_WORKER_TYPE") ?: ""
        requireView().findViewById<TextView>(R.id.tv_leader_name).text = teamAttendance.teamName
        requireView().findViewById<TextView>(R.id.tv_day_pay).text = teamAttendance.dayMoney
        requireView().findViewById<TextView>(R.id.tv_over_pay).text = teamAttendance.overDayMoney
        requireView().findViewById<TextView>(R.id.tv_attendance_person_search).setOnClickListener {
            // Map the attendance type to the worker search period
            val type= when (type) {
                "1" -> "last"
                "2" -> "current"
                "3" -> "today"
                else -> "last"
            }
            // Replaces the raw code stored under the same key with the mapped period, so "2"
            // becomes "current" in the bundle passed on.
            arguments?.putString(
                "EXTRA_WORKER_TYPE",
                type
            )
            arguments?.putString(
                "TEAM_TEAM_ID",
                teamAttendance.teamId.toString()
            )
            start(WorkerSearchFragment.newInstance(arguments!!))
        }
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PersonAttendance
            // A fresh bundle carries only the project id, worker id and name. A missing project id
            // becomes an empty string.
            val args = Bundle()
            args.putString("ENGINEER_PROJECT_ID", arguments?.getString("ENGINEER_PROJECT_ID", "")?:"")
            args.putString("TEAM_WORKER_ID", item.personId)
            args.putString("WORKER_PERSON_NAME", item.personName)
            start(WorkerAttendanceFragment.newInstance(args))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_person_attendance
    }

}
