/*
 * Shows one completion-acceptance task. After the enter animation it reads IDs and the task name
 * from the arguments and requests the task's operation data. It then fills in the info text,
 * deadline, dates, description and attachment list. The expandable explanation lives in a ViewStub
 * that is inflated the first time it is toggled. A failed request, or a response code other than
 * "0", shows a toast and leaves the page.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.EngineerPicAttachmentAdapter
import com.jalrevio.erp.engineer.entity.AttachmentInfo
import com.jalrevio.erp.engineer.entity.DynamicOperation
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import util.PhoneUtil

/**
 * 竣工验收任务详情
 */
class CompletionAcceptanceFragment : BaseSwipeBackFragment() {
    companion object Factory {
        /**
         * The caller's bundle should carry QUALITY_DISCLOSURE_ID, ENGINEER_TASK_NAME,
         * ENGINEER_WORK_TAKS_TYPE and ENGINEER_PROJECT_ID, which are read in onEnterAnimationEnd.
         */
        fun newInstance(bundle: Bundle) : CompletionAcceptanceFragment {
            return CompletionAcceptanceFragment().apply {
                this.arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_completion_acceptance;
    }

    /**
     * Left empty: all view setup and loading happen in onEnterAnimationEnd, after the transition
     * finishes.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * These defaults stay in place whenever the matching argument is absent.
     */
    private var disclosureId : String = ""
    private var taskName : String = ""
    private var workType : Int = 0;
    private var projectId : String = ""

    private var operation : DynamicOperation? = null;
    private var taskInfo : String? = ""
    /**
     * The adapter wraps the same list object that bindDetail clears and refills, so it always
     * shows that list's current contents.
     */
    private val attachmentAdapter : EngineerPicAttachmentAdapter by lazy {
        EngineerPicAttachmentAdapter(_mActivity, mFragment, attachments)
    }
    private val attachments : MutableList<AttachmentInfo> by lazy { mutableListOf() }

    /**
     * Inflating a ViewStub can happen only once, so this view is created lazily on the first
     * toggle. Its text is copied from taskInfo at that moment; if the user expands before
     * bindDetail has run, the text is empty.
     */
    private val explainView: View by lazy {
        val infoExplainStub = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate()
        infoExplainStub.findViewById<TextView>(R.id.tv_explain_desc).text = taskInfo
        infoExplainStub
    }
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_page_title).text =  "任务详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        // These fields have to be set before loadOperation, because the request JSON is built from
        // projectId and disclosureId.
        disclosureId  = arguments?.getString("QUALITY_DISCLOSURE_ID")?: ""
        taskName  = arguments?.getString("ENGINEER_TASK_NAME")?: ""
        workType  = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE")?: 0
        projectId  = arguments?.getString("ENGINEER_PROJECT_ID")?: ""
        requireView().findViewById<TextView>(R.id.tv_label).text =  taskName
        RecyclerViewUtil.setup(requireView().findViewById(R.id.rv_attachment_list))
        loadOperation()
    }
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(200) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.tv_task_explain -> {
                        //展开或收起任务说明
                        val tvKPIInfo = requireView().findViewById<TextView>(R.id.tv_task_explain)
                        // The label text doubles as the toggle state: "全部" means collapsed. When
                        // the label reads "全部", a tap expands the section and relabels it "收起";
                        // any other label collapses it again.
                        if (tvKPIInfo.text.toString() == "全部") {
                            tvKPIInfo.text = "收起"
                            tvKPIInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_yellow_hide_more, 0)
                            explainView.visibility = View.VISIBLE
                        } else {
                            tvKPIInfo.text = "全部"
                            tvKPIInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_yellow_show_more, 0)
                            explainView.visibility = View.GONE
                        }
                    }
                    R.id.iv_title_left ->{
                        _mActivity.onBackPressed()
                    }
                }
            }
        }
    }

    private fun loadOperation() {
        val jsonTest = QualityRequestJson.dynamicJson(projectId,disclosureId)
        // The response is delivered as ObjectDataBase wrapping a DynamicOperation; its code and
        // data fields decide which branch runs.
        ApiRequest.getCompletionDocData(mFragment, jsonTest, object : JsonCallback<ObjectDataBase<DynamicOperation>>(_mActivity) {
            // On a transport failure, the exception message is shown and the page is popped,
            // because there is nothing to display.
            override fun onError(response: Response<ObjectDataBase<DynamicOperation>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }
            override fun onSuccess(response: Response<ObjectDataBase<DynamicOperation>>?) {
                val body = response?.body()
                // Only code "0" counts as success. A null body, or any other code, shows the
                // server message and goes back.
                if(body?.code == "0"){
                    operation = body.data
                    bindDetail()
                }else{
                    ToastUtil.toastBottom(body?.message)
                    _mActivity.onBackPressed()
                }
            }
        }
        )
    }

    private fun bindDetail(){
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = operation?.info
        // Saved for the explanation view, which reads it when it is first inflated.
        taskInfo = operation?.info
        // The color is applied only if it parses as an Int. For example, "abc" or null skips the
        // color change, but the overdue text is still set.
        operation?.color?.toIntOrNull()?.let { PhoneUtil.setTextColor(requireView().findViewById(R.id.tv_deadLine), it) }
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = operation?.overdueDays

        requireView().findViewById<TextView>(R.id.tv_label).text = taskName


        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_completion_date).setRightText(operation?.baseInfo?.completioDate)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_delivery_date).setRightText(operation?.baseInfo?.consumptionDate)


        requireView().findViewById<TextView>(R.id.tv_information_desc).text = operation?.baseInfo?.description
        // The list is refilled only when attachments are present. For example, with a size of 3
        // the list is cleared, gets 3 items, and the adapter is attached. A null or empty list
        // leaves the RecyclerView without an adapter.
        if (operation?.attachmentInfo!=null&&  operation?.attachmentInfo?.size != 0) {
            attachments.clear()
            attachments.addAll(operation?.attachmentInfo!!)
            requireView().findViewById<RecyclerView>(R.id.rv_attachment_list).adapter = attachmentAdapter
        }
    }
}
