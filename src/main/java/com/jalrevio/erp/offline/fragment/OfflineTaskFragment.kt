/*
 * Lists the offline tasks stored locally for one project and opens a check screen for the tapped
 * task. The task list is loaded from GreenDao once and shared by the adapter and the click
 * handler. onViewCreated fills the title bar and the project name with a risk icon, and leaves if
 * no project id was passed; onLazyInitView builds the list and the pending count.
 */
package com.jalrevio.erp.offline.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.offline.OfflineTask
import com.jalrevio.erp.offline.adapter.OfflineTaskAdapter
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_offline_task.*

class OfflineTaskFragment: BaseSwipeBackFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_offline_task
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    companion object {
        fun newInstance(args: Bundle): OfflineTaskFragment {
            val fragment = OfflineTaskFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Empty when the argument is missing, which onViewCreated treats as a reason to leave.
    private val projectId by lazy {arguments?.getString("ENGINEER_PROJECT_ID") ?: ""}

    // Loaded once for projectId and never reloaded during this fragment's life.
    private val taskList: MutableList<OfflineTask> by lazy {
        GreenDaoManager.INSTANCE.daoHelper.getTaskList(projectId)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        RecyclerViewUtil.setup(rcv_offline_task)
        val adapter = OfflineTaskAdapter(taskList)
        rcv_offline_task.adapter = adapter
        adapter.setEmptyView(
            R.layout.empty_view_item_order,
            rcv_offline_task.parent as ViewGroup)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val task = taskList[position]
            val args = Bundle()
            args.putString("QUALITY_DISCLOSURE_ID", task.teWorkId)
            args.putString("ENGINEER_PROJECT_ID", task.projectId)
            args.putString("ENGINEER_TASK_NAME", task.workItemName)
            // Check type is 1 for work type 26 and 0 for any other.
            args.putInt(
                "ENGINEER_CHECK_TYPE",
                if (task.workTypeId == 26) 1 else 0
            )
            this.start(OfflineCheckTaskFragment.newInstance(args))
        }
        // Hidden when there are no tasks; otherwise, e.g., 4 tasks give "待处理  4".
        if (taskList.isEmpty()) {
            tv_task_count.visibility = View.GONE
        } else {
            tv_task_count.text = "待处理  ${taskList.size}"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (TextUtils.isEmpty(projectId)) {
            ToastUtil.toastBottom("未得到该项目的ID")
            _mActivity.onBackPressed()
        }
        val title = arguments?.getString("ENGINEER_PROJECT_TITLE") ?: ""
        // A missing key gives 0, so the low-risk icon shows; values outside 0..2 map to 0, which
        // sets no drawable.
        val riskLevel = arguments?.getInt("ENGINEER_RISK_LEVEL") ?: 0
        val iconId: Int
        iconId = when (riskLevel) {
            0 -> R.mipmap.project_detail_risk_low
            1 -> R.mipmap.project_detail_risk_medium
            2 -> R.mipmap.project_detail_risk_high
            else -> 0
        }
        tv_center_title.text = "项目管理"
        tv_project_name_detail.text = title
        tv_project_name_detail.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
        tv_project_name_detail.compoundDrawablePadding = ScreenUtils.dpToPx(4.0f)
        tv_right_label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.add, 0, 0, 0);
        img_left_back.setOnClickListener {
            _mActivity.onBackPressed()
        }
    }
}
