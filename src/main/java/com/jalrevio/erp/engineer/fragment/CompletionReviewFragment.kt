/*
 * Shows one engineering task's completion-review details. Once the enter animation ends, it reads
 * the task type, index, id and name from the arguments, requests the review record, and fills in
 * the date and info text. It then inflates one view stub, chosen by index and task type, that
 * either points the user to the desktop or lists attachments. The information field is shared
 * between the network callback and the lazily inflated explanation panel, so either one can run
 * first and the panel still shows the text.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.CompleteReview
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import extension.PhoneUtil

class CompletionReviewFragment : BaseSwipeBackFragment() {

    /**
     * Set only in onSuccess, to review.info or an empty string. explainView checks isInitialized
     * before reading it, because the user can open the panel before the response arrives.
     */
    lateinit var information: String

    /**
     * Inflated only on first access; later toggles reuse the same view. If it is inflated before
     * onSuccess assigns information, it starts empty and onSuccess fills it in.
     */
    private val explainView by lazy {
        val stub = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain)
        val view = stub.inflate()
        view.findViewById<TextView>(R.id.explain).text = if (::information.isInitialized) information else ""
        view
    }

    /**
     * Built once and reused. It is the three-step desktop menu path shown for COMPELETE_PAYMENT
     * and COMPELETE_AUDIT tasks.
     */
    private val sbSpanSimple by lazy {
        SpanTextBuilder.buildAccentText("1/", "成本财务管理  ---->    ")
            .append(SpanTextBuilder.buildAccentText("2/", "内审结算  ---->   "))
            .append(SpanTextBuilder.buildAccentText("3/", "完工应付款表"))
    }

    /**
     * Five-step path for SETTLE_REVIEW. The "\n" inside step 3 breaks the path onto a second line.
     */
    private val sbSpanComplex by lazy {
        SpanTextBuilder.buildAccentText("1/", "工程管理  ---->    ")
            .append(SpanTextBuilder.buildAccentText("2/", "单位项目管理  ---->   "))
            .append(SpanTextBuilder.buildAccentText("3/", "综合汇报\n---->   "))
            .append(SpanTextBuilder.buildAccentText("4/", "审计跟踪  ---->   "))
            .append(SpanTextBuilder.buildAccentText("5/", "项目送审"))
    }

    /**
     * Left empty on purpose. The request and the click listeners are set up in
     * onEnterAnimationEnd, so nothing starts until the transition finishes.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "任务详情"
        // A missing key falls back to 0 or "". engineer is the task type, passed both to the
        // request and to refreshTaskView. index picks the branch in refreshTaskView, where 0 takes
        // the first branch and any other value goes by type.
        var engineer = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        var index = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        var id = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        var name = arguments?.getString("ENGINEER_TASK_NAME") ?: ""

        requireView().findViewById<TextView>(R.id.tv_engineer_title).text = name

        // Both failure paths show a toast and leave the screen, so the page is never left half
        // filled.
        ApiRequest.getIterationOne(mFragment, id, engineer, object : JsonCallback<ObjectDataBase<CompleteReview>>(mActivity) {
            override fun onError(response: Response<ObjectDataBase<CompleteReview>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<CompleteReview>>?) {
                val respondObject = response?.body()
                // Only code "0" counts as success. A null body also goes to the else branch and
                // toasts a null message.
                if (respondObject?.code == "0") {
                    val review = respondObject.data
                    requireView().findViewById<TextView>(R.id.tv_engineer_time).text = review.endDate
                    // Runs after the text is set, so it colours the endDate text using colorDate.
                    PhoneUtil.setTextWithColor(requireView().findViewById<TextView>(R.id.tv_engineer_time), review.colorDate)
                    requireView().findViewById<TextView>(R.id.tv_quality_detail_info).text = review.info
                    information = review.info ?: ""
                    // The safe call is needed because R.id.explain exists only after explainView
                    // has been inflated. If the panel was expanded before the response, this fills
                    // in the text it was inflated with; otherwise explainView picks up information
                    // when it is first inflated.
                    requireView().findViewById<TextView>(R.id.explain)?.text = information
                    // Runs once per successful response. Each stub can only be inflated once,
                    // because inflate() replaces it in the hierarchy, so a second call would find
                    // no stub.
                    refreshTaskView(index, engineer, review.fileList)
                } else {
                    ToastUtil.toastBottom(respondObject?.message)
                    mActivity.onBackPressed()
                }
            }
        })

        // These listeners are registered right after the request is sent, so clicks can happen
        // before the data arrives.
        requireView().findViewById<TextView>(R.id.tv_quality_explain).setOnClickListener {
            onQualityExplainClick(it)
        }


        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackClick(it)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_engineer_completion_review

    private fun onBackClick(view: View) {
        mActivity.onBackPressed()
    }

    private fun onQualityExplainClick(view: View) {
        val text = requireView().findViewById<TextView>(R.id.tv_quality_explain).text.toString()
        // The label text itself holds the toggle state. "全部" means collapsed and a click expands;
        // any other text collapses. The first access to explainView in either branch inflates the
        // panel.
        if (text == "全部") {
            requireView().findViewById<TextView>(R.id.tv_quality_explain).text = "收起"
            requireView().findViewById<TextView>(R.id.tv_quality_explain).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_big_org, 0)
            explainView.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_quality_explain).text = "全部"
            requireView().findViewById<TextView>(R.id.tv_quality_explain).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down_org, 0)
            explainView.visibility = View.GONE
        }
    }

    /**
     * position comes from ENGINEER_TASK_INDEX and type from ENGINEER_WORK_TAKS_TYPE. Each branch
     * inflates at most one stub. A type with no matching case inflates nothing except in the
     * position-0 branch.
     */
    private fun refreshTaskView(position: Int, type: Int, fileList: List<Attachment>?) {
        when (position) {
            0 -> {
                val viewStub = view?.findViewById<ViewStub>(R.id.view_stub_engineer_compat)
                val llContainer = viewStub?.inflate() as LinearLayout
                val tv1 = llContainer.findViewById<TextView>(R.id.tv_compat_reason)
                val content = llContainer.findViewById<TextView>(R.id.tv_computer_path)
                val next = llContainer.findViewById<TextView>(R.id.tv_computer_path_info)
                tv1.text = "移动端不适合处理复杂业务\n请至电脑端处理该任务"
                // At index 0, the compat stub is always inflated with the desktop message. Only
                // these three types also reveal the menu path; any other type leaves the path
                // views at their layout visibility.
                when (type) {
                    TaskType.COMPELETE_PAYMENT, TaskType.COMPELETE_AUDIT -> {
                        content.visibility = View.VISIBLE
                        next.visibility = View.VISIBLE
                        next.text = sbSpanSimple
                    }
                    TaskType.SETTLE_REVIEW -> {
                        content.visibility = View.VISIBLE
                        next.visibility = View.VISIBLE
                        next.text = sbSpanComplex
                    }
                }
            }
            else -> {
                when (type) {
                    // These types show only the reason text, with no menu path.
                    TaskType.THE_AUDIT_PLAN, TaskType.BUSINESS_PLANNING,
                        TaskType.ENGINEER_COST_DYNAMIC_CONTROL, TaskType.CONSTRUCT_PROCESS_TRACK -> {
                        val viewStub = view?.findViewById<ViewStub>(R.id.view_stub_engineer_compat)
                        val llContainer = viewStub?.inflate() as LinearLayout
                        llContainer.findViewById<TextView>(R.id.tv_compat_reason).text = "移动端不适合查看复杂业务表单\n请至电脑端查看"
                    }
                    // Same text as the other branches here, but the simple menu path is also
                    // shown, matching the index-0 handling.
                    TaskType.COMPELETE_PAYMENT, TaskType.COMPELETE_AUDIT -> {
                        val viewStub = view?.findViewById<ViewStub>(R.id.view_stub_engineer_compat)
                        val llContainer = viewStub?.inflate() as LinearLayout
                        val tv1 = llContainer.findViewById<TextView>(R.id.tv_compat_reason)
                        val content = llContainer.findViewById<TextView>(R.id.tv_computer_path)
                        val next = llContainer.findViewById<TextView>(R.id.tv_computer_path_info)
                        tv1.text = "移动端不适合查看复杂业务表单\n请至电脑端查看"
                        content.visibility = View.VISIBLE
                        next.visibility = View.VISIBLE
                        next.text = sbSpanSimple
                    }
                    TaskType.MATERIAL_PURCHASE_PLAN, TaskType.MATERIAL_DYNAMIC_CONTROL,
                        TaskType.TEAM_DYNAMIC_CONTROL, TaskType.TEAM_SATISFACTION_INVESTIGATE -> {
                        val viewStub = view?.findViewById<ViewStub>(R.id.view_stub_engineer_compat)
                        val llContainer = viewStub?.inflate() as LinearLayout
                        llContainer.findViewById<TextView>(R.id.tv_compat_reason).text = "移动端不适合查看复杂业务表单\n请至电脑端查看"
                    }
                    // Attachments go into a list in the CAD stub only when fileList holds at least
                    // one item. A null or empty list leaves both stubs uninflated.
                    TaskType.DRAW_COMPLETE_MAP -> {
                        if (fileList?.isNotEmpty() == true) {
                            val viewStub = view?.findViewById<ViewStub>(R.id.view_stub_engineer_cad)
                            val flContainer = viewStub?.inflate() as FrameLayout
                            val cad = flContainer.findViewById<RecyclerView>(R.id.rcv_file)
                            RecyclerViewUtil.initLinearLayout(cad)
                            cad.adapter = AttachmentAdapter(mFragment, fileList, true)
                        }
                    }
                    // Same as the payment and audit branch, but it uses the five-step path.
                    TaskType.SETTLE_REVIEW -> {
                        val viewStub = view?.findViewById<ViewStub>(R.id.view_stub_engineer_compat)
                        val llContainer = viewStub?.inflate() as LinearLayout
                        val tv1 = llContainer.findViewById<TextView>(R.id.tv_compat_reason)
                        val content = llContainer.findViewById<TextView>(R.id.tv_computer_path)
                        val next = llContainer.findViewById<TextView>(R.id.tv_computer_path_info)
                        tv1.text = "移动端不适合查看复杂业务表单\n请至电脑端查看"
                        content.visibility = View.VISIBLE
                        next.visibility = View.VISIBLE
                        next.text = sbSpanComplex
                    }
                    else -> {

                    }
                }
            }
        }
    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments and should carry the four keys read in
         * onEnterAnimationEnd. A null bundle makes every value fall back to its default.
         */
        fun newInstance(bundle: Bundle?): CompletionReviewFragment = CompletionReviewFragment().apply {
            arguments = bundle
        }
    }
}
