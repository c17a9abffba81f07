/*
 * Shows one project's quality-supervision tab. The first time the fragment is lazily initialised,
 * it requests the tab summary for the project id in its arguments. The response then fills a
 * risk-source grid, an area check summary, current and overall quality issue counts and a repair
 * summary. Each section is only filled, shown and made clickable when its part of the response is
 * non-null, so the placeholders stay otherwise. An event-bus event with code 306 switches to
 * another check cycle: it relabels the period, replaces teWorkId, fetches that cycle's detail and
 * rewrites only the four area counts. All clicks go through one throttled listener that opens
 * detail fragments using the ids captured while binding, so those ids hold their initial empty
 * value until a response has set them.
 */
package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.AreaRes
import com.jalrevio.erp.engineer.entity.CheckCycle
import com.jalrevio.erp.engineer.entity.QaSafeInfoBean
import com.jalrevio.erp.engineer.entity.RiskRes
import com.jalrevio.erp.engineer.fragment.team_management.RepairReportListFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter
import com.lzy.okgo.model.Response

class EngineerQualityFragment : BaseFragment() {
    /**
     * Read lazily from the same argument key that newInstance writes; null when the fragment has
     * no arguments or the key is absent.
     */
    val projectId: String? by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }

    /**
     * One list instance shared with RiskAdapter; bindSafeInfo clears and refills it in place, so
     * the adapter built over this same reference sees the new rows.
     */
    val riskList: MutableList<RiskRes> by lazy { ArrayList<RiskRes>() }

    /**
     * Created on first use in bindSafeInfo; it receives the fragment so each cell can read
     * itemWidth.
     */
    private val commonAdapter: CommonAdapter<RiskRes> by lazy { RiskAdapter(this, mActivity, riskList) }

    /**
     * Holds whichever cycle id was set last, by the initial load (areaRes) or by a 306 event; the
     * check-overview click does nothing while it is null or empty.
     */
    var teWorkId: String? = ""
        private set

    /**
     * Taken from currentQualityRes.teWorkId and forwarded only when the current-statistics block
     * is clicked.
     */
    var qualityDisclosureId: String? = ""
        private set


    override fun getLayoutId(): Int =
         R.layout.fragment_engineer_team_management_trade_quality_layout

    /**
     * Left empty because every view lookup happens later, through view!!, in onLazyInitView and
     * the network callbacks.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Must return true for onEventReceived to be delivered at all.
     */
    override fun isRegisterEventBus(): Boolean = true

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Loading starts on lazy init rather than on creation.
        loadSafeInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Only code 306 is handled; every other event code falls through and is ignored.
        when (event.code) {
            306 -> {
                // Unchecked cast: an event with code 306 must carry a CheckCycle in date, or this
                // throws ClassCastException.
                val checkCycle = event.date as CheckCycle
                // The period label comes from rowNumber, so rowNumber 3 produces "第3期".
                view!!.findViewById<TextView>(R.id.tv_check_batch).text = "第" + checkCycle.rowNumber + "期"
                // teWorkId is replaced before the detail request returns, so the overview click
                // opens the newly chosen cycle even if that request fails.
                teWorkId = checkCycle.teWorkId
                ApiRequest.getCheckCycleDetail(
                    this@EngineerQualityFragment,
                    checkCycle.teWorkId, object : JsonCallback<ObjectDataBase<AreaRes>>(mActivity) {
                        override fun onError(response: Response<ObjectDataBase<AreaRes>>?) {
                            super.onError(response)
                            ToastUtil.toastBottom(response?.exception?.message)
                        }

                        @SuppressLint("SetTextI18n")
                        override fun onSuccess(response: Response<ObjectDataBase<AreaRes>>?) {
                            val body = response?.body()
                            // Only the body code string "0" counts as success; any other code, or
                            // a null body, toasts the server message, which may itself be null.
                            if (body != null && body.code == "0") {
                                // bindAreaRes changes text only, not visibility or click
                                // listeners; those are set solely by bindSafeInfo when the first
                                // load had an areaRes.
                                bindAreaRes(body.data)
                            } else {
                                ToastUtil.toastBottom(body?.message)
                            }
                        }
                    })
            }
            else -> {
            }
        }
    }

    /**
     * Issues one request per call, and a successful reply is routed into bindSafeInfo.
     */
    private fun loadSafeInfo() {
        ApiRequest.getQualityTab(
            this@EngineerQualityFragment,
            projectId,
            object : JsonCallback<ObjectDataBase<QaSafeInfoBean>>(mActivity) {
                override fun onError(response: Response<ObjectDataBase<QaSafeInfoBean>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<QaSafeInfoBean>>?) {
                    val body = response?.body()
                    if (body != null && body.code == "0") {
                        bindSafeInfo(body.data)
                    } else {
                        ToastUtil.toastBottom(body?.message)
                    }
                }
            })
    }

    /**
     * Screen width minus 56dp of spacing, split across three grid columns. For example, 1080px at
     * density 3 gives 56dp = 168px, and (1080 − 168) / 3 = 304px. The value is computed once, on
     * first access.
     */
    val itemWidth: Int by lazy { (ScreenUtils.getDisplayWidth(mActivity) - ScreenUtils.dpToPx(56f)) / 3 }

    private fun bindSafeInfo(qaSafeInfoBean: QaSafeInfoBean?) {
        // A null payload returns before touching any view, so every placeholder stays in its
        // initial state.
        if (qaSafeInfoBean == null) {
            return
        }
        // A null or empty risk list shows the no-data text and hides the grid.
        if (qaSafeInfoBean.riskRes.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_no_qa_source).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rv_quailty_source).visibility = View.GONE
        } else {
            // The grid uses 3 spans to match the divisor in itemWidth, and the list is refilled
            // before the adapter is attached, so the first bind already sees the new rows.
            RecyclerViewUtil.setGridLayoutManager(view!!.findViewById<RecyclerView>(R.id.rv_quailty_source), 3, RecyclerView.VERTICAL)
            riskList.clear()
            // The !! is safe here because isNullOrEmpty was false above.
            riskList.addAll(qaSafeInfoBean.riskRes!!)
            view!!.findViewById<RecyclerView>(R.id.rv_quailty_source).adapter = commonAdapter
            view!!.findViewById<RecyclerView>(R.id.rv_quailty_source).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_no_qa_source).visibility = View.GONE
        }

        // Each of the four cells is built by buildOptionalBoldText as a large number, a newline,
        // then a smaller label. The unchecked number uses the label colour, and the failing count
        // is red.
        if (qaSafeInfoBean.areaRes != null) {
            val stringSSpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.areaRes!!.allCount.toString() + "\n",
                R.color.header_background,
                ScreenUtils.spToPx(18f),
                "总数",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            val checkedSpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.areaRes!!.checkedCount.toString() + "\n",
                R.color.header_background,
                ScreenUtils.spToPx(18f),
                "已查",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            val uncheckSpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.areaRes!!.uncheckedCount.toString() + "\n",
                R.color.base_six_text,
                ScreenUtils.spToPx(18f),
                "未查",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            val unReachedSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.areaRes!!.unPassCount.toString() + "\n",
                R.color.red,
                ScreenUtils.spToPx(18f),
                "不达标",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            // The initial load labels the period from teWorkIdIndex, while a 306 event uses
            // CheckCycle.rowNumber.
            teWorkId = qaSafeInfoBean.areaRes!!.teWorkId
            view!!.findViewById<TextView>(R.id.tv_check_batch).text =
                "第" + qaSafeInfoBean.areaRes!!.teWorkIdIndex + "期"
            view!!.findViewById<TextView>(R.id.tv_total_count).text = stringSSpannableStringBuilder
            view!!.findViewById<TextView>(R.id.tv_checked_count).text = checkedSpannableStringBuilder
            view!!.findViewById<TextView>(R.id.tv_uncheck_count).text = uncheckSpannableStringBuilder
            view!!.findViewById<TextView>(R.id.tv_un_reached).text = unReachedSpanStringBuilder
            view!!.findViewById<TextView>(R.id.tv_total_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_checked_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_uncheck_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_un_reached).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_empty_data_resource).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_check_batch).visibility = View.VISIBLE
            // The click listeners are attached only in this branch, so the overview and period
            // label stay inert when the response had no areaRes.
            view!!.findViewById<LinearLayout>(R.id.ll_check_over_view).setOnClickListener(
                mItemClickListener
            )
            view!!.findViewById<TextView>(R.id.tv_check_batch).setOnClickListener(
                mItemClickListener
            )
        }

        // Fills the current quality-issue counts; the unclosed number is red.
        if (qaSafeInfoBean.currentQualityRes != null) {
            val totalCountSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.currentQualityRes!!.allCount.toString() + "\n",
                R.color.header_background,
                ScreenUtils.spToPx(18f),
                "总数(个)",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            val closedCountSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.currentQualityRes!!.closedCount.toString() + "\n",
                R.color.header_background,
                ScreenUtils.spToPx(18f),
                "已闭环(个)",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            val unClosedCountSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.currentQualityRes!!.unclosedCount.toString() + "\n",
                R.color.red,
                ScreenUtils.spToPx(18f),
                "未闭环(个)",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            // Captured so the current-statistics click can pass it on as QUALITY_DISCLOSURE_ID.
            this.qualityDisclosureId = qaSafeInfoBean.currentQualityRes!!.teWorkId
            view!!.findViewById<TextView>(R.id.tv_current_total_count).text =
                totalCountSpanStringBuilder
            view!!.findViewById<TextView>(R.id.tv_current_closed_count).text =
                closedCountSpanStringBuilder
            view!!.findViewById<TextView>(R.id.tv_currnet_unclosed_count).text =
                unClosedCountSpanStringBuilder
            view!!.findViewById<TextView>(R.id.tv_current_total_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_current_closed_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_currnet_unclosed_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_current_no_data).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rl_current_data).setOnClickListener(
                mItemClickListener
            )
        }

        // Fills the overall counts with the same layout as the current block but with full-width
        // parentheses in the labels; no id is captured here.
        if (qaSafeInfoBean.qualityRes != null) {
            val totalCountSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.qualityRes!!.allCount.toString() + "\n",
                R.color.header_background,
                ScreenUtils.spToPx(18f),
                "总数（个）",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            val closedCountSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.qualityRes!!.closedCount.toString() + "\n",
                R.color.header_background,
                ScreenUtils.spToPx(18f),
                "已闭环（个）",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            val unClosedCountSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                true,
                qaSafeInfoBean.qualityRes!!.unclosedCount.toString() + "\n",
                R.color.red,
                ScreenUtils.spToPx(18f),
                "未闭环（个）",
                R.color.base_six_text,
                ScreenUtils.spToPx(14f)
            )
            view!!.findViewById<TextView>(R.id.tv_all_total_count).text =
                totalCountSpanStringBuilder
            view!!.findViewById<TextView>(R.id.tv_all_closed_count).text =
                closedCountSpanStringBuilder
            view!!.findViewById<TextView>(R.id.tv_all_unclosed_count).text =
                unClosedCountSpanStringBuilder
            view!!.findViewById<TextView>(R.id.tv_all_total_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_all_closed_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_all_unclosed_count).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_all_no_data).visibility = View.GONE
            // This block opens statistics without a disclosure id, which is how it differs from
            // the current block.
            view!!.findViewById<RelativeLayout>(R.id.rl_total_count).setOnClickListener(
                mItemClickListener
            )
        }

        if (qaSafeInfoBean.wxgzRes != null) {
            // Maintain_Total_Count must be non-null whenever wxgzRes is present; a count of zero
            // or less leaves the no-data view in place.
            if (qaSafeInfoBean.wxgzRes!!.Maintain_Total_Count!! > 0) {
                // The count and amount are shown as plain toString output, without number
                // formatting.
                view!!.findViewById<TextView>(R.id.tvCount).text = qaSafeInfoBean.wxgzRes!!.Maintain_Total_Count.toString()
                view!!.findViewById<TextView>(R.id.tvMoney).text = qaSafeInfoBean.wxgzRes!!.Maintain_Total_Amount.toString()
                view!!.findViewById<LinearLayout>(R.id.noDataView).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.llData).visibility = View.VISIBLE
                // The repair list only becomes clickable once a positive count has made llData
                // visible.
                view!!.findViewById<LinearLayout>(R.id.llData).setOnClickListener(mItemClickListener)
            }
        }
    }

    /**
     * Rewrites the four area count texts for a newly chosen cycle, using the same spans as
     * bindSafeInfo; a null payload changes nothing.
     */
    private fun bindAreaRes(areaRes: AreaRes?) {
        if (areaRes == null) {
            return
        }
        val stringSSpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
            true,
            areaRes.allCount.toString() + "\n",
            R.color.header_background,
            ScreenUtils.spToPx(18f),
            "总数",
            R.color.base_six_text,
            ScreenUtils.spToPx(14f)
        )
        val checkedSpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
            true,
            areaRes.checkedCount.toString() + "\n",
            R.color.header_background,
            ScreenUtils.spToPx(18f),
            "已查",
            R.color.base_six_text,
            ScreenUtils.spToPx(14f)
        )
        val uncheckSpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
            true,
            areaRes.uncheckedCount.toString() + "\n",
            R.color.base_six_text,
            ScreenUtils.spToPx(18f),
            "未查",
            R.color.base_six_text,
            ScreenUtils.spToPx(14f)
        )
        val unReachedSpanStringBuilder = SpanTextBuilder.buildOptionalBoldText(
            true,
            areaRes.unPassCount.toString() + "\n",
            R.color.red,
            ScreenUtils.spToPx(18f),
            "不达标",
            R.color.base_six_text,
            ScreenUtils.spToPx(14f)
        )
        view!!.findViewById<TextView>(R.id.tv_total_count).text = stringSSpannableStringBuilder
        view!!.findViewById<TextView>(R.id.tv_checked_count).text = checkedSpannableStringBuilder
        view!!.findViewById<TextView>(R.id.tv_uncheck_count).text = uncheckSpannableStringBuilder
        view!!.findViewById<TextView>(R.id.tv_un_reached).text = unReachedSpanStringBuilder
    }

    /**
     * One throttled listener serves all clickable sections and dispatches on the clicked view's
     * id; a null view matches no branch.
     */
    private val mItemClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.ll_check_over_view -> {
                    // Skipped while no cycle id has been set. The result fragment is started
                    // through the parent fragment, which must be a BaseFragment for the cast to
                    // succeed.
                    if (!TextUtils.isEmpty(teWorkId)) {
                        (mFragment.parentFragment as BaseFragment).start(
                            QaSafeCheckResultFragment.newInstance(Bundle().apply {
                                putString(
                                    "TE_WORK_ID",
                                    teWorkId
                                )
                            })
                        )
                    }
                }
                // Opens quality-check statistics for the project, scoped by the disclosure id
                // captured from currentQualityRes.
                R.id.rl_current_data -> {
                    startInParent(
                        SeQaCheckStatisticFragment.newInstance(
                            Bundle().apply {
                                putString("ENGINEER_PROJECT_ID", projectId)
                                putInt(
                                    "ENGINEER_WORK_TAKS_TYPE",
                                    TaskType.QUALITY_CHECK
                                )
                                putString(
                                    "QUALITY_DISCLOSURE_ID",
                                    qualityDisclosureId
                                )
                            })
                    )
                }
                // Opens the check-cycle list for this project with the quality-check task type.
                R.id.tv_check_batch -> {
                    startInParent(
                        SeQaCheckCycleFragment.newInstance(
                            Bundle().apply {
                                putString("ENGINEER_PROJECT_ID", projectId)
                                putInt(
                                    "ENGINEER_WORK_TAKS_TYPE",
                                    TaskType.QUALITY_CHECK
                                )
                            })
                    )
                }
                // Same target as the current block, but without QUALITY_DISCLOSURE_ID.
                R.id.rl_total_count -> {
                    startInParent(SeQaCheckStatisticFragment.newInstance(Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", projectId)
                        putInt(
                            "ENGINEER_WORK_TAKS_TYPE",
                            TaskType.QUALITY_CHECK
                        )
                    }))
                }
                R.id.llData -> {
                    // 打开维修上报列表
                    arguments?.putString("PROJECT_ID", projectId)
                    arguments?.putInt("FROM_TYPE", 0)
                    startInParent(RepairReportListFragment.newInstance(arguments))
                }
            }
        }
    }

    companion object {
        /**
         * Writes projectId under the key that the lazy projectId property reads; a null id is
         * stored as is.
         */
        fun newInstance(projectId: String?): EngineerQualityFragment {
            val args = Bundle()
            args.putString("ENGINEER_PROJECT_ID", projectId)
            val fragment = EngineerQualityFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
