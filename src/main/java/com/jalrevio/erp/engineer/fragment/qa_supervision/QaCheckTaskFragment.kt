/*
 * Shows the detail page of one quality-supervision check task and lets the user move from it to a
 * location's check or rectification. All setup runs once the enter animation ends: arguments are
 * read into fields, setupViews picks scan mode or list mode, and loadQaCheckBean fetches the task
 * and hands it to bindCheckBean. Event-bus events then either look up one location's status, which
 * opens a dialog leading to QualityAddRectifyFragment or ReachToStandardFragment, or reload the
 * task. projectId, locationId, qualityDisclosureId and checkType are shared state, copied into
 * each Bundle passed to the next page.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.LocationResultAdapter
import com.jalrevio.erp.engineer.fragment.QualityAddRectifyFragment
import com.jalrevio.erp.engineer.fragment.ReachToStandardFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.Location
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QACheckBean
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.startQrScan
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import phone.PhoneUtil

/**
 *   工程模块->质监任务->任务详情 (基础检查或者安全隐患详情)
 */
class QaCheckTaskFragment : BaseSwipeBackFragment() {

    /**
     * Assigned only when loadQaCheckBean succeeds; the results button checks isInitialized before
     * reading it.
     */
    lateinit var qaCheckBean: QACheckBean

    /**
     * The same list instance is handed to the adapter, so bindCheckBean clears and refills it in
     * place rather than replacing it.
     */
    private val locationList: MutableList<Location> by lazy { ArrayList<Location>() }

    /** 区位列表的适配器 */
    private val adapter by lazy { LocationResultAdapter(mFragment, locationList) }

    /** 顺序编号 */
    private var taskIndex: Int = -1

    /** 检查的位置编号 */
    var locationId: String = ""
        /**
         * Set by loadLocationStatus from the parsed code and read later by the dialog callbacks
         * when they build their Bundles.
         */
        private set

    /** 质监公告 id */
    var qualityDisclosureId: String = ""
        private set

    /** 检查类型 */
    var checkType: Int = 0
        /**
         * A value of 0 makes the rectify pages use TaskType.QUALITY_RECTIFY_CREATOR; any other
         * value uses SECURITY_RECTIFY_CREATOR.
         */
        private set

    var projectId: String = ""
        private set

    /** 任务要求 */
    var execMemo: String? = ""
        /**
         * Copied from the bean in bindCheckBean; explainView reads it only when it is first
         * inflated.
         */
        private set

    /** 只读 */
    private var checkOnlyRead = ""

    //  列表界面标记
    private var isListMode: Boolean = false

    //  标记任务名字
    private var taskName: String = ""

    /** Explain details layout view */
    val explainView: View by lazy {
        // The ViewStub inflates once, on first access, and the text is set only then, so execMemo
        // values bound later are not shown in this view.
        requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate().apply {
            findViewById<TextView>(R.id.tv_engineer_info_explain_content).text = execMemo
        }
    }

    override fun getLayoutId(): Int = R.layout.qa_supervision_layout_qa_check_task_detail

    /**
     * initView is empty, so reading the arguments, wiring the views and starting the first request
     * all wait for the end of the enter animation.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        // With no arguments this is 0, and getInt also returns 0 for a missing key, so both cases
        // select scan mode.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        checkOnlyRead = arguments?.getString("QUALITY_CHECK_ONLY_READ") ?: ""
        //  项目
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        // A missing key gives the default 1, but a missing Bundle gives 0, which switches the
        // rectify type to quality.
        checkType = arguments?.getInt("ENGINEER_CHECK_TYPE", 1) ?: 0

        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""
        // Must run before loadQaCheckBean, because it sets isListMode, and bindCheckBean reads
        // that flag to choose between the completion dialog and refilling the list.
        setupViews()
        //  防止快速
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_show_locations).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_show_results).setOnClickListener(clickListener)

        loadQaCheckBean()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     *   设置显示的元素
     */
    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName
        // Task index 0 or 1 shows the single-scan layout; any other index shows the location
        // result list instead.
        if (taskIndex == 0 || taskIndex == 1) {
            requireView().findViewById<TextView>(R.id.tv_quality_check_detail_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_quality_check_detail_label).setOnClickListener(clickListener)
            // The value "0" shows the waiting-to-report state, and tv_scan_qr gets no click
            // listener, so scanning cannot start from this page.
            if (checkOnlyRead == "0") {
                requireView().findViewById<TextView>(R.id.tv_label_unsupport2).visibility = View.VISIBLE
                //  待报监
                requireView().findViewById<TextView>(R.id.tv_scan_qr).text = getString(R.string.wdd_wait_to_report)
                requireView().findViewById<TextView>(R.id.tv_scan_qr)
                        .setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.quality_ic_wait_to_report, 0, 0)
            } else {
                // Any other value, including an empty string, makes the scan entry clickable.
                requireView().findViewById<TextView>(R.id.tv_scan_qr).setOnClickListener(clickListener)
            }
        } else {
            isListMode = true
            //  列表展示
            RecyclerViewUtil.initRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_loaction_check_resut_list))
            //  显示“继续检查”
            if (checkOnlyRead == "1") {
                // The title-right scan entry appears only when the value is exactly "1"; for other
                // values it stays without a listener.
                requireView().findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_title_right).text = "继续检查"
                requireView().findViewById<TextView>(R.id.tv_title_right).setTextColor(
                        ContextCompat.getColor(_mActivity, R.color.colorPrimary))
                requireView().findViewById<TextView>(R.id.tv_title_right).setOnClickListener(clickListener)
            }
            requireView().findViewById<RecyclerView>(R.id.rv_loaction_check_resut_list).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_scan_qr).visibility = View.GONE
            // Attaching the adapter here triggers the lazy creation over locationList, which is
            // still empty until bindCheckBean fills it.
            requireView().findViewById<RecyclerView>(R.id.rv_loaction_check_resut_list).adapter = adapter
        }
    }

    /**
     * Ignores the index passed by the dialog, calls release and then reset on PhoneUtil, and
     * leaves the page.
     */
    private fun exitAfterConfirm(index: Int) {
        PhoneUtil.release()
        PhoneUtil.reset()
        _mActivity.onBackPressed()
    }

    /**
     * Fills the header texts, the deadline colour and, in list mode, the location list, and may
     * first show a completion dialog.
     */
    private fun bindCheckBean(checkBean: QACheckBean?) {
        //  所有区位查询，所有区位检查完进入此界面显示提示,不是列表界面 && 只读模式
        if (checkBean == null || checkBean.unCheckedCount != 0) {
        } else if (checkOnlyRead == "1" && !isListMode) {
            // This runs only when the bean is non-null, no location is unchecked (unCheckedCount
            // 0), the value is "1" and the page is in scan mode.
            requireView().findViewById<TextView>(R.id.tv_quality_check_detail_label).visibility = View.GONE
            // An allOk of 0 gives the all-up-to-standard message; any other value asks the user to
            // keep following the rectifications.
            val meessage = if (checkBean.allOk == 0)
                "辛苦啦！您已完成全部扫码" + taskName + "，恭喜全部达标。"
            else
                "辛苦啦！您已完成全部扫码" + taskName + "，请持续关注整改项，谢谢！"

            DialogUtils.showConfirmDialog(_mActivity, "提示", meessage,
                    "我知道了", false) { exitAfterConfirm(it) }
        }
        // The fields below are still updated while the completion dialog is open.
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = checkBean?.execMemo
        this.execMemo = checkBean?.execMemo
        // A null bean fails this test and takes the else branch. For example, checkedCount 0 and
        // taskUnDoCount 5 gives "该任务涉及5个区位", while checkedCount 2 gives "该任务还剩5个区位".
        if (checkBean?.checkedCount == 0) {
            //  未开始检查
            requireView().findViewById<TextView>(R.id.tv_quality_check_detail_label)
                    .text = "该任务涉及" + checkBean.taskUnDoCount + "个区位,等待扫描。"
        } else {
            requireView().findViewById<TextView>(R.id.tv_quality_check_detail_label).text =
                    "该任务还剩" + checkBean?.taskUnDoCount + "个区位,等待扫描。"
        }
        // The colour comes from the bean's color string, mapped by colorResFor.
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = checkBean?.overdueDays
        requireView().findViewById<TextView>(R.id.tv_deadLine)
                .setTextColor(ContextCompat.getColor(requireContext(), colorResFor(checkBean?.color!!)))

        //  添加列表的内容
        if (isListMode) {
            // Scan mode never fills this list.
            locationList.clear()
            locationList.addAll(checkBean.locationList)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     *   根据颜色获取显示的颜色资源
     */
    private fun colorResFor(color: String): Int = when (color) {
        // The match is against string resources, so it depends on the current locale's text. Any
        // unmatched value falls back to green.
        getString(R.string.deadline_green) -> R.color.deadline_green
        getString(R.string.deadline_over_due) -> R.color.deadline_overdue
        getString(R.string.deadline_orange) -> R.color.deadline_orange
        else -> R.color.deadline_green
    }

    /**
     *  显示区位目前状态的提示对话框
     */
    private fun showLocationStatusDialog(location: Location?) {
        // A null location or any status value not listed here does nothing.
        when (location?.status) {
            //  未检查
            "0" -> {
                DialogUtils.showPositiveNegativeDialog(_mActivity, getString(R.string.qd_main_tip),
                        getString(R.string.qd_reach_to_standard), getString(R.string.qd_i_know),
                        "该区位已完成扫码" + taskName + "，请确认是否达标？", true, object : DialogUtils.ConfirmCallback {
                    // On an unchecked location, the negative button opens rectification creation
                    // and the positive button opens the up-to-standard check.
                    override fun onNegative() {

                        //  质量处放整改
                        val bundle = Bundle()
                        bundle.putString("ENGINEER_PROJECT_ID", projectId)
                        bundle.putString("ENGINEER_LOCATION_ID", locationId)
                        bundle.putString("QUALITY_DISCLOSURE_ID", qualityDisclosureId)
                        // This follows the same checkType rule as the branch for already-checked
                        // locations below.
                        if (checkType == 0) {
                            bundle.putInt("ENGINEER_WORK_TAKS_TYPE", TaskType.QUALITY_RECTIFY_CREATOR)
                        } else {
                            bundle.putInt("ENGINEER_WORK_TAKS_TYPE", TaskType.SECURITY_RECTIFY_CREATOR)
                        }
                        // Both paths into QualityAddRectifyFragment pass 1 under this key.
                        bundle.putInt("ENGINEER_QUALITY_IS_FIRST", 1)
                        start(QualityAddRectifyFragment.newInstance(bundle))
                    }

                    override fun onPositive() {

                        //  检查
                        val bundle = Bundle()
                        bundle.putString("ENGINEER_PROJECT_ID", projectId)
                        bundle.putString("ENGINEER_LOCATION_ID", locationId)
                        bundle.putString("QUALITY_DISCLOSURE_ID", qualityDisclosureId)
                        bundle.putInt("ENGINEER_CHECK_TYPE", checkType)
                        // Passes checkType itself instead of a rectify task type.
                        start(ReachToStandardFragment.newInstance(bundle))
                    }
                })
            }
            //  已检查，达标整改，不达标整改
            "1", "2" -> DialogUtils.showPositiveNegativeDialog(_mActivity, getString(R.string.action_menu_tip),
                    getString(R.string.ok), getString(R.string.i_know),
                    if (location.status == "1")
                        "该区位当前检查结果为达标，请确认是否发起整改？"
                    else
                        "该区位当前检查结果为不达标，请确认是否发起整改？",
                    true, object : DialogUtils.ConfirmCallback {
                // For an already-checked location, declining leaves the user on this page.
                override fun onNegative() {}

                override fun onPositive() {
                    //  质量处放整改
                    val bundle = Bundle()
                    bundle.putString("ENGINEER_PROJECT_ID", projectId)
                    bundle.putString("ENGINEER_LOCATION_ID", locationId)
                    bundle.putString("QUALITY_DISCLOSURE_ID", qualityDisclosureId)
                    if (checkType == 0) {
                        bundle.putInt("ENGINEER_WORK_TAKS_TYPE", TaskType.QUALITY_RECTIFY_CREATOR)
                    } else {
                        bundle.putInt("ENGINEER_WORK_TAKS_TYPE", TaskType.SECURITY_RECTIFY_CREATOR)
                    }
                    bundle.putInt("ENGINEER_QUALITY_IS_FIRST", 1)
                    start(QualityAddRectifyFragment.newInstance(bundle))
                }
            })
            //  未划线
            "-1" -> ToastUtil.showShort(getString(R.string.qd_map_draw_null))
        }
    }

    /**
     *   加载区位的状态
     */
    private fun loadLocationStatus(code: String) {
        // Keeps everything after the first '=': "a?id=42" gives "42". With no '=', indexOf returns
        // -1, so the whole code is used.
        val locationId = code.substring(code.indexOf("=") + 1, code.length)
        // Stored before the request so the dialog callbacks can use it once the response arrives.
        this.locationId = locationId

        val requestBody = QualityRequestJson.requestLocationStatus(projectId, locationId, qualityDisclosureId, checkType)
        ApiRequest.getBasicCheckAreaStatus(mFragment, requestBody, object : JsonCallback<ObjectDataBase<Location>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<Location>>?) {
                super.onError(response)
                // On a network error or a non-"0" code, a toast is shown and the page closes.
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<Location>>?) {
                val body = response?.body()
                // Only code "0" counts as success; then body.data goes to the status dialog.
                if (body?.code == "0") {
                    showLocationStatusDialog(body.data)
                } else {
                    ToastUtil.toastBottom(body?.message)
                    _mActivity.onBackPressed()
                }
            }
        })
    }

    /**
     *   点击事件
     */
    private val clickListener by lazy {
        // Clicks closer together than the throttle window of 200 are dropped.
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(view: View) {
                when (view.id) {
                    // Tapping the hint label hides it.
                    R.id.tv_quality_check_detail_label -> requireView().findViewById<TextView>(R.id.tv_quality_check_detail_label).visibility = View.GONE

                    R.id.tv_task_explain -> {
                        val text = requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString()
                        // The label text doubles as the toggle state: "全部" expands the explanation
                        // and switches to "收起", and the next tap reverses it.
                        if (text == "全部") {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                            requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.list_pack_up, 0)
                            explainView.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                            requireView().findViewById<TextView>(R.id.tv_task_explain)
                                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.list_unfold, 0)
                            explainView.visibility = View.GONE
                        }
                    }

                    R.id.tv_scan_qr, R.id.tv_title_right -> {
                        // Both scan entries start the scanner with request code 10.
                        startQrScan(_mActivity, requestCode = 10)
                    }
                    //  iv_title_left
                    R.id.iv_title_left -> _mActivity.onBackPressed()
                    R.id.sb_show_locations -> {
                        //  所有区位
                        val bundle = Bundle().apply {
                            putString("QUALITY_DISCLOSURE_ID", qualityDisclosureId)
                        }
                        // The all-locations page receives only the disclosure id.
                        start(AreaListFragment.create(bundle))
                    }
                    R.id.sb_show_results -> {
                        // Nothing to show until loadQaCheckBean has succeeded.
                        if (!this@QaCheckTaskFragment::qaCheckBean.isInitialized) return
                        val bundle = Bundle().apply {
                            // qaCheckBean is lateinit and has been assigned by this point.
                            putParcelable("ENGINEER_QA_CHECK_RESULT", qaCheckBean)
                        }
                        // The whole bean is passed as a Parcelable to the result list page.
                        start(CheckResultListFragment.create(bundle))
                    }
                }
            }
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Event 269 carries a String payload that is parsed as a location code; events 273 and 283
        // refetch the task and bind it again.
        when (event.code) {
            269 -> loadLocationStatus(event.date as String)
            273, 283 -> loadQaCheckBean()
        }
    }

    /**
     * Returns true so the base fragment delivers events to onEventReceived.
     */
    override fun usesEventBus(): Boolean = true

    /**
     *   加载任务检查内容
     */
    private fun loadQaCheckBean() {
        ApiRequest.getTaskInfo(mFragment, qualityDisclosureId, checkType, object : JsonCallback<ObjectDataBase<QACheckBean>>(_mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<QACheckBean>>?) {
                val body = response?.body()
                if (body?.code == "0") {
                    // The field is assigned before binding, so the results button works from this
                    // point on.
                    qaCheckBean = body.data!!
                    bindCheckBean(qaCheckBean)
                } else {
                    ToastUtil.toastBottom(body?.message)
                    _mActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<QACheckBean>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }
        })
    }

    companion object {

        /**
         * Delegates to createInstance; both produce a fragment that reads its state from the given
         * Bundle.
         */
        fun newInstance(bundle: Bundle) = createInstance(bundle)

        fun createInstance(bundle: Bundle): QaCheckTaskFragment {
            val fragment = QaCheckTaskFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
