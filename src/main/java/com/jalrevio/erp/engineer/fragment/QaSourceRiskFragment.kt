/*
 * Shows one quality-risk task. On entering, it reads task ids from its arguments, fetches the risk
 * source from the server, and lists its risk items in a RecyclerView through an adapter that
 * shares the riskItems list. The save button either switches the list into edit mode or, when
 * already editing, checks each item and posts all items back as JSON, then calls PhoneUtil's
 * notices and leaves. The editing and onlyRead flags are set before the adapter is first built;
 * later edit changes reach it only through setEditMode. Load and submit failures are reported by
 * toast, and a failed load also closes the page.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.QaSourceRiskAdapter
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QaRiskItem
import com.jalrevio.erp.entity.QaRiskJson
import com.jalrevio.erp.entity.QaRiskSource
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import callback.JsonCallback
import util.PhoneUtil

class QaSourceRiskFragment : BaseSwipeBackFragment() {

    /**
     * Replaced in onEnterAnimationEnd. The values 0 and 2 choose the save button's starting state,
     * and 2 also picks the success message after submitting.
     */
    private var taskIndex = -1
    var disclosureId = ""
    private var taskName = ""
    var projectId = ""

    var riskSource: QaRiskSource? = null
    /**
     * The same list instance is handed to the adapter, so bindRiskSource refills it in place and
     * the submit step serializes exactly the items the adapter was given.
     */
    val riskItems: MutableList<QaRiskItem> by lazy { mutableListOf<QaRiskItem>() }
    /**
     * Built lazily on first use in setupRecyclerView, after onlyRead and editing are set. The
     * adapter receives their current Boolean values, so later changes to editing must be passed on
     * with setEditMode.
     */
    private val adapter by lazy { QaSourceRiskAdapter(_mActivity, riskItems, onlyRead, editing) }
    private var editing = false
    private var onlyRead = false
    /**
     * Only the exact string "1" turns on the read-only setup; a missing argument becomes an empty
     * string.
     */
    private val readOnlyArg by lazy { arguments?.getString("QUALITY_CHECK_ONLY_READ") ?: "" }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.qc_fragment_source_risk
    }

    /**
     * All setup runs here rather than in initView, so the views are wired and the load starts only
     * once the enter animation has ended. Missing arguments fall back to 0 or to empty strings.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName


        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_save).setOnClickListener(clickListener)

        RecyclerViewUtil.init(requireView().findViewById(R.id.rcv_risk_value))

        // When this block is entered, the list gets an 80dp bottom margin and the save button is
        // made visible; otherwise both keep their layout defaults.
        if ("1".equals(readOnlyArg)) {
            onlyRead = true
            val layoutParams =
                requireView().findViewById<RecyclerView>(R.id.rcv_risk_value).layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dpToPx(80f)
            requireView().findViewById<RecyclerView>(R.id.rcv_risk_value).layoutParams = layoutParams
            requireView().findViewById<ShapeButton>(R.id.sb_save).visibility = View.VISIBLE

            // Task 0 starts in edit mode, so the first press submits. Task 2 starts not editing,
            // with a "修订" label and its own colors, so the first press only unlocks editing. Any
            // other index keeps the layout's button text and stays not editing.
            when (taskIndex) {
                0 -> {
                    requireView().findViewById<ShapeButton>(R.id.sb_save).text = "完成"
                    editing = true
                }
                2 -> {
                    requireView().findViewById<ShapeButton>(R.id.sb_save).text = "修订"
                    requireView().findViewById<ShapeButton>(R.id.sb_save)
                        .setTextColor(ContextCompat.getColor(_mActivity, R.color.line_color))
                    requireView().findViewById<ShapeButton>(R.id.sb_save).setColors(
                        ContextCompat.getColor(_mActivity, R.color.view_record),
                        ContextCompat.getColor(_mActivity, R.color.white)
                    )
                }
            }
        }
        // Must follow the flag setup above, because this first access is what creates the adapter.
        setupRecyclerView()
        loadRiskSource()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rcv_risk_value).adapter = adapter
    }

    /**
     * A null body, a code other than "0", or a network error shows a toast and leaves the page
     * rather than showing an empty list.
     */
    private fun loadRiskSource() {
        ApiRequest.getRiskData(
            currentFragment,
            disclosureId, projectId,
            object : JsonCallback<ObjectDataBase<QaRiskSource>>(_mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<QaRiskSource>>?) {
                    val body = response?.body()
                    if (body == null || body.code != "0") {
                        ToastUtil.toastBottom(body?.message)
                        _mActivity.onBackPressed()
                        return
                    }
                    riskSource = body.data
                    bindRiskSource()
                }

                override fun onError(response: Response<ObjectDataBase<QaRiskSource>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    _mActivity.onBackPressed()
                }
            })
    }

    /**
     * Keeps info in infoText for the explain panel. Items are replaced only when riskData has
     * entries; null or empty data leaves the current list untouched.
     */
    private fun bindRiskSource() {
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = riskSource?.info
        infoText = riskSource?.info
        PhoneUtil.setColor(requireView().findViewById<TextView>(R.id.tv_deadLine), riskSource?.color!!.toInt())
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = riskSource?.overdueDays

        if (!riskSource?.riskData.isNullOrEmpty()) {
            riskItems.clear()
            riskItems.addAll(riskSource!!.riskData!!)
            adapter.notifyDataSetChanged()
        }
    }

    var infoText: String? = ""
    /**
     * Inflates the ViewStub on first access only and copies infoText at that moment, so later
     * changes to infoText don't reach the panel.
     */
    val explainView: View by lazy {
        val infoView = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate()
        infoView.findViewById<TextView>(R.id.tv_task_explain_info).text = infoText
        infoView
    }

    /**
     * One listener serves all three clickable views and dispatches on the view id.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> {
                        _mActivity.onBackPressed()
                    }
                    R.id.tv_task_explain -> {
                        // The label's own text holds the toggle state. "全部" expands the panel and
                        // switches to "收起" with the up icon; any other text collapses the panel
                        // and restores "全部".
                        if (requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString() == "全部") {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                            requireView().findViewById<TextView>(R.id.tv_task_explain)
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.task_icon_detail_up, 0)
                            explainView.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                            requireView().findViewById<TextView>(R.id.tv_task_explain)
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.task_icon_detail_down, 0)
                            explainView.visibility = View.GONE
                        }
                    }

                    R.id.sb_save -> {
                        // When not editing, a press only unlocks editing (else branch). When
                        // already editing, a press checks the items and submits them.
                        if (editing) {
                            // showTips: at least one item has been filled with a value
                            var showTips = false
                            var tipsMessage = ""
                            // Type 0 needs a number: blank fails, "0" passes but doesn't count as
                            // filled, and any other value counts and fails if it is above
                            // maxCount. Type 1 needs "0" or "1" and counts when it has one. Other
                            // types are skipped. tipsMessage keeps only the last failure. Example:
                            // a type 0 item with "12" and maxCount 10, plus a type 1 item with
                            // "1", ends with the over-limit message, and nothing is sent.
                            riskItems.forEach {
                                when (it.type?.toInt()) {
                                    0 -> {
                                        if (it.subTotal.isNullOrBlank()) {
                                            tipsMessage = "${it.subTitle}这一项数值不能为空"
                                        } else if ("0" != it.subTotal) {
                                            if (it.subTotal!!.toFloat() > it.maxCount) {
                                                tipsMessage = "${it.subTitle}这一项数值超过上限"
                                            }
                                            showTips = true
                                        }
                                    }
                                    1 -> {
                                        if ("0" != it.subTotal && "1" != it.subTotal) {
                                            tipsMessage = "${it.subTitle}这一项需要选择是或者否，请选择"
                                        } else {
                                            showTips = true
                                        }
                                    }
                                }
                            }
                            // Submission goes on only when at least one item counts and no item
                            // failed. For example, type 0 items that are all "0", with no type 1
                            // item, give the generic toast.
                            if (!showTips || !TextUtils.isEmpty(tipsMessage)) {
                                if (TextUtils.isEmpty(tipsMessage)) {
                                    ToastUtil.showShort("质量风险内容不完善，请补充!")
                                } else {
                                    ToastUtil.showShort(tipsMessage)
                                }
                                return
                            }
                            // The payload carries the stored user id, both ids, the loaded
                            // source's Status and every item in riskItems.
                            val userId = SpUtil.get("USER_ID", "") as String
                            val status = riskSource?.Status!!
                            val json = GsonUtil.toJson(QaRiskJson(userId, disclosureId, projectId, status, riskItems))
                            ApiRequest.finishRiskData(currentFragment, json, object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                    val body = response?.body()
                                    // On failure the page stays open, so the user can press again.
                                    if (body == null || body.code != "0") {
                                        ToastUtil.showShort(body?.message ?: "上传失败")
                                        return
                                    }
                                    // Only task 2 gets the "修订成功" message; every other index shows
                                    // "上传完成".
                                    if (taskIndex == 2) {
                                        ToastUtil.showShort("修订成功")
                                    } else {
                                        ToastUtil.showShort("上传完成")
                                    }
                                    PhoneUtil.notifyRefresh()
                                    PhoneUtil.notifyUpdate()
                                    _mActivity.onBackPressed()
                                }

                                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                    super.onError(response)
                                    ToastUtil.showShort("上传失败")
                                }
                            })
                        } else {
                            // Switches to edit mode with an accent-colored "完成" button. The
                            // adapter receives the new mode before a full redraw, and the next
                            // press runs the checks.
                            editing = true
                            requireView().findViewById<ShapeButton>(R.id.sb_save).setTextColor(
                                ContextCompat.getColor(
                                    _mActivity, R.color.white))

                            requireView().findViewById<ShapeButton>(R.id.sb_save).setColors(
                                ContextCompat.getColor(_mActivity, R.color.colorAccent),
                                ContextCompat.getColor(_mActivity, R.color.colorAccent)
                            )
                            requireView().findViewById<ShapeButton>(R.id.sb_save).text = "完成"
                            adapter.setEditMode(editing)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Arguments are stored as given. The fragment later reads ENGINEER_TASK_INDEX,
         * QUALITY_DISCLOSURE_ID, ENGINEER_TASK_NAME, ENGINEER_PROJECT_ID and
         * QUALITY_CHECK_ONLY_READ from them.
         */
        fun newInstance(arguments: Bundle?): QaSourceRiskFragment {
            val fragment = QaSourceRiskFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
