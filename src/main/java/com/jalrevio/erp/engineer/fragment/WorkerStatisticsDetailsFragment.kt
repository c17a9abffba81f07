/*
 * Shows one team's details. The header fields come from the team bean passed in the arguments, and
 * the worker list is filled by WorkerListAdapter, which receives the whole arguments bundle. Setup
 * waits until onEnterAnimationEnd because the lazy presenter looks up views through requireView,
 * so it must not be touched before the view exists. Tapping a worker builds a WorkerItem and opens
 * WorkerInformationFragment in detail mode. Tapping the call icon asks for confirmation before
 * opening the phone dialer.
 */
package com.jalrevio.erp.engineer.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.engineer.fragment.team_management.WorkerInformationFragment
import com.jalrevio.erp.entity.WorkTypeTeamBean
import com.jalrevio.erp.entity.WorkTypeTeamDetailBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import app.engineer.ui.WorkerListAdapter
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout

class WorkerStatisticsDetailsFragment : BaseFragment() {
    /**
     * Stored under "TEAM_ID" by WorkerTypeStatisticsFragment.openTeamStatistics before this
     * fragment is created.
     */
    private val teamBean by lazy { arguments?.getSerializable("TEAM_ID") as WorkTypeTeamBean.DataBean.ListBean }
    private val engineerProjectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    /**
     * Built on first access from onEnterAnimationEnd or onLazyInitView. The RecyclerView is
     * configured before the adapter is bound to the same refresh layout.
     */
    private val presenter by lazy {
        // 使用工具类配置 RecyclerView
        RecyclerViewUtil.setupRecyclerView(requireView().findViewById<BetterSwipeRefreshLayout>(R.id.work_type_details).recyclerView)

        return@lazy WorkerListAdapter(
            requireContext(),
            requireView().findViewById<BetterSwipeRefreshLayout>(R.id.work_type_details),
            requireArguments(),
        )
    }
    private val backListener by lazy {
        StatisticsDetailsBackListener(this)
    }

    /**
     * 打开人员信息页面
     */
    private fun openWorkerInformation(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the tapped row's name, workerId and personId are copied into the WorkerItem handed
        // to the next page.
        val bean = adapter.getItem(position) as WorkTypeTeamDetailBean.DataBean.ListBean
        val bundle = Bundle()
        val workerEntity = WorkerItem()
        workerEntity.name = bean.personName
        workerEntity.workerId = bean.workerId
        workerEntity.personId = bean.personId.toString()
        bundle.putParcelable("EXTRA_WORKER_ENTITY", workerEntity)
        bundle.putString(
            "ENGINEER_PROJECT_ID",
            engineerProjectId
        )
        bundle.putString("WORKER_INFO_EDIT_TYPE", "detail")
        // The person id, already converted to a string, is sent twice: inside the WorkerItem and
        // as WORKER_BACK_ID.
        bundle.putString("WORKER_BACK_ID", workerEntity.personId)
        start(WorkerInformationFragment.newInstance(bundle))
    }

    private fun dialTeamContact(view: View) {
        // The dialog's title is the team name and its message is the phone number. Only the
        // positive button acts: it opens the dialer with the number filled in, and ACTION_DIAL
        // does this without placing the call.
        DialogUtils.showPositiveNegativeDialog(
            context,
            teamBean?.teamName,
            "立即拨打",
            "取消",
            teamBean?.contactTel,
            true,
            object : DialogUtils.ConfirmCallback {
                override fun onPositive() {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${teamBean?.contactTel}"))
                    hostActivity.startActivity(intent)
                }

                override fun onNegative() = Unit
            })
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) = Unit

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(backListener)
        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.team_details)
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            openWorkerInformation(adapter, view, position)
        }
        // Header formats: for example, allScore 95 shows "95分" and teamCount 8 shows "8人". Work
        // type and unit status are joined by "|".
        requireView().findViewById<TextView>(R.id.tvNameTeam).text = "${teamBean?.teamName} 班组"
        requireView().findViewById<TextView>(R.id.tvWorkType).text = "${teamBean?.mainTeamTypeName}|${teamBean?.unitStatusName}"
        requireView().findViewById<TextView>(R.id.tvRanking).text = "${teamBean?.allScore}分"
        requireView().findViewById<TextView>(R.id.tvDate).text = "${teamBean?.teamCount}人"
        requireView().findViewById<ImageView>(R.id.ivCall).setOnClickListener { dialTeamContact(it) }
    }

    /**
     * Applies MODE_NONE again, so refresh stays off whichever of this hook and onEnterAnimationEnd
     * creates the presenter first.
     */
    override fun onLazyInitView(arguments: Bundle?) {
        super.onLazyInitView(arguments)
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
    }

    override fun getLayoutId() = R.layout.fragment_worker_statistics_details

    companion object {
        fun newInstance(arguments: Bundle?): WorkerStatisticsDetailsFragment {
            val fragment = WorkerStatisticsDetailsFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
