/*
 * Shows one quality task's details, loads its plan from the server and submits the photos the user
 * picked. onEnterAnimationEnd reads the Bundle arguments, wires TaskClickListener to the title,
 * explain and commit views, and then requests the plan. Only a response with code "0" fills
 * planningBean and calls bindPlanningData; any other outcome shows a toast and leaves the page.
 * Submitting goes from TaskClickListener to a confirm dialog, whose ConfirmDialogListener calls
 * startUpload. That hands the picked media to UploadHelper, whose attachment callback posts a
 * SingleCommonInfo built from planningBean. planningBean, explainView, expanded and the template
 * views are public so TaskClickListener can read and change them.
 */
package com.jalrevio.erp.engineer.fragment.common

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.engineer.adapter.TemplateListAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.PrePlanningBean
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.SingleCommonInfo
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import api.LoadingDialogCallback
import callback.JsonCallback
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import util.PhoneUtil

class SingleTaskCommonFragment : BaseSwipeBackFragment() {
    /**
     * Set from ENGINEER_TASK_INDEX in onEnterAnimationEnd. A missing key or a null arguments
     * Bundle both give 0, so -1 only holds before that call.
     */
    private var taskIndex: Int = -1
    val attachmentList by lazy { mutableListOf<Attachment>() }
    var templateRecycler: RecyclerView? = null
    var templateLayout: View? = null
    var templateToggle: TextView? = null
    /**
     * A ViewStub can be inflated only once, so lazy keeps the single inflated view. Its text is
     * copied from explainText at first access, and later changes to explainText do not reach it.
     */
    val explainView by lazy {
        val viewStub = requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain)
        val inflatedView = viewStub.inflate() as View
        val textView: TextView = inflatedView.findViewById(R.id.tv_explain)
        textView.text = explainText
        inflatedView

    }

    var explainText = ""//详情文本内容
    /**
     * Cleared only in the read-only branch of onEnterAnimationEnd, and passed on as the isRead
     * argument of the picture list.
     */
    private var canEdit = true//是否可以编辑
    private val clickListener by lazy {
        TaskClickListener(this)
    }
    var expanded = false // 模板是否展开
    var planningBean: PrePlanningBean? = null //任务计划实体
    private val attachmentAdapter by lazy {
        AttachmentAdapter(_mActivity, this, attachmentList)
    }//附件适配器
    private var readOnlyFlag = "0"//是否是只读状态（消息页面跳转过来的）
    private var workTaskType = 0//类型（0：质量表单 1：供应商资质预审QC）
    private lateinit var taskName: String
    var qualityDisclosureId = ""

    companion object {
        fun newInstance(bundle: Bundle): SingleTaskCommonFragment {
            val fragment = SingleTaskCommonFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.content_single_task_common
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_planning_commit)
            .setOnClickListener(clickListener)
        // Missing string arguments fall back to "" or "0", so the read-only comparison with "1"
        // below stays false unless the caller set it.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        qualityDisclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        readOnlyFlag = arguments?.getString("QUALITY_CHECK_ONLY_READ") ?: "0"
        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""
        workTaskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName
        //消息进来的显示底部提交按钮
        if (readOnlyFlag == "1" && taskIndex == 0) {
            // In the message-entry case (readOnlyFlag "1" and index 0), the scroll view gets a
            // 68dp bottom margin so its last rows sit above the now-visible ll_save_or_commit bar,
            // and editing is turned off.
            val scrollView =
                requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
            val layoutParams = scrollView.layoutParams
            (layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                ScreenUtils.dpToPx(68f)
            requireView().findViewById<LinearLayout>(R.id.ll_save_or_commit).visibility = View.VISIBLE
            canEdit = false
        } else {
            // Outside that case, only the attachment hint is hidden and canEdit stays true.
            requireView().findViewById<TextView>(R.id.tv_attachment_hint).visibility = View.GONE
        }

        // 配置附件列表
        setupAttachmentRecycler()

        // The request starts after the attachment adapter is attached, so the notifyDataSetChanged
        // call in bindPlanningData reaches a list that is already set up.
        requestPlanningData()
    }

    /**
     * 初始化附件列表
     */
    private fun setupAttachmentRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rcv_attachment).adapter = attachmentAdapter
        RecyclerViewUtil.setupList(requireView().findViewById<RecyclerView>(R.id.rcv_attachment))
    }

    //页面初始数据
    private fun requestPlanningData() {
        // Both onError and any code other than "0" (including a null body) show a toast and pop
        // the page, so bindPlanningData only runs with a fetched plan.
        ApiRequest.getSingleFileTemplate(mFragment, QualityRequestJson.qualitySampleData(qualityDisclosureId), object : JsonCallback<ObjectDataBase<PrePlanningBean>>(_mActivity) {
            override fun onError(message: Response<ObjectDataBase<PrePlanningBean>>?) {
                super.onError(message)
                ToastUtil.toastBottom(message?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(message: Response<ObjectDataBase<PrePlanningBean>>?) {
                val result = message?.body()
                if (result?.code == "0") {
                    planningBean = result.data
                    bindPlanningData()
                } else {
                    ToastUtil.toastBottom(result?.message)
                    _mActivity.onBackPressed()
                }
            }
        })
    }

    //刷新页面数据
    private fun bindPlanningData() {
        //设置详情数据
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = planningBean?.info
        // If the explain view is first opened after this line, it shows the plan's info; if it was
        // opened earlier, it keeps the empty text.
        explainText = planningBean?.info ?: ""
        PhoneUtil.setStatusColor(requireView().findViewById<View>(R.id.tv_deadLine) as TextView, planningBean?.color?.toInt()!!)
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = planningBean?.overdueDays
        // isApprove 0 labels the button 完成, and any other value, including null, labels it 提交.
        // TaskClickListener picks its dialog text by the same test.
        if (planningBean?.isApprove == 0) {
            requireView().findViewById<ShapeButton>(R.id.sb_planning_commit).text = "完成"
        } else {
            requireView().findViewById<ShapeButton>(R.id.sb_planning_commit).text = "提交"
        }
        // The template stub is inflated only when hasTemplate is 1 and pdfList is present.
        // Otherwise templateToggle, templateLayout and templateRecycler stay null, and the ?.
        // calls in TaskClickListener do nothing.
        if (planningBean?.hasTemplate != null && planningBean?.hasTemplate == 1 && planningBean?.pdfList != null) {
            //设置模板相关内容
            val viewStub = requireView().findViewById<ViewStub>(R.id.view_stub_task_template)
            val inflatedView = viewStub.inflate()
            templateToggle = inflatedView.findViewById(R.id.tv_view_template)
            templateLayout = inflatedView.findViewById(R.id.ll_template_container)
            templateRecycler = inflatedView.findViewById(R.id.rcv_template_list)
            templateToggle?.setOnClickListener(clickListener)
            RecyclerViewUtil.setupTemplateList(templateRecycler)
            val templateListAdapter = TemplateListAdapter(this@SingleTaskCommonFragment, planningBean?.pdfList)
            templateRecycler?.adapter = templateListAdapter
        }
        val imageList = planningBean?.image_List
        // The picture limit is at least 9 and grows to fit existing images: 12 images give 12,
        // while 5 images or null give 9.
        val maxSize = if (imageList != null && imageList.size > 9) imageList.size else 9
        val selectRecyclerView = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list)
        selectRecyclerView.initView(this@SingleTaskCommonFragment, maxSize, isRead = canEdit, padding = 48f, index = 0)
        selectRecyclerView.setAttachments(imageList)
        //附件数据
        val tempList = planningBean?.attach_list ?: mutableListOf()
        // The list is refilled in place rather than replaced, since attachmentList is a val handed
        // to the adapter when it was built.
        attachmentList.clear()
        attachmentList.addAll(tempList)
        attachmentAdapter.notifyDataSetChanged()
    }

    fun startUpload() {
        compressAndUpload()
    }

    //压缩并且上传
    private fun compressAndUpload() {
        // A mutable holder that is filled only inside uploadTaskInfo, once UploadHelper calls the
        // attachment callback with its list.
        val singleCommonInfo = Ref.ObjectRef<SingleCommonInfo>()
        // Inside the lambda, this is the fragment; it is passed so uploadTaskInfo reads
        // qualityDisclosureId and planningBean from it.
        val helper = UploadHelper.Builder(mFragment).setType(0).setAttachmentCallback {
            uploadTaskInfo(singleCommonInfo, this, it)
        }.build()
        // This is the same media list that TaskClickListener checked to be non-empty before
        // showing the dialog.
        val attachments = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList()
        helper.compressAndUpload(attachments)
    }

    private fun uploadTaskInfo(
        singleCommonInfo: Ref.ObjectRef<SingleCommonInfo>,
        fragment: SingleTaskCommonFragment,
        attachmentList: MutableList<Attachment>
    ) {
        // The payload always has saveOrSubmit 1, carries the list from UploadHelper as imgList,
        // and copies itemName and isApprove from planningBean.
        singleCommonInfo.element = SingleCommonInfo(
            fragment.qualityDisclosureId, itemName = fragment.planningBean?.itemName, isApprove = fragment.planningBean?.isApprove!!, saveOrSubmit = 1, imgList = attachmentList
        )
        val request = ApiRequest(fragment.mFragment, object : LoadingDialogCallback(fragment._mActivity) {
            override fun onError(id: Int, e: java.lang.Exception?) {
                super.onError(id, e)
                ToastUtil.showShort(e?.message)
            }

            override fun onSuccess(response: okhttp3.Response?) {
                super.onSuccess(response)
                // The reply is read as raw JSON. Status 0 shows a success toast, refreshes the
                // qualification audit, review and inspection lists through PhoneUtil, and leaves
                // the page. Any other status shows msg, and the page stays open.
                val json = JSONObject(response?.body()?.string())
                val status = json.getInt("status")
                val msg = json.getString("msg")
                if (status == 0) {
                    ToastUtil.toastBottom("上传成功")
                    PhoneUtil.refreshQualificationAudit() //刷新 资质审核 评审 首检抽检
                    PhoneUtil.refreshReview()
                    PhoneUtil.refreshInspection()
                    fragment._mActivity.onBackPressed()
                } else {
                    ToastUtil.showShort(msg)
                }
            }
        })
        // The holder was filled a few lines above, so the posted JSON carries this upload's
        // attachment list.
        val json = GsonUtil.toJson(singleCommonInfo.element)
        request.savePublicTemplate(json)
    }
}
