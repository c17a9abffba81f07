/*
 * Shows either a task's detail or a change record's detail, chosen by the PAGE_VIEW_TYPE argument,
 * then loads process data from the server and binds it. Setup runs in onEnterAnimationEnd, not
 * initView. It reads the arguments into qualityDisclosureId, taskIndex and recordId and shows or
 * hides the explain area, and only then calls loadProcessDetail. On success, loadProcessDetail
 * stores process and calls bindTaskDetail. That sets taskInfo, which explainView reads when
 * FragmentClickListener first expands it, and for taskIndex 2 it fills the list through
 * processesAdapter. A request error or a response code other than "0" shows a toast and leaves the
 * screen.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.ProcessesAdapter
import com.jalrevio.erp.entity.BuildProcess
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.ProcessBean
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import util.PhoneUtil

class ProcessConfirmFragment : BaseSwipeBackFragment() {

    companion object {
        /**
         * Callers pass PAGE_VIEW_TYPE, QUALITY_DISCLOSURE_ID and ENGINEER_TASK_INDEX. They add
         * ENGINEER_TASK_NAME for the task page or RECORD_ID for the change page.
         */
        fun newInstance(bundle: Bundle): ProcessConfirmFragment {
            val fragment =
                ProcessConfirmFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_process_confirm

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Inflates the explain ViewStub on first access and copies taskInfo into it. A ViewStub
     * inflates only once, and the lazy cache keeps later accesses from calling inflate again.
     * taskInfo is read only at that moment, so a later change to it does not reach the panel.
     */
    val explainView: View by lazy {

        val viewStub = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain)
        val inflate = viewStub.inflate()
        inflate.findViewById<TextView>(R.id.tv_task_info).text = taskInfo
        return@lazy inflate
    }

    /**
     * Read from ENGINEER_TASK_INDEX: 0 and 1 show the notice stub, and 2 shows the process list.
     * It stays -1 until onEnterAnimationEnd runs.
     */
    private var taskIndex = -1

    /**
     * This list object is shared with processesAdapter. bindTaskDetail replaces its contents in
     * place, so the adapter keeps the same reference.
     */
    val processes: MutableList<BuildProcess> by lazy(initializer = {
        return@lazy mutableListOf<BuildProcess>()
    })

    val processesAdapter by lazy {
        ProcessesAdapter(processes)
    }

    /**
     * Reuses the process row layout as a title row, with fixed column titles in the primary color
     * and the divider's left margin cleared.
     */
    private fun createHeaderView(): View {

        val header = LayoutInflater.from(_mActivity).inflate(R.layout.item_process_bean, null)
        val processName = header.findViewById<TextView>(R.id.process_name)
        val processLine = header.findViewById<View>(R.id.process_line)
        val tvValueOccupy = header.findViewById<TextView>(R.id.tv_value_occupy)
        val tvPlanDeadLine = header.findViewById<TextView>(R.id.tv_plan_deadLine)
        processName.text = "工序名"
        tvValueOccupy.text = "产值占比"
        tvPlanDeadLine.text = "计划完成日期"
        processName.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
        tvValueOccupy.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
        tvPlanDeadLine.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
        // The cast requires process_line's parent in item_process_bean to be a RelativeLayout.
        val layoutParams = processLine.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin = 0
        processLine.layoutParams = layoutParams
        return header
    }

    /**
     * Set in bindTaskDetail from the loaded process info; explainView reads it through the public
     * getter.
     */
    var taskInfo: String? = ""
        private set
    //当前任务名称
    private var taskName = ""

    /**
     * Set only in the change-detail branch and passed to the request as is, so it stays null for
     * the task page.
     */
    private var recordId: String? = null

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        val arguments = arguments
        // getInt returns 0 for a missing key, so a missing PAGE_VIEW_TYPE takes the change-detail
        // branch. The value is null only when there are no arguments at all.
        val pageViewType = arguments?.getInt("PAGE_VIEW_TYPE")

        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""

        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)

        //点击返回

        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0

        // 409 显示任务详情，其余显示变更详情
        if (pageViewType == 409) {
            requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
            requireView().findViewById<TextView>(R.id.tv_task_explain)
                .setOnClickListener(clickListener)

            requireView().findViewById<TextView>(R.id.tv_title_right).setOnClickListener(clickListener)
            requireView().findViewById<TextView>(R.id.tv_title_right).text = "变更记录"
            requireView().findViewById<TextView>(R.id.tv_title_right)
                .setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))

            requireView().findViewById<RelativeLayout>(R.id.rl_task_explain).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_task_detail_info).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.gray_line).visibility = View.VISIBLE

            taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""

            requireView().findViewById<TextView>(R.id.tv_label).text = taskName

            // Indexes 0 and 1 inflate the notice telling the user to use the computer client, and
            // they leave tv_title_right's visibility as the layout sets it. Every other index
            // shows the right title button.
            when (taskIndex) {
                0, 1 -> {
                    val compatView = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_compat)
                    val inflate = compatView.inflate() as LinearLayout
                    inflate.findViewById<TextView>(R.id.tv_compat_reason).text =
                        "移动端不适合处理复杂业务\n请至电脑端处理该任务"
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tv_title_right).visibility =
                        View.VISIBLE
                }
            }

        } else {
            //变更，查看变更详情
            recordId = arguments?.getString("RECORD_ID", "")
            requireView().findViewById<TextView>(R.id.tv_page_title).text = "变更详情"
            requireView().findViewById<RelativeLayout>(R.id.rl_task_explain).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_task_detail_info).visibility = View.GONE
            requireView().findViewById<View>(R.id.gray_line).visibility = View.GONE
        }

        // Runs for both page types. recordId is null or set, depending on the branch taken above.
        loadProcessDetail()
    }

    var process: ProcessBean? = null

    private fun loadProcessDetail() {
        ApiRequest.getConstructionProcess(
            this, qualityDisclosureId, recordId,
            object : JsonCallback<ObjectDataBase<ProcessBean>>(_mActivity) {
                override fun onError(response: Response<ObjectDataBase<ProcessBean>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    // On failure the screen is closed after the toast, so no empty detail stays
                    // shown.
                    _mActivity.onBackPressed()
                }

                override fun onSuccess(response: Response<ObjectDataBase<ProcessBean>>?) {

                    val body = response?.body()
                    // Only code "0" counts as success. A null body also lands in the else branch
                    // and toasts a null message.
                    if (body?.code == "0") {

                        process = body.data
                        bindTaskDetail()
                    } else {
                        ToastUtil.toastBottom(body?.message)
                        _mActivity.onBackPressed()
                    }
                }
            }
        )
    }

    /**
     * Filled from QUALITY_DISCLOSURE_ID in onEnterAnimationEnd and read by FragmentClickListener
     * when it opens the change list.
     */
    var qualityDisclosureId: String = ""

    /**
     * Built once and shared by every view it is set on, so all of them go through the same
     * throttled listener.
     */
    private val clickListener by lazy {
        FragmentClickListener(this)
    }

    /**
     * Called only from the success callback, after process has been assigned.
     */
    private fun bindTaskDetail() {

        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = process?.info
        taskInfo = process?.info

        PhoneUtil.applyColor(requireView().findViewById<TextView>(R.id.tv_deadLine), process?.color!!)
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = process?.overdueDays

        // Only taskIndex 2 shows the process list. The header and adapter are attached here, not
        // in onEnterAnimationEnd.
        if (taskIndex == 2) {
            requireView().findViewById<RecyclerView>(R.id.rv_process_list)
                .visibility = View.VISIBLE
            RecyclerHelper.setup(requireView().findViewById<RecyclerView>(R.id.rv_process_list))
            processesAdapter.addHeaderView(createHeaderView())
            requireView().findViewById<RecyclerView>(R.id.rv_process_list).adapter =
                processesAdapter
            // A null processes field leaves the list empty, with only the header attached.
            if (process?.processes != null) {
                processes.clear()
                processes.addAll(process?.processes!!)
                processesAdapter.notifyDataSetChanged()
            }
        }

    }

}
