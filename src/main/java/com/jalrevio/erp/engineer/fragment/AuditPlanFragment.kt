/*
 * Shows the details of one audit-plan task and fills them in from a single network request.
 * onEnterAnimationEnd reads the fragment arguments, wires the click listener and the loss list,
 * and then calls loadDynamicData. On success the result is stored with setOperation and refresh
 * copies it into the views and into lossList. On an error, a null body or a non-"0" code, the
 * fragment shows a toast and closes. The explanation panel comes from a ViewStub that is inflated
 * the first time the user expands it.
 */
package com.jalrevio.erp.engineer.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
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
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import callback.JsonCallback
import util.PhoneUtil

class AuditPlanFragment: BaseSwipeBackFragment() {
    /**
     * These four fields are filled from the arguments in onEnterAnimationEnd and default to "" or
     * 0 when a key is absent.
     */
    private var qualityDisclosureId: String = ""
    private var taskName: String = ""
    private var projectId: String = ""
    private var workType: Int = 0
    private var operation: DynamicOperation? = null
    /**
     * loadDynamicData calls this before refresh, and refresh reads only this stored value.
     */
    fun setOperation(operation: DynamicOperation?) {
        this.operation = operation
    }
    /**
     * The adapter holds lossList itself, so refresh changes that same list in place and then calls
     * notifyDataSetChanged. Replacing the list object would leave the adapter on the old one.
     */
    val adapter by lazy { EngineerInfoCommonAdapter(lossList)}

    /**
     * One throttled listener serves both the back icon and the explain toggle. It tells them apart
     * by view id.
     */
    private val clickListener by lazy {
        object : ThrottledClickListener(200) {
            @SuppressLint("SetTextI18n")
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> {
                        _mActivity.onBackPressed()
                    }
                    R.id.tv_task_explain -> {//全部&收起按钮
                        // The toggle state lives only in the label text. "全部" means collapsed, so
                        // a tap shows the panel and switches the label to "收起". Any other text
                        // collapses the panel.
                        if (requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString() == "全部") {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                            requireView().findViewById<TextView>(R.id.tv_task_explain)
                                .setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_yellow_hide_more,0)
                            // The first read of explainView here inflates the stub.
                            explainView.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                            requireView().findViewById<TextView>(R.id.tv_task_explain)
                                .setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_yellow_show_more,0)
                            explainView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    val lossList: MutableList<LossInfo> by lazy { arrayListOf<LossInfo>() }
    /**
     * A ViewStub can be inflated only once, and lazy makes sure inflate runs a single time. The
     * panel text is copied from taskInfo at that moment, so a later refresh does not change what
     * an already-inflated panel shows.
     */
    val explainView: View by lazy {
        val viewStub =  requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain)
        val explain = viewStub.inflate()
        val tvEngineerRight = explain.findViewById<TextView>(R.id.tv_explain_info)
        tvEngineerRight.text = getTaskInfo()
        explain
    }

    fun getTaskInfo(): String? = taskInfo
    /**
     * This stays "" until refresh copies operation.info into it. If the panel is expanded before
     * the load succeeds, it shows an empty text.
     */
    private var taskInfo: String? = ""


    override fun getLayoutId(): Int = R.layout.fragment_engineer_audit_plan

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    /**
     * The request body uses projectId and qualityDisclosureId, so the arguments must already be
     * read.
     */
    private fun loadDynamicData() {
        val body = QualityRequestJson.dynamicJson(projectId, qualityDisclosureId)
        ApiRequest.getAuditPlanData(mFragment,body,object :JsonCallback<ObjectDataBase<DynamicOperation>>(_mActivity){
            override fun onError(response: Response<ObjectDataBase<DynamicOperation>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }
            override fun onSuccess(response: Response<ObjectDataBase<DynamicOperation>>?) {
                val dynamicInfo = response?.body()
                // Only code "0" counts as success. For example, code "1" or a null body shows the
                // server message and pops the page.
                if (dynamicInfo != null && dynamicInfo.code == "0") {
                    setOperation(dynamicInfo.data)
                    refresh()
                } else {
                    ToastUtil.toastBottom(dynamicInfo?.message)
                    _mActivity.onBackPressed()
                }
            }
        })
    }
    @SuppressLint("SetTextI18n")
    private fun refresh() {
        //任务说明
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = operation?.info
        taskInfo = operation?.info
        // The color arrives as a string and is parsed to an Int before it is applied to the
        // deadline text.
        PhoneUtil.setColor(requireView().findViewById<TextView>(R.id.tv_deadLine),operation?.color!!.toInt())
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = operation?.overdueDays

        //设置任务的name
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName

        //设置基本信息(是否不预分配和管理费率)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_is_no_plan).setRightText(operation?.baseInfo?.isFree)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_manage_rate).setRightText(operation?.baseInfo?.costPercent)

        //设置审核情况
        val costInfo = operation?.costInfo
        // Inside apply, the amount names resolve on costInfo. When costInfo is null these six rows
        // keep whatever text they had before.
        costInfo?.apply {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_audit_amount).setRightText(auditAmount)
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_min_audit_amount).setRightText(minAuditAmount)
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_min_profit_amount).setRightText(minProfitAmount)
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_profit_amount).setRightText(profitAmount)
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_settle_amount).setRightText(settleAmount)
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_save_point_amount).setRightText(savePointAmount)
        }
        //设置亏损点填报情况
        if (operation?.lossInfo != null && operation?.lossInfo?.size != 0) {
            lossList.clear()
            lossList.addAll(operation?.lossInfo!!)
            adapter.notifyDataSetChanged()
        }
    }



    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        // The arguments are read here, not in initView, and always before loadDynamicData is
        // called at the end of this method.
        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""
        workType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName
        //设置列表
        //工程情况
        val engineerQuantityRecyclerView: RecyclerView = requireView().findViewById(R.id.rv_audit_detail)
        // RecyclerViewUtil prepares the list before the adapter is attached.
        RecyclerViewUtil.setup(requireView().findViewById<RecyclerView>(R.id.rv_audit_detail))
        engineerQuantityRecyclerView.adapter = adapter
        loadDynamicData()
    }
    companion object Factory{
        /**
         * The caller's bundle should carry QUALITY_DISCLOSURE_ID, ENGINEER_TASK_NAME,
         * ENGINEER_WORK_TAKS_TYPE and ENGINEER_PROJECT_ID, which onEnterAnimationEnd reads.
         */
        fun newInstance(bundle: Bundle): AuditPlanFragment {
            val fragment = AuditPlanFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
