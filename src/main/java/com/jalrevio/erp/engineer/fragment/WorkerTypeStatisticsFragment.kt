/*
 * Lists the teams of one work type with TeamListAdapter and shows the work type name and team
 * total in the header as the adapter reports them. Tapping a team stores it in this fragment's own
 * arguments bundle under "TEAM_ID". It then opens WorkerStatisticsDetailsFragment with that same
 * bundle, so both pages share one Bundle instance. As in the details page, the lazy presenter
 * needs the view, so it is first used from onEnterAnimationEnd or onLazyInitView.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.WorkTypeTeamBean
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import app.engineer.ui.TeamListAdapter
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout

class WorkerTypeStatisticsFragment : BaseFragment() {
    /**
     * Passes workTypeSelectListener. That property is set when the fragment is constructed, so it
     * is ready by the time this lazy block runs.
     */
    private val presenter by lazy {
        // 使用工具类配置 RecyclerView
        RecyclerViewUtil.setupRecyclerView(requireView().findViewById<BetterSwipeRefreshLayout>(R.id.work_type_statistics).recyclerView)

        return@lazy TeamListAdapter(
            requireContext(),
            requireView().findViewById<BetterSwipeRefreshLayout>(R.id.work_type_statistics),
            requireArguments(),
            workTypeSelectListener
        )
    }

    val workTypeSelectListener = object : TeamListAdapter.OnDataUpdateListener {
        // Updates are posted to the UI thread and skipped once the fragment is no longer added.
        // For example, "Masonry" and 12 show "Masonry班组" and "12".
        override fun onDataUpdated(workTypeName: String, totalSize: Int) {
            if (isAdded) {
                hostActivity.runOnUiThread {
                    requireView().findViewById<TextView>(R.id.tvTeamType).text = "${workTypeName}班组"
                    requireView().findViewById<TextView>(R.id.tvTeamCount).text = "${totalSize}"
                }
            }
        }
    }
    private val backListener by lazy {
        TypeStatisticsBackListener(this)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * 跳转到下一个页面
     */
    private fun openTeamStatistics(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Arguments are changed in place, so each tap overwrites the previous "TEAM_ID". With no
        // arguments, nothing is stored and null is passed on.
        val bundle = arguments
        if (bundle != null) {
            val data = adapter.data[position]
            bundle.putSerializable("TEAM_ID", data as WorkTypeTeamBean.DataBean.ListBean)
        }
        start(WorkerStatisticsDetailsFragment.newInstance(bundle))
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.team_statistics)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(backListener)
        // Both the layout and the presenter get MODE_NONE.
        requireView().findViewById<BetterSwipeRefreshLayout>(R.id.work_type_statistics).setRefreshMode(VerticalRefreshLayout.MODE_NONE)
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
        // The row click handler is attached only after the enter animation ends.
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            openTeamStatistics(adapter, view, position)
        }
    }

    override fun onLazyInitView(arguments: Bundle?) {
        super.onLazyInitView(arguments)
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
    }

    override fun getLayoutId() = R.layout.fragment_worker_statistics_list

    companion object {
        fun newInstance(arguments: Bundle?): WorkerTypeStatisticsFragment {
            val fragment = WorkerTypeStatisticsFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
