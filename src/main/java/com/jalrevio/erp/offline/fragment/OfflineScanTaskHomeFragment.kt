/*
 * Shows the offline tasks stored for the location encoded in a scanned QR code, and sends each
 * tapped task to either a rectification screen or a standard check screen. When the enter
 * animation ends, the location id is cut from the scan result, and the project and task list are
 * read from the local GreenDao store. The adapter wraps taskList, so refreshTasks refills that
 * same list; an event with code 288 triggers the same refresh.
 */
package com.jalrevio.erp.offline.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.fragment.ReachToStandardFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.offline.OfflineTask
import com.jalrevio.erp.offline.adapter.OfflineTaskListAdapter
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import kotlinx.android.synthetic.main.fragment_offline_task_scanhome.*

class OfflineScanTaskHomeFragment : BaseSwipeBackFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_offline_task_scanhome

    companion object {
        fun newInstance(args: Bundle): OfflineScanTaskHomeFragment {
            val fragment = OfflineScanTaskHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    // Read once on first access; the arguments must hold a String under SCAN_QR_RESULT, or the
    // cast throws.
    val scanQrResult: String by lazy { arguments?.get("SCAN_QR_RESULT") as String }

    // Set by loadProjectName from the project stored for this location; it stays empty if none is
    // found, and onNegative passes it on as is.
    var projectId = ""

    var locationId = ""

    var taskList = mutableListOf<OfflineTask>()

    // Wraps the taskList instance itself, so the list must be changed in place, not reassigned,
    // for the adapter to see new rows.
    val adapter by lazy { OfflineTaskListAdapter(_mActivity, taskList) }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = "项目管理"
        iv_title_right.visibility = View.VISIBLE
        iv_title_right.setImageResource(R.mipmap.add)
        iv_title_left.setOnClickListener(object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View?) {
                _mActivity.onBackPressed()
            }
        })
        // The location id is everything after the first '=' of the scanned QR content
        val QRURL = scanQrResult
        // With no '=', indexOf gives -1 and startIndex becomes 0, so the whole string is used; for
        // "a=b=c" the id is "b=c".
        val startIndex: Int = QRURL.indexOf("=") + 1
        val endIndex: Int = QRURL.length
        locationId = QRURL.substring(startIndex, endIndex)

        // Both loads query by locationId, so they must run after it is set above.
        loadProjectName()
        RecyclerViewUtil.setup(rv_task_list)
        rv_task_list.adapter = adapter

        adapter.setEmptyView(
            R.layout.empty_view_item_order,
            rv_task_list
        )

        bindItemClickListener()
        refreshTasks()
    }

    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            288 -> refreshTasks()
        }
    }

    private fun bindItemClickListener() {
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            onTaskItemClick(adapter, position)
        }
    }

    private fun onTaskItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val task = adapter.data[position] as OfflineTask
        DialogUtils.showPositiveNegativeDialog(
            _mActivity,
            getString(R.string.hint),
            getString(R.string.msg_is_this_workzone_reach_to_standard_after_rectify),
            getString(R.string.end_sub_check),
            "该区位已完成扫码${task.workItemName}，请确认是否达标？",
            true,
            object : DialogUtils.ConfirmCallback {
                override fun onPositive() {
                    // Check type is 0 for work type 23 and 1 for any other; this branch takes the
                    // project id from the task, while onNegative uses the fragment's projectId.
                    val type = if (task.workTypeId == 23) 0 else 1
                    var bundle = Bundle()
                    bundle.putString("ENGINEER_PROJECT_ID",task.projectId)
                    bundle.putString("QUALITY_DISCLOSURE_ID", task.teWorkId)
                    bundle.putString("ENGINEER_LOCATION_ID",locationId)
                    bundle.putInt("ENGINEER_CHECK_TYPE",type)
                    start(QuestionRectifyFragment.newInstance(bundle))
                }

                override fun onNegative() {
                    val type = if (task.workTypeId == 23) 0 else 1
                    var bundle = Bundle()
                    bundle.putString("ENGINEER_PROJECT_ID",projectId)
                    bundle.putString("ENGINEER_LOCATION_ID",locationId)
                    bundle.putString("QUALITY_DISCLOSURE_ID", task.teWorkId)
                    bundle.putBoolean("ENGINEER_ONLINE_RECTIFY_OK",false)
                    bundle.putInt("ENGINEER_CHECK_TYPE",type)
                    start(ReachToStandardFragment.newInstance(bundle))
                }
            })
    }

    // Clears and refills the list from the tasks stored for locationId. The header changes only if
    // a location row exists, e.g. areaPosition "B2" with 3 tasks shows "B2   3"; otherwise it
    // keeps its previous text.
    private fun refreshTasks() {
        taskList.clear()
        val tasks = GreenDaoManager.INSTANCE.daoHelper.getTaskByLocationId(locationId)
        taskList.addAll(tasks)
        val loc = GreenDaoManager.INSTANCE.daoHelper.getOfflineLocationByLocationId(locationId)
        if (loc != null) {
            tv_location_name_and_count.text = StringUtils.concat(loc.areaPosition, "   ", taskList.size.toString())
        }
        adapter.notifyDataSetChanged()
    }

    private fun loadProjectName() {
        val proj = GreenDaoManager.INSTANCE.daoHelper.getOfflineProjectByLocationId(locationId)
        if (proj != null) {
            tv_project_name.text = proj.projectName
            projectId = proj.projectId
        }
    }
}
