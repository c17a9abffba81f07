/*
 * Shows one page of an engineer's task list, with the page index taken from the arguments, and
 * opens a detail screen for a tapped task based on its work type and that index. onLazyInitView
 * reads the arguments first. It then builds the list helper lazily from those values and wires
 * item clicks, the header tab switches and a bottom-sheet filter dialog. When the user confirms
 * the dialog, the chosen positions are mapped to codes and passed to the helper's setWorkFilter.
 * The live filter fields hold the choices being edited, and the saved fields hold the last
 * confirmed ones, so an unconfirmed edit can be rolled back when the dialog reopens. Bus events
 * update the header counts and trigger list refreshes, and each page reacts only to the codes tied
 * to its own index.
 */
package com.jalrevio.erp.engineer.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.engineer.ui.EngineerTaskList
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.engineer.fragment.common.MultiplyTaskCommonFragment
import com.jalrevio.erp.engineer.fragment.common.SingleTaskCommonFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.QaCheckTaskFragment
import com.jalrevio.erp.entity.EngineerTask
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Fragment for one task list page; each instance made by newInstance carries its own index and
 * keeps its own filter state.
 */
@SuppressLint("InflateParams")
class TaskProcessedFragment : BaseFragment() {
    //筛选以及筛选UI部分
    private var statusFilter = 0
    /**
     * Position last picked in the date selector; 1 is the only value that reveals the range
     * selector and lets the range take part in the filter.
     */
    private var dateFilter = 0
    /**
     * Position picked in the range selector; it is read on confirm only when the date position is
     * 1.
     */
    private var rangeFilter = 0
    /**
     * Set by any selector listener and cleared when the dialog is reopened, so the roll back runs
     * only after an edit that was not confirmed.
     */
    private var filterChanged = false
    /**
     * The saved values are copied from the live ones only on confirm; savedStatusFilter starts at
     * 1 for manager flag "1" to match that preselection.
     */
    private var savedStatusFilter = 0
    private var savedDateFilter = 0
    private var savedRangeFilter = 0

    /**
     * Stays "0" until onLazyInitView reads the arguments; it picks which status selector setup
     * applies and is handed to the list helper.
     */
    private var managerFlag = "0"
    /**
     * Holds -1 only until the arguments are read; afterwards 0, 1 or 2 drives page behaviour, e.g.
     * 0 shows the filter button and 2 allows the extra detail screens and the evaluate buttons.
     */
    private var taskIndex = -1
    /**
     * Readable from outside but set only here, from the arguments.
     */
    var projectId: String = ""
        private set

    /**
     * Inflated with no parent so it can become the dialog's content; created on the first use of
     * filterDialog.
     */
    private val bottomView: View by lazy {
        LayoutInflater.from(_mActivity).inflate(R.layout.bottom_view_statues, null)
    }
    /**
     * First accessed in onLazyInitView when the filter views are looked up, so the dialog exists
     * before any click can show it.
     */
    private val filterDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(_mActivity).also { dialog ->
            dialog.setContentView(bottomView)
        }
    }

    /**
     * Takes the current managerFlag, projectId and taskIndex on first access. It must not be
     * touched before onLazyInitView has read the arguments, or it keeps the defaults. It also
     * calls requireView, so the view must already exist.
     */
    private val adapterHelper: EngineerTaskList by lazy {
        EngineerTaskList(
            _mActivity,
            requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_to_be_process),
            managerFlag,
            projectId,
            taskIndex
        )
    }

    /**
     * Layout holding the swipe refresh list, the filter button and the three header tabs looked up
     * below.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_task_processed
    }

    /**
     * Nothing here touches adapterHelper, so its captured values are not fixed before the
     * arguments are read.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A missing bundle gives page 0, and getInt also returns 0 when the key is absent.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        // getString returns null when the key is absent or was stored as null by newInstance, so
        // both cases fall back to "" and "0".
        managerFlag = arguments?.getString("ENGINEER_IS_MANAGER") ?: "0"
        // Only page 0 shows the filter button; other pages keep the visibility set by the layout.
        if (taskIndex == 0) {
            requireView().findViewById<ShapeButton>(R.id.btn_to_be_processed).visibility =
                View.VISIBLE
        }
        // Each tap builds a fresh bundle from the tapped item, then the when on work_type_id picks
        // one screen to start.
        adapterHelper.adapter.setOnItemClickListener { adapter, _, position ->
            val item: EngineerTask = adapter.data[position] as EngineerTask
            // The new screen is started from the parent of currentFragment, which must be a
            // BaseFragment or the cast throws.
            val childFragment = currentFragment.parentFragment as BaseFragment
            val bundle = Bundle()
            bundle.putInt("ENGINEER_TASK_INDEX", taskIndex)
            bundle.putString("QUALITY_DISCLOSURE_ID", item.te_work_id)
            bundle.putInt("ENGINEER_WORK_TAKS_TYPE", item.work_type_id)
            bundle.putString("ENGINEER_PROJECT_ID", projectId)
            bundle.putString("ENGINEER_TASK_NAME", item.work_item_name)

            // Turns on the evaluate buttons only when the caller passes true, the page is 2 and
            // work_source equals the literal "2080工作项"; in every other case it does nothing.
            val linkEngineerHome: (Boolean) -> Unit = { enabled ->
                if (enabled && taskIndex == 2 && item.work_source == "2080工作项") {
                    (_mActivity as EngineerHomeActivity).apply {
                        setEvaluateButtonsVisible(true)
                        setIds(item.project_id, item.te_work_id)
                    }
                }
            }

            // Nine work types are routed here, and only the five named in its check pass true on,
            // e.g. PRE_PLANNING opens the screen but never turns on the evaluate buttons.
            val showSingleTask: () -> Unit = {
                bundle.putString("QUALITY_CHECK_ONLY_READ", item.is_write)
                childFragment.startInParent(SingleTaskCommonFragment.newInstance(bundle))
                linkEngineerHome(
                    item.work_type_id == TaskType.FINISHED_PRODUCT_PROTECTION ||
                        item.work_type_id == TaskType.DEEPEN_DRAWING ||
                        item.work_type_id == TaskType.CIVILIZATION_STANDARDIZED ||
                        item.work_type_id == TaskType.DEEPEN_THE_LISTING ||
                        item.work_type_id == TaskType.IMPORTANT_AND_DIFFICULT_POINTS
                )
            }

            // Shared by five disclosure and acceptance types; it adds the read-only flag and work
            // stage, and only QUALITY_DISCLOSURE can turn on the evaluate buttons.
            val showQualityDisclosure: () -> Unit = {
                bundle.putString("QUALITY_DISCLOSURE_ONLY_READ", item.is_write)
                bundle.putString("ENGINEER_STAGE", item.work_stage)
                childFragment.startInParent(QualityDisclosureListFragment.newInstance(bundle))
                linkEngineerHome(item.work_type_id == TaskType.QUALITY_DISCLOSURE)
            }

            // Also the fallback for several types when the page is not 2; only DRAW_COMPLETE_MAP
            // can turn on the evaluate buttons.
            val showCompletionReview: () -> Unit = {
                bundle.putInt("ENGINEER_WORK_TAKS_TYPE", item.work_type_id)
                childFragment.startInParent(CompletionReviewFragment.newInstance(bundle))
                linkEngineerHome(item.work_type_id == TaskType.DRAW_COMPLETE_MAP)
            }

            // Only REFINEMENT_OUTPUT can turn on the evaluate buttons.
            val showMultiplyTaskCommon: () -> Unit = {
                bundle.putString("QUALITY_CHECK_ONLY_READ", item.is_write)
                childFragment.startInParent(MultiplyTaskCommonFragment.newInstance(bundle))
                linkEngineerHome(item.work_type_id == TaskType.REFINEMENT_OUTPUT)
            }

            // Never calls linkEngineerHome, whatever the page.
            val showEmergencyTask: () -> Unit = {
                bundle.putString("QUALITY_CHECK_ONLY_READ", item.is_write)
                childFragment.startInParent(EmergencyFragment.newInstance(bundle))
            }

            // The caller computes the rectify type from the page index and is_write in the two
            // rectify branches below.
            val showRectifyTask: (Int) -> Unit = { rectifyType ->
                bundle.putInt("ENGINEER_RECTIFY_TYPE", rectifyType)
                childFragment.startInParent(QualityCheckRectifyFragment.newInstance(bundle))
            }

            // Types not listed reach the else branch, which only shows a bottom toast and starts
            // nothing.
            when (item.work_type_id) {
                TaskType.PRE_PLANNING, TaskType.REFLECT_SUMMARY,
                    TaskType.IMPORTANT_AND_DIFFICULT_POINTS, TaskType.DEEPEN_DRAWING,
                    TaskType.CIVILIZATION_STANDARDIZED, TaskType.PAY_OFF,
                    TaskType.FINISHED_PRODUCT_PROTECTION, TaskType.DEEPEN_THE_LISTING,
                    TaskType.BIG_SMALL_LIST -> showSingleTask()
                TaskType.QUALITY_DISCLOSURE, TaskType.SECURITY_DISCLOSURE, TaskType.PROCESS_ACCEPT,
                    TaskType.SECURITY_ACCEPT, TaskType.PREVENTION_QUALITY_PROBLEMS -> showQualityDisclosure()
                // Enter type 0 is also written for the risk and forecast screens;
                // project_work_type 1 selects the standard report, and any other value selects the
                // simple one.
                TaskType.CONSTRUCTION_OUTPUT_REPORT -> {
                    bundle.putInt("CONSTRUCT_ENTER_TYPE", 0)
                    if (item.project_work_type == 1) {//标准工程
                        childFragment.startInParent(
                            VerbConstructReportFragment.newInstance(bundle)
                        )
                    } else {//简易工程
                        childFragment.startInParent(
                            VerbSimpleConstructReportFragment.newInstance(bundle)
                        )
                    }
                }

                TaskType.EMERGENCY_DRILLS, TaskType.MANAGER_CHECK, TaskType.SAFE_EDU_MEETING,
                    TaskType.HOLIDAY_CHECK -> showEmergencyTask()
                TaskType.RISK_SOURCE -> {
                    bundle.putInt("CONSTRUCT_ENTER_TYPE", 0)
                    childFragment.startInParent(
                        SourceRiskFragment.newInstance(bundle)
                    )
                }
                TaskType.CONSTRUCTION_OUTPUT_FORECAST -> {
                    bundle.putInt("CONSTRUCT_ENTER_TYPE", 0)
                    childFragment.startInParent(
                        ConstructForecastFragment.newInstance(bundle)
                    )
                }

                // These always go to the review screen. COMPLETE_ACCEPT, BUSINESS_PLANNING,
                // THE_AUDIT_PLAN, CONSTRUCT_PROCESS_TRACK and ENGINEER_COST_DYNAMIC_CONTROL also
                // end up there when the page is not 2.
                TaskType.COMPELETE_PAYMENT, TaskType.COMPELETE_AUDIT, TaskType.DRAW_COMPLETE_MAP,
                    TaskType.SETTLE_REVIEW, TaskType.MATERIAL_PURCHASE_PLAN,
                    TaskType.MATERIAL_DYNAMIC_CONTROL, TaskType.TEAM_DYNAMIC_CONTROL,
                    TaskType.TEAM_SATISFACTION_INVESTIGATE ->
                    showCompletionReview()

                // Quality and security checks share one screen and differ only by check type 0 or
                // 1.
                TaskType.QUALITY_CHECK -> {
                    bundle.putString("QUALITY_CHECK_ONLY_READ", item.is_write)
                    bundle.putInt("ENGINEER_CHECK_TYPE", 0)
                    childFragment.startInParent(QaCheckTaskFragment.newInstance(bundle))
                }
                TaskType.SECURITY_CHECK -> {
                    bundle.putString("QUALITY_CHECK_ONLY_READ", item.is_write)
                    bundle.putInt("ENGINEER_CHECK_TYPE", 1)
                    childFragment.startInParent(QaCheckTaskFragment.newInstance(bundle))
                }
                // Always passes true, so the evaluate buttons depend only on page 2 and the
                // work_source value.
                TaskType.QR_LOCATION -> {
                    childFragment.startInParent(LocationQrFragment.newInstance(bundle))
                    linkEngineerHome(true)
                }
                // Example: on page 0, an item with is_write "0" gets type 5 and any other is_write
                // gets 1; on pages 1 and 2 the type is 2.
                TaskType.QUALITY_RECTIFY_TARGET, TaskType.SECURITY_RECTIFY_TARGET -> showRectifyTask(
                    if (taskIndex == 0) {
                        if (item.is_write == "0") 5 else 1
                    } else 2
                )
                // Same shape as the target case: page 0 gives 5 or 3, and other pages give 4.
                TaskType.QUALITY_RECTIFY_CREATOR, TaskType.SECURITY_RECTIFY_CREATOR -> showRectifyTask(
                    if (taskIndex == 0) {
                        if (item.is_write == "0") 5 else 3
                    } else 4
                )
                // Page 2 opens the acceptance screen; pages 0 and 1 fall back to the review
                // screen.
                TaskType.COMPLETE_ACCEPT -> {
                    if (taskIndex == 2) {
                        bundle.putInt("ENGINEER_WORK_TAKS_TYPE", item.work_type_id)
                        childFragment.startInParent(CompletionAcceptanceFragment.newInstance(bundle))
                    } else {
                        showCompletionReview()
                    }
                }
                TaskType.QUALITY_SOURCE_RISK -> {
                    bundle.putString("QUALITY_CHECK_ONLY_READ", item.is_write)
                    childFragment.startInParent(QaSourceRiskFragment.newInstance(bundle))
                    linkEngineerHome(true)
                }
                TaskType.BUSINESS_PLANNING -> {
                    if (taskIndex == 2) {
                        bundle.putInt("ENGINEER_WORK_TAKS_TYPE", item.work_type_id)
                        childFragment.startInParent(ClearPlanFragment.newInstance(bundle))
                    } else {
                        showCompletionReview()
                    }
                }
                TaskType.SAMPLE_FIRST, TaskType.PROJECT_CLARIFICAITON, TaskType.REFINEMENT_OUTPUT,
                    TaskType.COMPLETED_INTERNAL_REFERENCE_LETTER -> showMultiplyTaskCommon()
                TaskType.THE_AUDIT_PLAN -> {
                    if (taskIndex == 2) {
                        bundle.putInt("ENGINEER_WORK_TAKS_TYPE", item.work_type_id)
                        childFragment.startInParent(AuditPlanFragment.newInstance(bundle))
                    } else {
                        showCompletionReview()
                    }
                }
                TaskType.CONSTRUCTION_PROCESS_CONFIRMATION -> {
                    // View type 409 is the only extra argument for this screen.
                    bundle.putInt("PAGE_VIEW_TYPE", 409)
                    childFragment.startInParent(ProcessConfirmFragment.newInstance(bundle))
                }
                TaskType.CONSTRUCT_PROCESS_TRACK -> {
                    if (taskIndex == 2) {
                        childFragment.startInParent(ConstructProcessTrackFragment.newInstance(bundle))
                    } else {
                        showCompletionReview()
                    }
                }
                TaskType.ENGINEER_COST_DYNAMIC_CONTROL -> {
                    if (taskIndex == 2) {
                        bundle.putInt("ENGINEER_WORK_TAKS_TYPE", item.work_type_id)
                        childFragment.startInParent(DynamicOperationFragment.newInstance(bundle))
                    } else {
                        showCompletionReview()
                    }
                }
                else -> {
                    ToastUtil.toastBottom("正在开发中，敬请期待!")
                }
            }
        }
        // Each dialog lookup is nullable, so every later use goes through ?. and a missing view
        // just skips its setup.
        val filterStatus =
            filterDialog.findViewById<TextView>(R.id.tv_filter_status)
        val filterDateSort = filterDialog.findViewById<TextView>(R.id.tv_filter_date_sort)
        // Holds the view found by sl_filter_status, which the manager flag setup and the reset
        // button configure.
        val filterSubmitTime = filterDialog.findViewById<SingleSelectLayout>(R.id.sl_filter_status)
        val singleSelectLayout2 =
            filterDialog.findViewById<SingleSelectLayout>(R.id.sl_filter_date_sort)
        val singleSelectLayout3 =
            filterDialog.findViewById<SingleSelectLayout>(R.id.sl_filter_submit_time)
        val btReset = filterDialog.findViewById<ShapeButton>(R.id.bt_filter_reset)
        val btConfirm =
            filterDialog.findViewById<ShapeButton>(R.id.bt_filter_confirm)

        requireView().findViewById<ShapeButton>(R.id.btn_to_be_processed)
            .setOnClickListener {
                // Taps are ignored while the dialog is open, so repeated taps do not move the
                // selectors.
                if (!filterDialog.isShowing) {
                    //用户编辑后未点击确定时，恢复筛选记录
                    if (filterChanged) {
                        // Moves the selectors back to the last confirmed positions before the
                        // dialog is shown again.
                        filterChanged = false
                        filterSubmitTime?.setPositionSelect(savedStatusFilter)
                        singleSelectLayout2?.setPositionSelect(savedDateFilter)
                        singleSelectLayout3?.setPositionSelect(savedRangeFilter)
                    }
                    filterDialog.show()
                }
            }

        // 点击头部的tab，跳到对应的tab
        requireView().findViewById<TextView>(R.id.tv_todo_thing).setOnClickListener {
            // A header tab switches the parent's ViewPager only when it is not this page; the
            // parent must be a TaskHomeFragment or the cast throws.
            if (taskIndex != 0) {
                val parent = parentFragment as TaskHomeFragment
                parent.requireView().findViewById<ViewPager>(R.id.vp_task_son)
                    .setCurrentItem(0, true)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_doing_thing).setOnClickListener {
            if (taskIndex != 1) {
                val parent = parentFragment as TaskHomeFragment
                parent.requireView().findViewById<ViewPager>(R.id.vp_task_son)
                    .setCurrentItem(1, true)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_done_thing).setOnClickListener {
            if (taskIndex != 2) {
                val parent = parentFragment as TaskHomeFragment
                parent.requireView().findViewById<ViewPager>(R.id.vp_task_son)
                    .setCurrentItem(2, true)
            }
        }
        //初始筛选条件
        when (managerFlag) {
            "0" -> {
            }
            "1" -> {
                // Flag "1" preselects status position 1 and treats it as confirmed, so a first
                // confirm without edits sends status code 0.
                savedStatusFilter = 1
                statusFilter = 1
                filterStatus?.visibility = View.VISIBLE
                filterSubmitTime?.visibility = View.VISIBLE
                filterSubmitTime?.apply {
                    setPositionSelect(1)
                    setButtonSelectListener {
                        filterChanged = true
                        statusFilter = it
                    }
                }
            }
            "3" -> {
                // Flag "3" shows the same selector at position 0; flags "0", "2" and any other
                // value leave it unconfigured, and statusFilter stays 0.
                filterStatus?.visibility = View.VISIBLE
                filterSubmitTime?.visibility = View.VISIBLE
                filterSubmitTime?.apply {
                    setPositionSelect(0)
                    setButtonSelectListener {
                        filterChanged = true
                        statusFilter = it
                    }
                }
            }
            "2" -> {
            }
        }
        singleSelectLayout2?.apply {
            setPositionSelect(0)
            // Position 1 shows the range title and selector, and any other position hides them;
            // the range value is kept and only ignored on confirm.
            setButtonSelectListener {
                filterChanged = true
                dateFilter = it
                if (dateFilter == 1) {
                    filterDateSort?.visibility = View.VISIBLE
                    singleSelectLayout3?.visibility = View.VISIBLE
                } else {
                    filterDateSort?.visibility = View.GONE
                    singleSelectLayout3?.visibility = View.GONE
                }
            }
        }
        singleSelectLayout3?.apply {
            setPositionSelect(0)
            setButtonSelectListener {
                filterChanged = true
                rangeFilter = it
            }
        }
        btReset?.apply {
            // Reset only moves the selectors back to their start positions; it neither closes the
            // dialog nor applies the filter.
            setOnClickListener {
                if (managerFlag == "1") {
                    filterSubmitTime?.setPositionSelect(1)
                } else {
                    filterSubmitTime?.setPositionSelect(0)
                }
                singleSelectLayout2?.setPositionSelect(0)
                singleSelectLayout3?.setPositionSelect(0)
            }
        }
        btConfirm?.apply {
            setOnClickListener {
                filterDialog.dismiss()
                // Date positions become codes: 0 gives -1, 1 gives 0, and 2 or higher gives 1.
                val sDate = when (dateFilter) {
                    0 -> -1
                    1 -> 0
                    2 -> 1
                    else -> 1
                }
                // Status uses the same mapping, e.g. the manager preselection 1 becomes 0.
                val sStatus = when (statusFilter) {
                    0 -> -1
                    1 -> 0
                    2 -> 1
                    else -> 1
                }
                // The range is sent only when sDate is 0, i.e. date position 1, which matches when
                // its selector is visible. For example, date 1 with range 2 sends "20-50", and
                // date 2 sends "-1" whatever range is picked.
                val sRange =
                    if (sDate == 0)
                        when (rangeFilter) {
                            0 -> "-1"
                            1 -> "0-20"
                            2 -> "20-50"
                            3 -> "50-80"
                            else -> "80-100"
                        }
                    else "-1"
                // The filter is applied first, then the positions become the new roll back point.
                adapterHelper.setWorkFilter(sDate, sStatus, sRange)
                savedStatusFilter = statusFilter
                savedDateFilter = dateFilter
                savedRangeFilter = rangeFilter
            }
        }
    }

    /**
     * On each page, a count event writes the header label and highlights this page's tab, and a
     * refresh event reloads the list; other codes are ignored.
     */
    @SuppressLint("SetTextI18n")
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (taskIndex) {
            0 -> {
                when (event.code) {
                    262 -> {
                        // event.date is cast to String, so a count event with another payload
                        // throws ClassCastException.
                        val todo =
                            (event.date as String)
                        requireView().findViewById<TextView>(R.id.tv_todo_thing).text =
                            "待处理 $todo"
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_todo_thing),
                            false
                        )
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_doing_thing),
                            true
                        )
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_done_thing),
                            true
                        )
                    }
                    // Page 0 reloads on either of two codes, while pages 1 and 2 reload on one
                    // code each.
                    266,
                    270 -> {
                        adapterHelper.refreshData()
                    }
                }
            }
            1 -> {
                when (event.code) {
                    263 -> {
                        val doing =
                            (event.date as String)
                        requireView().findViewById<TextView>(R.id.tv_doing_thing).text =
                            "处理中 $doing"
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_todo_thing),
                            true
                        )
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_doing_thing),
                            false
                        )
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_done_thing),
                            true
                        )
                    }
                    272 -> {
                        adapterHelper.refreshData()
                    }
                }
            }
            2 -> {
                when (event.code) {
                    264 -> {
                        val done =
                            (event.date as String)
                        requireView().findViewById<TextView>(R.id.tv_done_thing).text =
                            "已完成 $done"
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_todo_thing),
                            true
                        )
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_doing_thing),
                            true
                        )
                        setStatusTextStyle(
                            requireView().findViewById(R.id.tv_done_thing),
                            false
                        )
                    }
                    271 -> {
                        adapterHelper.refreshData()
                    }
                }
            }
        }
    }


    /**
     * Returns true so the base class treats this fragment as an event bus user.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    //工具方法
    private fun setStatusTextStyle(tv: TextView, unhighlighted: Boolean) {
        // Passing false highlights the tab at 16sp, black and bold; true gives 14sp, grey and
        // normal.
        if (unhighlighted) {
            tv.textSize = 14f
            tv.setTextColor(Color.GRAY)
            tv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else {
            tv.textSize = 16f
            tv.setTextColor(Color.BLACK)
            tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    companion object {
        /**
         * A null project id or manager flag is stored as null and replaced by "" and "0" when the
         * arguments are read; the index is expected to be 0, 1 or 2.
         */
        fun newInstance(
            index: Int,
            projectId: String?,
            isManager: String?
        ) = TaskProcessedFragment().also {
            val bundle = Bundle()
            bundle.putInt("ENGINEER_TASK_INDEX", index)
            bundle.putString("ENGINEER_PROJECT_ID", projectId)
            bundle.putString("ENGINEER_IS_MANAGER", isManager)
            it.arguments = bundle
        }
    }
}
