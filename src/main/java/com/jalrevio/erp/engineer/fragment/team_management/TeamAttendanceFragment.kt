/*
 * Shows one project's team attendance list, lets the user switch the date type and opens a single
 * person's attendance. The project id comes from the fragment arguments. The list presenter is
 * created lazily on first use in onLazyInitView from the inflated swipe-refresh layout, and it
 * receives type + 1. Choosing a date type stores the position in type and hands it to the
 * presenter. Tapping a row writes that row and the worker type into this fragment's own arguments
 * bundle, then starts PersonAttendanceFragment in the parent with that same bundle.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.TeamAttendanceData
import com.jalrevio.erp.widget.SingleSelectLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import app.engineer.ui.TeamAttendanceList

class TeamAttendanceFragment : BaseFragment() {

    val projectId by lazy {
        arguments?.getString("ENGINEER_PROJECT_ID")
    }

    private val presenter by lazy {
        TeamAttendanceList(_mActivity, view?.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_team)!!, projectId, type + 1)
    }

    /**
     * Default selector position is 2, so the presenter and the worker type extra both start at 3,
     * since each adds one to this value.
     */
    var type: Int = 2

    override fun getLayoutId(): Int = R.layout.fragment_team_attendance

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_date_type).setPositionSelect(type)
        view!!.findViewById<SingleSelectLayout>(R.id.ssl_date_type)
            .setButtonSelectListener(this::onDateTypeSelected)
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            openPersonAttendance(adapter, view, position)
        }
    }

    private fun onDateTypeSelected(position: Int) {
        type = position
        presenter.setQueryType(type)
    }

    private fun openPersonAttendance(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast expects the adapter to hold TeamAttendanceData rows.
        val item = adapter?.getItem(position) as TeamAttendanceData
        arguments?.putParcelable("EXTRA_ATTENDANCE_ENTITY", item)
        arguments?.putString("EXTRA_WORKER_TYPE", (type + 1).toString())
        startInParent(PersonAttendanceFragment.newInstance(arguments!!))
    }

    companion object Factory {
        fun newInstance(bundle: Bundle?): TeamAttendanceFragment {
            val fragment =
                TeamAttendanceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
