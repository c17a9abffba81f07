/*
 * Shows one team's details and its worker list, and re-filters that list when leader events
 * arrive. Team data and the project id come from the arguments. Views are wired in
 * onEnterAnimationEnd, which also first touches the lazy worker list presenter and so builds it
 * from the inflated swipe-refresh layout. Clicks go to TeamDetailClickListener, which reads
 * projectId, teamInfo and leaderId back from this fragment. Bus events update the leader labels,
 * store leaderId and filter the list; tapping a worker opens WorkerInformationFragment in detail
 * mode.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.entity.TeamInfo
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import app.engineer.ui.WorkerListView

class TeamDetailFragment : BaseSwipeBackFragment() {

    internal val teamInfo: TeamInfo? by lazy {
        arguments?.getParcelable("EXTRA_TEAM_ENTITY")
    }
    /**
     * Falls back to an empty string when the arguments or the key are missing, so callers always
     * get a non-null id.
     */
    internal val projectId: String by lazy {
        arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
    }

    /**
     * Stays null until event 296 arrives. Only this class writes it, and the click listener reads
     * it for the search screen.
     */
    var leaderId: String? = null
        private set
    /**
     * Built on first access, which needs the view to exist already. The bundle fixes the worker
     * type to the team constant and the unit to this team's unitId, which may be null.
     */
    private val workerPresenter by lazy {
        WorkerListView(
            _mActivity, view?.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_team_detail)!!,
            Bundle().apply {
                putString("ENGINEER_PROJECT_ID", projectId)
                putString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_TEAM)
                putString("WORKER_UNIT_ID", teamInfo?.unitId)
            }
        )
    }

    /**
     * A single listener instance serves all four clickable views and dispatches on the view id.
     */
    private val clickListener: ThrottledClickListener by lazy {
        TeamDetailClickListener(this)
    }

    override fun usesEventBus(): Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_team_detail

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.apply {
            findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
            findViewById<TextView>(R.id.tv_team_detail_search).setOnClickListener(clickListener)
            findViewById<TextView>(R.id.tv_team_leader_count).setOnClickListener(clickListener)
            findViewById<ImageView>(R.id.img_team_phone).setOnClickListener(clickListener)
            findViewById<TextView>(R.id.tv_title).text = "班组详情"
            findViewById<TextView>(R.id.tv_team_name).text = teamInfo?.companyName
            // The format string's placeholders are filled in order with the worker type name and
            // then the status name.
            findViewById<TextView>(R.id.tv_team_type).text = String.format(
                this@TeamDetailFragment.resources.getString(R.string.worker_team_status),
                teamInfo?.worker_type_name,
                teamInfo?.status_name
            )
            findViewById<ShapeButton>(R.id.sb_team_score).text =
                String.format(this@TeamDetailFragment.resources.getString(R.string.worker_team_score), teamInfo?.allScore)
            workerPresenter.adapter.setOnItemClickListener { adapter, view, position ->
                openWorkerDetail(adapter, view, position)
            }
        }
    }

    private fun openWorkerDetail(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast expects the adapter to hold WorkerItem rows. The worker id and the person id
        // are passed on under separate keys.
        val item = adapter?.getItem(position) as WorkerItem
        start(WorkerInformationFragment.newInstance(Bundle().apply {
            putString("TEAM_WORKER_ID", item.workerId)
            putString("WORKER_BACK_ID", item.personId)
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("WORKER_INFO_EDIT_TYPE", "detail")
        }))
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Other event codes are ignored here beyond the base class handling.
        when (event.code) {
            // leader picked
            296 -> {
                // The payload is read as a SimpleBean. info2 goes into the leader label, info1
                // fills the count text, and id becomes leaderId.
                val bean = event.date as SimpleBean
                view!!.findViewById<TextView>(R.id.tv_team_leader).text = bean.info2
                view!!.findViewById<TextView>(R.id.tv_team_leader_count).text =
                    String.format(resources.getString(R.string.worker_team_count), bean.info1)
                leaderId = bean.id
                // Passes null as the first argument and the new leader id as the second, so later
                // list queries use that leader.
                workerPresenter.updateSearch(null, leaderId)
            }
            // worker count text updated
            297 -> {
                // Here the payload is a plain string that only rewrites the count label; leaderId
                // and the worker list stay as they were.
                val info = event.date as String
                view!!.findViewById<TextView>(R.id.tv_team_leader_count).text =
                    String.format(resources.getString(R.string.worker_team_count), info)
            }
        }
    }

    companion object Factory {
        fun newInstance(bundle: Bundle?): TeamDetailFragment {
            val fragment =
                TeamDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
