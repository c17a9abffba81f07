/*
 * Shows a project's team summary screen: a header with worker counts, per-trade counts, attendance
 * totals and a pending-approval badge, above a team list driven by TeamInfoList. onLazyInitView
 * wires the header's tab control, list row clicks and approval shortcuts, then calls
 * loadTeamSummary. On success, loadTeamSummary stores teamTotalInfo and hands off to
 * bindTotalInfo, which fills the header and posts an event carrying the two pending counts. Tab
 * changes go through onTabSelected to loadAttendanceSummary, which refreshes only the attendance
 * figures for today or yesterday. Header drill-downs start on the parent fragment, and an incoming
 * event with code 300 reloads both the summary and the list.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.WorkerTypeStatisticsFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.entity.TeamInfo
import com.jalrevio.erp.entity.TeamTotalInfo
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.SingleSelectLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import app.engineer.ui.TeamInfoList
import java.util.Calendar

/**
 * teamTotalInfo and the two pending counts are written by bindTotalInfo and read later by click
 * handlers, so each handler sees whatever the most recent successful summary stored, or null and 0
 * before the first one arrives.
 */
class TeamFragment : BaseFragment() {

    companion object {
        /**
         * Stores the project id and pre-exit flag under the same keys that projectId and
         * preExitCheck read back lazily; a null id is stored as it is.
         */
        fun newInstance(engineerProjectId: String?, preExitCheck: Int): TeamFragment {
            val bundle = Bundle()
            bundle.putString("ENGINEER_PROJECT_ID", engineerProjectId)
            bundle.putInt("PRE_EXIT_CHECK", preExitCheck)
            val fragment = TeamFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var selectedTab = 1
    /**
     * Tab index that means today; any other index from the tab control is treated as yesterday in
     * onTabSelected.
     */
    private val todayPosition = 0
    private var selectedPosition = todayPosition
    /**
     * Date sent with the attendance summary request; it starts from DateUtil.getCurrentDate() and
     * only onTabSelected replaces it.
     */
    var selectedDate = DateUtil.getCurrentDate()

    private var singleSelectLayout: SingleSelectLayout? = null
    private val projectId: String? by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    /**
     * Bundle.getInt returns 0 when the key is absent, so this is null only when arguments itself
     * is null; the click handlers unwrap it with !!.
     */
    private val preExitCheck: Int? by lazy { arguments?.getInt("PRE_EXIT_CHECK") }
    /**
     * Inflated once with no parent and reused; every header lookup below goes through this same
     * view, and the same instance is handed to TeamInfoList.
     */
    private val headerView: View by lazy { LayoutInflater.from(_mActivity).inflate(R.layout.team_list_header, null) }
    private var titleView: TextView? = null
    /**
     * Built on first access, and the initializer dereferences view with !!, so it must not be read
     * before the layout exists; titleView is captured only at that moment.
     */
    private val listController: TeamInfoList by lazy {
        TeamInfoList(
            _mActivity,
            view?.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_team)!!,
            headerView,
            projectId,
            titleView
        )
    }
    /**
     * Last successful project summary; null until loadTeamSummary succeeds, and
     * loadAttendanceSummary never writes it.
     */
    var teamTotalInfo: TeamTotalInfo? = null
    private var waitWorkerCount = 0 //待审核工人数量（入场工人）
    private var preExitWorkerCount = 0 //待审核工人数量 （离场工人）
    /**
     * One shared listener attached to several header views in bindTotalInfo; it picks the
     * destination from the clicked view id.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View) {
                // Every destination is pushed on the parent fragment, so this fragment must be
                // hosted inside a BaseFragment or the cast throws ClassCastException.
                val fragment = mFragment.parentFragment as BaseFragment
                when (v.id) {
                    R.id.tv_worker_count_tip -> openAttendanceDetail()
                    R.id.tv_leave_worker_count_tip -> openWorkerStatistic()
                    R.id.ll_for_approve -> {
                        val arg = Bundle()
                        arg.putString("ENGINEER_PROJECT_ID", projectId)
                        fragment.start(WorkInfoEditFragment.newInstance(arg))
                    }
                    R.id.ll_attendance_detail -> {
                        val arg = Bundle()
                        arg.putString("ENGINEER_PROJECT_ID", projectId)
                        // The counts go out as strings and reflect the last bindTotalInfo run, so
                        // both are "0" before the first summary arrives.
                        arg.putString("WORKER_ENTRY_COUNT", "${waitWorkerCount}")
                        arg.putString("WORKER_LEAVE_COUNT", "${preExitWorkerCount}")
                        fragment.start(WorkerApproveFragment.newInstance(arg))
                    }
                    R.id.tv_wood_worker -> {
                        // Writes the trade into this fragment's own arguments and passes that same
                        // bundle on, so the next screen also gets ENGINEER_PROJECT_ID and
                        // PRE_EXIT_CHECK; each tap overwrites WORKER_TYPE with the latest trade.
                        arguments?.putString("WORKER_TYPE", "woodWorker")
                        fragment.start(
                            WorkerTypeStatisticsFragment.newInstance(
                                arguments
                            )
                        )
                    }
                    R.id.tv_tile_worker -> {
                        arguments?.putString("WORKER_TYPE", "tileWorker")
                        fragment.start(
                            WorkerTypeStatisticsFragment.newInstance(
                                arguments
                            )
                        )
                    }
                    R.id.tv_paint_worker -> {
                        arguments?.putString("WORKER_TYPE", "paintWorker")
                        fragment.start(
                            WorkerTypeStatisticsFragment.newInstance(
                                arguments
                            )
                        )
                    }
                    R.id.tv_hydropower_worker -> {
                        arguments?.putString("WORKER_TYPE", "hydropowerWorker")
                        fragment.start(
                            WorkerTypeStatisticsFragment.newInstance(
                                arguments
                            )
                        )
                    }
                    R.id.tv_general_worker -> {
                        arguments?.putString("WORKER_TYPE", "generalWorker")
                        fragment.start(
                            WorkerTypeStatisticsFragment.newInstance(
                                arguments
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Fetches the project-wide summary. Only a non-null body with code "0" is applied. Any other
     * body shows its message, and a transport error shows the exception message; in both cases the
     * previous teamTotalInfo stays in place.
     */
    private fun loadTeamSummary() {
        ApiRequest.getWorkerSummary(
            mFragment,
            projectId,
            object : JsonCallback<ObjectDataBase<TeamTotalInfo>>() {
                override fun onError(response: Response<ObjectDataBase<TeamTotalInfo>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<TeamTotalInfo>>?) {
                    val body = response?.body()
                    if (body != null && body.code == "0") {
                        teamTotalInfo = body.data
                        bindTotalInfo()
                    } else ToastUtil.toastBottom(body?.message)
                }
            }
        )
    }

    /**
     * Fills the header from teamTotalInfo and reattaches listeners on every call;
     * setOnClickListener replaces the previous listener, so repeated loads don't stack handlers. A
     * null summary or field prints as the text null because of string templates.
     */
    private fun bindTotalInfo() {
        val tvWorkerCountInTv = headerView.findViewById<LinearLayout>(R.id.tv_worker_count_tip)
        val tvWorkerCountOutTv = headerView.findViewById<LinearLayout>(R.id.tv_leave_worker_count_tip)
        val attendanceDetailTv = headerView.findViewById<LinearLayout>(R.id.ll_attendance_detail)
        val wtForApproveTv = headerView.findViewById<LinearLayout>(R.id.ll_for_approve)
        val workInfoEditLayout = headerView.findViewById<LinearLayout>(R.id.ll_edit)

        // The edit row is only ever made visible here, and only when the stored flag equals "1";
        // with the default "0" it keeps whatever visibility the layout gives it.
        if (SpHelper.getString("IS_AUTH_WORKER_TEAM", "0") == "1")
            workInfoEditLayout.visibility = View.VISIBLE

        val tvWorkerCountIn = headerView.findViewById<TextView>(R.id.tv_worker_count_in)
        val tvWorkerCountOut = headerView.findViewById<TextView>(R.id.tv_worker_count_out)
        val tvWorkDays = headerView.findViewById<TextView>(R.id.tv_work_days)
        val tvOverWorkHours = headerView.findViewById<TextView>(R.id.tv_over_work_hours)
        val tvWtForApproveCount = headerView.findViewById<TextView>(R.id.tv_for_approve_count)
        val tvAttendanceRate = headerView.findViewById<TextView>(R.id.tv_attendance_rate)
        val tv_wood_worker = headerView.findViewById<TextView>(R.id.tv_wood_worker)
        val tv_tile_worker = headerView.findViewById<TextView>(R.id.tv_tile_worker)
        val tv_paint_worker = headerView.findViewById<TextView>(R.id.tv_paint_worker)
        val tv_hydropower_worker = headerView.findViewById<TextView>(R.id.tv_hydropower_worker)
        val tv_general_worker = headerView.findViewById<TextView>(R.id.tv_general_worker)

        tvWorkerCountInTv.setOnClickListener(clickListener)
        tvWorkerCountOutTv.setOnClickListener(clickListener)
        attendanceDetailTv.setOnClickListener(clickListener)
        wtForApproveTv.setOnClickListener(clickListener)
        tv_wood_worker.setOnClickListener(clickListener)
        tv_tile_worker.setOnClickListener(clickListener)
        tv_paint_worker.setOnClickListener(clickListener)
        tv_hydropower_worker.setOnClickListener(clickListener)
        tv_general_worker.setOnClickListener(clickListener)
        // Each statistic is a two-part span: the value at 18sp in the first colour, then, after
        // the newline, the label at 14sp in the second colour. Both sizes are converted to pixels
        // once and reused for every span.
        val bigSizeTip = ScreenUtils.spToPx(18f)
        val smallSizeTip = ScreenUtils.spToPx(14f)
        val workerCountInSpanText = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.workerInCount}\n",
            R.color.color_333333,
            bigSizeTip,
            "在场工人(个)",
            R.color.color_999999,
            smallSizeTip
        )
        val workerCountOutSpanText = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.workerOutCount}\n",
            R.color.color_333333,
            bigSizeTip,
            "离场工人(个)",
            R.color.color_999999,
            smallSizeTip
        )
        val workDaysSpanText = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.workDays}\n",
            R.color.color_333333,
            bigSizeTip,
            "班组考勤总工日(人天)",
            R.color.color_999999,
            smallSizeTip
        )
        val overWorkHoursSpanText = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.overWorkHours}\n",
            R.color.color_333333,
            bigSizeTip,
            "加班总工时(小时)",
            R.color.color_999999,
            smallSizeTip
        )
        val woodWorkerCount = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.woodWorkerCount}\n",
            R.color.color_333333,
            bigSizeTip,
            "木工",
            R.color.color_999999,
            smallSizeTip
        )
        val tileWorkerCount = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.tileWorkerCount}\n",
            R.color.color_333333,
            bigSizeTip,
            "瓦工",
            R.color.color_999999,
            smallSizeTip
        )
        val paintWorkerCount = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.paintWorkerCount}\n",
            R.color.color_333333,
            bigSizeTip,
            "油漆工",
            R.color.color_999999,
            smallSizeTip
        )
        val hydropowerWorkerCount = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.hydropowerWorkerCount}\n",
            R.color.color_333333,
            bigSizeTip,
            "水电工",
            R.color.color_999999,
            smallSizeTip
        )
        val generalWorkerCount = SpanTextBuilder.buildOptionalBoldText(
            true,
            "${teamTotalInfo?.generalWorkerCount}\n",
            R.color.color_333333,
            bigSizeTip,
            "普工",
            R.color.color_999999,
            smallSizeTip
        )
        tv_wood_worker.text = woodWorkerCount
        tv_tile_worker.text = tileWorkerCount
        tv_paint_worker.text = paintWorkerCount
        tv_hydropower_worker.text = hydropowerWorkerCount
        tv_general_worker.text = generalWorkerCount
        tvAttendanceRate.text = "考勤率：${teamTotalInfo?.attendanceRate}"
        tvWorkerCountIn.text = workerCountInSpanText
        tvWorkerCountOut.text = workerCountOutSpanText
        tvOverWorkHours.text = overWorkHoursSpanText
        tvWorkDays.text = workDaysSpanText
        // Missing counts fall back to 0, so the badge below is always a number; for example, 3
        // waiting entries and 2 exit requests show 5.
        waitWorkerCount = teamTotalInfo?.waitWorkerCount ?: 0
        preExitWorkerCount = teamTotalInfo?.applyPreExitWorkerCount ?: 0
        tvWtForApproveCount.text = "${waitWorkerCount + preExitWorkerCount}"
        // Broadcasts the pending counts as strings in a SimpleBean under event code 432, entry
        // count in info1 and exit count in info2, so listeners for that code get fresh values
        // after each summary load.
        val event = Event<Any>(432)
        val bean = SimpleBean()
        bean.info1 = waitWorkerCount.toString()
        bean.info2 = preExitWorkerCount.toString()
        event.date = bean
        EventBus.sendEvent(event)
        // Reads teamTotalInfo at click time, so the rate passed on comes from the project summary,
        // not from a tab-specific attendance reload.
        headerView.findViewById<LinearLayout>(R.id.ll_worker_type_total).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val fragment = mFragment.parentFragment as BaseFragment
                val arg = Bundle()
                arg.putString("ENGINEER_PROJECT_ID", projectId)
                arg.putString("TEAM_ATTENDANCE_RATE",teamTotalInfo?.attendanceRate)
                fragment.start(AttendanceStatisticalFragment.newInstance(arg))
            }
        })

        // Same destination and arguments as openWorkerStatistic; toString on a null count yields
        // the text null.
        headerView.findViewById<LinearLayout>(R.id.ll_worker_number_statistics).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val fragment = mFragment.parentFragment as BaseFragment
                val arg = Bundle()
                arg.putString("ENGINEER_PROJECT_ID", projectId)
                arg.putString("WORKER_ENTRY_COUNT", teamTotalInfo?.workerInCount.toString())
                arg.putString("WORKER_LEAVE_COUNT", teamTotalInfo?.workerOutCount.toString())
                arg.putInt("PRE_EXIT_CHECK", preExitCheck!!)
                fragment.start(WorkerStatisticFragment.newInstance(arg))
            }
        })
    }

    /**
     * Only a change of tab updates selectedPosition and selectedDate, but the attendance summary
     * is reloaded on every call, so tapping the current tab refetches the same date.
     */
    private fun onTabSelected(position: Int) {
        if (position != selectedPosition) {
            selectedPosition = position
            if (position == todayPosition) {
                selectedDate = DateUtil.getNowFormatted("yyyy-MM-dd")
            } else {
                // Yesterday is found by stepping the calendar back one day, which also rolls over
                // month and year boundaries; Calendar.MONTH is zero-based, so the month passed on
                // is one less than the calendar month number.
                val today = Calendar.getInstance()
                today.add(Calendar.DAY_OF_YEAR, -1)
                selectedDate =
                    DateUtil.formatYmd(
                        today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH),
                        today.get(Calendar.DAY_OF_MONTH)
                    )
            }
        }
        loadAttendanceSummary()
    }

    // 选中班组列表项
    private fun onTeamItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires the list adapter to hold TeamInfo items; the item is passed whole as a
        // Parcelable together with the project id.
        val teamInfo = adapter.getItem(position) as TeamInfo
        val arg = Bundle()
        arg.putParcelable("EXTRA_TEAM_ENTITY", teamInfo)
        arg.putString("ENGINEER_PROJECT_ID", projectId)
        startInParent(TeamDetailFragment.newInstance(arg))
    }

    //点击考勤明细跳转
    private fun openAttendanceDetail() {
        // Opens the detail screen with fixed arguments, worker type "4" and date type 3, plus the
        // project id.
        val fragment = mFragment.parentFragment as BaseFragment
        val arg = Bundle()
        arg.putString("ENGINEER_PROJECT_ID", projectId)
        arg.putString("EXTRA_WORKER_TYPE", "4")
        arg.putInt("ATTENDANCE_DATE_TYPE", 3)
        fragment.start(AttendanceDetailFragment.newInstance(arg))
    }

    //点击工人数量统计
    private fun openWorkerStatistic() {
        val fragment = mFragment.parentFragment as BaseFragment
        val arg = Bundle()
        arg.putString("ENGINEER_PROJECT_ID", projectId)
        // Counts are read from the stored summary at click time, so before the first successful
        // load they are the text null; preExitCheck must be non-null here.
        arg.putString("WORKER_ENTRY_COUNT", teamTotalInfo?.workerInCount.toString())
        arg.putString("WORKER_LEAVE_COUNT", teamTotalInfo?.workerOutCount.toString())
        arg.putInt("PRE_EXIT_CHECK", preExitCheck!!)
        fragment.start(WorkerStatisticFragment.newInstance(arg))
    }

    override fun getLayoutId(): Int = R.layout.team

    /**
     * Order matters: titleView is assigned before listController is first read, because the lazy
     * initializer passes titleView into TeamInfoList once and never again.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val rlTeamExceptionLayout =
            headerView.findViewById<RelativeLayout>(R.id.rl_worker_exception)
        val rlTeamStaffApprove = headerView.findViewById<RelativeLayout>(R.id.rl_team_staff_approve)
        singleSelectLayout = headerView.findViewById(R.id.ssl_tab)
        titleView = headerView.findViewById(R.id.tv_title)
        // The remembered tab is shown first, then the listener routes later tab changes to
        // onTabSelected.
        singleSelectLayout?.setPositionSelect(selectedPosition)
        singleSelectLayout?.setButtonSelectListener { i -> onTabSelected(i) }
        listController.adapter.setOnItemClickListener { adapter, view, position -> onTeamItemClick(adapter, view, position) }
        // Pull-to-refresh is limited to MODE_LOAD_MORE_ONLY; the header summary is reloaded
        // through onEventReceived.
        view?.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_team)!!.setRefreshMode(VerticalRefreshLayout.MODE_LOAD_MORE_ONLY)
        // Both shortcuts open the same screens with the same bundles as the ll_attendance_detail
        // and ll_for_approve branches of clickListener.
        rlTeamExceptionLayout.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val fragment = mFragment.parentFragment as BaseFragment
                val arg = Bundle()
                arg.putString("ENGINEER_PROJECT_ID", projectId)
                arg.putString("WORKER_ENTRY_COUNT", "${waitWorkerCount}")
                arg.putString("WORKER_LEAVE_COUNT", "${preExitWorkerCount}")
                fragment.start(WorkerApproveFragment.newInstance(arg))
            }
        })
        rlTeamStaffApprove.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val fragment = mFragment.parentFragment as BaseFragment
                val arg = Bundle()
                arg.putString("ENGINEER_PROJECT_ID", projectId)
                fragment.start(WorkInfoEditFragment.newInstance(arg))
            }
        })

        // The first summary load runs last, once the header listeners and the tab control are set
        // up.
        loadTeamSummary()
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Code 300 reloads both the header summary and the team list; other codes get only the
        // base class handling.
        if (event.code == 300) {
            loadTeamSummary()
            listController.refreshData()
        }
    }

    /**
     * Requests the attendance figures for selectedDate and updates only the work-days, overtime
     * and attendance-rate views. The result is not stored, so teamTotalInfo and the other header
     * values keep the project summary. Errors use showShort rather than the bottom toast used by
     * loadTeamSummary.
     */
    private fun loadAttendanceSummary() {
        ApiRequest.getWorkerKqSummary(this, projectId, selectedDate,
            object : JsonCallback<ObjectDataBase<TeamTotalInfo>>() {

                override fun onError(response: Response<ObjectDataBase<TeamTotalInfo>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<TeamTotalInfo>>?) {
                    val body = response?.body()
                    if (body != null && body.code == "0") {
                        val kqTotalInfo = body.data

                        val bigSizeTip = ScreenUtils.spToPx(18f)
                        val smallSizeTip = ScreenUtils.spToPx(14f)
                        val workDaysSpanText = SpanTextBuilder.buildOptionalBoldText(true,
                            "${kqTotalInfo?.workDays}\n",
                            R.color.color_333333,
                            bigSizeTip,
                            "班组考勤总工日(人天)",
                            R.color.color_999999,
                            smallSizeTip)
                        val overWorkHoursSpanText = SpanTextBuilder.buildOptionalBoldText(true,
                            "${kqTotalInfo?.overWorkHours}\n",
                            R.color.color_333333,
                            bigSizeTip,
                            "加班总工时(小时)",
                            R.color.color_999999,
                            smallSizeTip)
                        val tvWorkDays = headerView.findViewById<TextView>(R.id.tv_work_days)
                        val tvOverWorkHours =
                            headerView.findViewById<TextView>(R.id.tv_over_work_hours)
                        val tvAttendanceRate =
                            headerView.findViewById<TextView>(R.id.tv_attendance_rate)
                        tvOverWorkHours.text = overWorkHoursSpanText
                        tvWorkDays.text = workDaysSpanText
                        tvAttendanceRate.text = "考勤率：${kqTotalInfo?.attendanceRate}"
                    } else ToastUtil.showShort(body?.message)
                }
            })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }
    /**
     * Always true; onEventReceived above acts on code 300.
     */
    override fun usesEventBus(): Boolean {
        return true
    }
}
