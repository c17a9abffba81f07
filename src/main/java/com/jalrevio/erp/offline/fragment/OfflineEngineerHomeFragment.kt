/*
 * Shows the offline projects loaded through the GreenDao helper as a list and opens
 * EngineerHomeActivity for the project that is tapped. initView inserts a coloured spacer the
 * height of the status bar at the top of the root layout. onLazyInitView attaches the adapter and
 * the empty view, and sets the item click handler. The click handler reads the tapped position
 * from projectList, the same list the adapter was built with.
 */
package com.jalrevio.erp.offline.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.offline.OfflineProject
import com.jalrevio.erp.offline.adapter.OfflineEngineerListAdapter
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils

class OfflineEngineerHomeFragment : BaseFragment() {
    companion object Factory {
        fun create(): OfflineEngineerHomeFragment {
            val bundle = Bundle()
            // The bundle is empty, so the fragment always gets non-null arguments with no keys in
            // them.
            return OfflineEngineerHomeFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_offline_engineer_home

    /**
     * Read from the database once, on first access, which is when the adapter is built; it is not
     * reloaded for the rest of this instance's life.
     */
    private val projectList: MutableList<OfflineProject> by lazy {
        GreenDaoManager.INSTANCE.daoHelper.getProjectList()
    }

    private val adapter by lazy {
        OfflineEngineerListAdapter(_mActivity, projectList)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        //添加status占位
        val llMainHome = rootView.findViewById<LinearLayout>(R.id.ll_main_home)
        val statusBar = View(_mActivity).apply {
            // The spacer fills the width and is exactly as tall as the status bar, so the content
            // below starts where the status bar ends.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(_mActivity))
            // Uses colorPrimaryDark on API 23 and above, and engineer_status_color on older
            // versions.
            val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                R.color.colorPrimaryDark
            } else {
                R.color.engineer_status_color
            }
            setBackgroundColor(ContextCompat.getColor(_mActivity, color))
        }
        // Index 0 places the spacer above all existing children.
        llMainHome.addView(statusBar, 0)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().apply {
            RecyclerViewUtil.setup(findViewById(R.id.rv_engineer_list))
            findViewById<RecyclerView>(R.id.rv_engineer_list).adapter = adapter
        }
        // The view_no_network layout appears in place of the rows when the project list is empty.
        adapter.setEmptyView(R.layout.view_no_network, requireView().findViewById(R.id.rv_engineer_list))

        adapter.setOnItemClickListener { _, _, position ->
            val project = projectList[position]
            val bundle = Bundle().apply {
                // These four extras are handed to EngineerHomeActivity, and the entry type from
                // this list is always 1.
                putString("ENGINEER_PROJECT_ID", project.projectId)
                putString("ENGINEER_PROJECT_TITLE", project.projectName)
                putInt("ENGINEER_RISK_LEVEL", project.riskLevel)
                putInt("FRAGMENT_ENTRY_TYPE", 1)
            }
            openActivity(EngineerHomeActivity::class.java, bundle)
        }

    }

}
