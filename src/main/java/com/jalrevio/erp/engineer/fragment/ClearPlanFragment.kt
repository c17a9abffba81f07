/*
 * Shows the detail page of one clearance-plan task and fetches its data once the fragment's enter
 * animation has finished. onEnterAnimationEnd reads the Bundle arguments, wires the click handler
 * and the loss list, then calls loadOperation. On a response with code "0", the returned
 * DynamicOperation is stored and bindDetailViews copies its fields into the views and the list.
 * Any other code, or a request error, shows a toast and leaves the page. The click handler closes
 * the page or expands and collapses a task explanation, which comes from a lazily inflated stub
 * filled with the text kept in taskInfo.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.EngineerInfoCommonAdapter
import com.jalrevio.erp.engineer.entity.DynamicOperation
import com.jalrevio.erp.engineer.entity.LossInfo
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.engineer_fragment_clear_plan_detail.*
import util.PhoneUtil

/**
 * 清场计划详情
 */
class ClearPlanFragment : BaseSwipeBackFragment() {

    /**
     * qualityDisclosureId and projectId are filled from the arguments before loadOperation runs,
     * and both go into the request JSON.
     */
    private var qualityDisclosureId = "" //质量交底单Id
    private var taskName = "" //列表标题
    private var workTaskType = 0 //任务类型
    private var projectId = "" //项目Id
    private var operation: DynamicOperation? = null

    /**
     * Set from operation.info in bindDetailViews and read by explainView only when the stub is
     * first inflated.
     */
    private var taskInfo: String? = ""
    fun getTaskInfo(): String? {
        return taskInfo
    }

    fun setOperation(operation: DynamicOperation?) {
        this.operation = operation
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.engineer_fragment_clear_plan_detail
    }

    /**
     * 查看任务详情
     */
    private fun loadOperation() {
        val json = QualityRequestJson.dynamicJson(projectId, qualityDisclosureId)
        ApiRequest.getPmBusinessPlanData(currentFragment, json, object : JsonCallback<ObjectDataBase<DynamicOperation>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<DynamicOperation>>?) {
                val body = response?.body()
                // Only the code "0" counts as success. A null body also falls to the else branch,
                // so the toast gets a null message and the page is left.
                if (body?.code == "0") {
                    setOperation(body.data)
                    bindDetailViews()
                } else {
                    ToastUtil.toastBottom(body?.message)
                    mActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<DynamicOperation>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                mActivity.onBackPressed()
            }
        })
    }

    companion object {
        fun newInstance(bundle: Bundle): ClearPlanFragment {
            val fragment = ClearPlanFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Arguments are read here rather than in initView, and each must be set before loadOperation
     * at the end builds its request from them.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = "任务详情"
        iv_title_left.setOnClickListener(clickHandler)
        tv_task_explain.setOnClickListener(clickHandler)
        //获取传递过来的数据
        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""
        // getInt yields 0 when the key is absent, and the elvis operator covers missing arguments.
        workTaskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        tv_label.text = taskName
        RecyclerViewUtil.initRecyclerView(rv_audit_detail)
        // The adapter is built over lossInfoList itself, so later updates change that list in
        // place and then notify the adapter.
        rv_audit_detail.adapter = commonAdapter
        loadOperation()

    }

    //任务列表的Adapter
    val commonAdapter: EngineerInfoCommonAdapter by lazy {
        EngineerInfoCommonAdapter(lossInfoList)
    }

    //任务说明视图
    val explainView: View by lazy {
        // Because of lazy, the ViewStub is inflated once, on the first expand. The text is set
        // only at that moment, so it shows whatever taskInfo holds then.
        val inflate = view_stub_engineer_info_explain.inflate()
        (inflate.findViewById<View>(R.id.tv_content) as TextView).text = getTaskInfo()
        return@lazy inflate
    }

    //损耗信息的集合
    val lossInfoList: MutableList<LossInfo> by lazy {
        mutableListOf<LossInfo>()
    }

    private fun bindDetailViews() {
        tv_task_detail_info.text = operation?.info
        taskInfo = operation?.info
        // The color is parsed as an Int. A null or non-numeric string skips the call and leaves
        // the text color unchanged.
        operation?.color?.toIntOrNull()?.let { PhoneUtil.setTextColorByType(tv_deadLine, it) }
        tv_deadLine.text = operation?.overdueDays
        tv_label.text = taskName
        csi_is_no_plan.setRightText(operation?.baseInfo?.isFree)
        csi_manage_rate.setRightText(operation?.baseInfo?.costPercent)
        csi_clear_cost_percent.setRightText(operation?.baseInfo?.clearCostPercent)
        csi_target_cost_percent.setRightText(operation?.baseInfo?.targetCostPercent)
        operation?.costInfo?.let {
            csi_contract_amount.setRightText(it.contractAmount)
            csi_tentative_amount.setRightText(it.tentativeAmount)
            csi_supplier_amount.setRightText(it.supplierAmount)
            csi_pre_clear_settle_amount.setRightText(it.preClearSettleAmount)
            csi_clear_cost_amount.setRightText(it.clearCostAmount)
            csi_clear_profit_loss.setRightText(it.clearProfitLoss)
            csi_pre_target_settle_amount.setRightText(it.preTargetSettleAmount)
            csi_target_cost_amount.setRightText(it.targetCostAmount)
            csi_target_profit_loss.setRightText(it.targetProfitLoss)
        }
        // A null or empty loss list leaves the rows already shown untouched.
        operation?.lossInfo?.run {
            if (this.isNotEmpty()) {
                // Clearing and refilling keeps the same list instance that commonAdapter was
                // given, so notifyDataSetChanged sees the new rows.
                lossInfoList.clear()
                lossInfoList.addAll(this)
                commonAdapter.notifyDataSetChanged()
            }
        }
    }

    //点击事件
    private val clickHandler: ThrottledClickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> mActivity.onBackPressed()
                    R.id.tv_task_explain -> //任务说明
                        tv_task_explain.run {
                            // The toggle state is kept in the label text itself. For example, a
                            // tap while it reads "全部" switches it to "收起", shows the up arrow and
                            // makes the explanation visible. A tap on any other text collapses it
                            // again.
                            if (this.text.toString() == "全部") {
                                this.text = "收起"
                                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_engineer_arrow_up, 0)
                                explainView.visibility = View.VISIBLE
                            } else {
                                this.text = "全部"
                                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_engineer_arrow_down, 0)
                                explainView.visibility = View.GONE
                            }
                        }
                }
            }
        }
    }
}
