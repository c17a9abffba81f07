/*
 * Lists a project's workers awaiting approval through a WorkerListView bound to a refresh layout,
 * and reloads the list when event 298 arrives. Tapping a row opens the worker's information page
 * in approve mode, and the search button opens a search preset to the waiting-worker type.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.entity.Event
import kotlinx.android.synthetic.main.fragment_worker_waiter_list.*
import app.engineer.ui.WorkerListView

/**
 * Description: 待审批的工人列表界面
 */

class WorkerWaiterListFragment : BaseSwipeBackFragment() {

    private lateinit var projectId: String

    companion object{
        fun newInstance(bundle: Bundle?): WorkerWaiterListFragment{
            return WorkerWaiterListFragment().apply { arguments =  bundle }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_worker_waiter_list

    override fun usesEventBus(): Boolean = true

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Falls back to an empty string when there are no arguments or the key is missing.
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        // This first access creates the lazy waiterAdapter, which captures projectId. The
        // assignment above must therefore come first.
        waiterAdapter.adapter.setOnItemClickListener { adapter, view, position ->
            onItemClicked(adapter, view, position)  }
        tv_work_waiter_search.setOnClickListener { onSearchClicked(it) }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Only code 298 reloads the list; every other event is ignored here.
        if (event.code == 298) waiterAdapter.refreshData()
    }

    /**
     * Builds the list view over bsrl_worker_waiter with the project id and the waiting-worker
     * type.
     */
    private val waiterAdapter by lazy {
        val bundle = Bundle().apply {
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_WAITER)
        }
        WorkerListView(_mActivity, bsrl_worker_waiter, bundle)
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // The row item must be a WorkerItem. Its workerId and personId go to the detail page
        // together with edit type "approve".
        val workItem = adapter.getItem(position) as WorkerItem
        val bundle = Bundle().apply {
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("TEAM_WORKER_ID", workItem.workerId)
            putString("WORKER_BACK_ID", workItem.personId)
            putString("WORKER_INFO_EDIT_TYPE", "approve")
        }
        startInParent(WorkerInformationFragment.newInstance(bundle))
    }

    private fun onSearchClicked(view: View) {
        // Uses the same waiting-worker type as the list, so the search covers the same set of
        // workers.
        val bundle = Bundle().apply {
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_WAITER)
        }
        startInParent(WorkerSearchFragment.newInstance(bundle))
    }
}
