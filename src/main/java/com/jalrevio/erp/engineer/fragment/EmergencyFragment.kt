/*
 * Shows one task's detail page, loads it from the server and submits picture attachments for it.
 * Arguments are read when the enter animation ends, and the page is laid out by task index and
 * read-only flag. Then the detail request fills the views and, if it carries templates, inflates
 * the template list. Clicks go to a shared listener that reads and toggles state through the
 * public accessors here. Committing uploads the media list first and posts the record with the
 * returned attachments, going back on success; failed loads show a toast and leave the page.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import api.LoadingDialogCallback
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.TemplateListAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.EmergencyInfo
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.PrePlanningBean
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import common.PhoneUtil
import org.json.JSONObject

class EmergencyFragment : BaseSwipeBackFragment() {
    /**
     * Null until the detail request succeeds; showTaskDetail reads it only after setPrePlanning
     * stores it.
     */
    private var prePlanning: PrePlanningBean? = null

    /**
     * Inflated on first access only, since a ViewStub can be inflated once; the text is taken from
     * taskInfo at that moment, so opening the panel before the detail loads shows the empty
     * default.
     */
    private val explainViewLazy: View by lazy {
        val rootView = requireView()
        val explainViewStub = rootView.findViewById<ViewStub>(R.id.view_stub_engineer_info_explain)
        val explainView = explainViewStub.inflate()
        val tvExplainContent = explainView.findViewById<TextView>(R.id.tv_explain_content)
        tvExplainContent.text = taskInfo
        explainView
    }
    private var templateRecycler: RecyclerView? = null
    private var templateLine: View? = null
    private var templateToggle: TextView? = null
    /**
     * Starts collapsed; only the template toggle click flips it, and its value decides which way
     * the next click goes.
     */
    private var templateExpanded = false
    private var recordName: String? = ""
    private var editable = true
    /**
     * -1 until onEnterAnimationEnd reads the argument, where a missing key or missing arguments
     * give 0.
     */
    private var taskIndex = -1
    private var taskInfo: String? = ""
    private var disclosureId = ""
    private var projectId = ""
    private var taskName = ""
    /**
     * Read once from arguments; "" when the key is absent, which matches neither "1" nor "0" in
     * the mode checks.
     */
    private val readOnlyFlagLazy: String by lazy {
        arguments?.getString("QUALITY_CHECK_ONLY_READ") ?: ""
    }
    /**
     * One listener instance serves every clickable view here, so any throttle state it holds is
     * shared between them.
     */
    private val clickListenerLazy: ThrottledClickListener by lazy {
        EmergencyClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_emergency
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * All setup waits for the enter animation to finish; arguments must be read before
     * applyModeVisibility, which depends on taskIndex and the read-only flag, and before the
     * request, which sends disclosureId.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        requireView().findViewById<TextView>(R.id.tv_title_right).setOnClickListener(getClickListener())
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(getClickListener())
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(getClickListener())
        requireView().findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(getClickListener())
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        taskName = arguments?.getString("ENGINEER_TASK_NAME") ?: ""
        requireView().findViewById<TextView>(R.id.tv_label).text = taskName

        applyModeVisibility()
        loadTaskDetail()
    }

    private fun loadTaskDetail() {
        // On code "0" the data is stored and rendered; any other code, or a transport error, shows
        // the message and closes the page.
        ApiRequest.getCheckAndDrill(currentFragment, disclosureId, object : JsonCallback<ObjectDataBase<PrePlanningBean>>(activity) {
            override fun onError(response: Response<ObjectDataBase<PrePlanningBean>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                activity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<PrePlanningBean>>?) {
                val body = response?.body()
                if (body?.code == "0") {
                    setPrePlanning(body?.data)
                    showTaskDetail()
                } else {
                    ToastUtil.toastBottom(body?.message)
                    activity.onBackPressed()
                }
            }
        })
    }

    /**
     * Example: index 0 with flag "1" lifts the scroll view 68dp above the now visible
     * save-or-commit bar and sets editable false. Index 1 with flag "" hides the picture picker
     * and shows the waiting label. Index 0 with flag "" changes nothing, and index 2 relabels the
     * upload row and hides the task line.
     */
    private fun applyModeVisibility() {
        when (taskIndex) {
            0, 1 -> {
                if (getReadOnlyFlag() == "1") {
                    val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
                    val nestedScrollViewLp = nestedScrollView.layoutParams as RelativeLayout.LayoutParams
                    nestedScrollViewLp.bottomMargin = ScreenUtils.dpToPx(68f)
                    requireView().findViewById<LinearLayout>(R.id.ll_save_or_commit).visibility = View.VISIBLE
                    editable = false
                } else if (getReadOnlyFlag() == "0" || taskIndex == 1) {
                    requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_wait_upload).visibility = View.VISIBLE
                }
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_label_upload).text = "文件"
                requireView().findViewById<View>(R.id.view_task_line).visibility = View.GONE
            }
        }
    }

    /**
     * Copies info and recordName into the fields the click handlers read, and shows the
     * record-page title button only now, once a name exists.
     */
    private fun showTaskDetail() {
        val tvTaskDetailInfo = requireView().findViewById<TextView>(R.id.tv_task_detail_info)
        tvTaskDetailInfo.text = prePlanning?.info
        taskInfo = prePlanning?.info
        PhoneUtil.setDeadlineColor(requireView().findViewById<TextView>(R.id.tv_deadLine), prePlanning?.color?.toInt()!!)
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = prePlanning?.overdueDays
        recordName = prePlanning?.recordName
        requireView().findViewById<TextView>(R.id.tv_title_right).text = prePlanning?.recordName
        requireView().findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        if (!TextUtils.isEmpty(prePlanning?.holiday)) {
            requireView().findViewById<TextView>(R.id.tv_holiday).text = prePlanning?.holiday
            requireView().findViewById<TextView>(R.id.tv_holiday).visibility = View.VISIBLE
        }

        val imgList = prePlanning?.image_List
        // The picker holds at least 9 slots: no list or 5 images gives 9, and 12 images gives 12.
        val ensureImgCount = if (imgList != null && imgList.size > 9) imgList.size else 9
        // The picture list is filled only for index 2 or a read-only flag of "1"; other modes
        // leave it as laid out.
        if (2 == taskIndex || getReadOnlyFlag() == "1") {
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list)
                    .initView(this, ensureImgCount, isRead = editable, padding = 48f)
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).setAttachments(imgList)
        }
        // The template stub is inflated only when pdfList is present, so the template fields stay
        // null otherwise and the listener reaches them through safe calls.
        if (prePlanning?.pdfList != null) {
            val templateViewStub = requireView().findViewById<ViewStub>(R.id.view_stub_task_template)
            val templateRoot = templateViewStub.inflate()
            templateToggle = templateRoot.findViewById(R.id.tv_template_toggle)
            templateLine = templateRoot.findViewById(R.id.template_line)
            templateRecycler = templateRoot.findViewById(R.id.rv_task_template_list)
            templateToggle?.setOnClickListener(getClickListener())
            RecyclerHelper.initRecyclerView(templateRecycler)
            val templateListAdapter = TemplateListAdapter(this, prePlanning?.pdfList)
            templateRecycler?.adapter = templateListAdapter
        }
    }

    /**
     * Compresses and uploads the selected media as type 0; the helper hands the resulting
     * attachments to submitRecord, so the record is posted only after uploading.
     */
    private fun commitTask() {
        val uploadHelper = UploadHelper.Builder(currentFragment).setType(0).setAttachmentCallback { imgIds -> submitRecord(imgIds) }.build()
        uploadHelper.compressAndUpload(requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList())
    }

    /**
     * Posts disclosureId and the attachments as JSON. The reply is parsed by hand: status 0 means
     * success, which toasts, signals record and task listeners and leaves the page, while any
     * other status shows the server msg.
     */
    private fun submitRecord(imgIds: List<Attachment>?) {
        val info = EmergencyInfo(disclosureId, imgList = imgIds)
        ApiRequest(currentFragment, object : LoadingDialogCallback(activity) {
            override fun onSuccess(body: okhttp3.Response?) {
                super.onSuccess(body)
                val jsonStr = body?.body()?.string()
                val jsonObject = JSONObject(jsonStr)
                val status = jsonObject.getInt("status")
                val msg = jsonObject.getString("msg")
                if (status == 0) {
                    ToastUtil.toastBottom("上传成功")
                    PhoneUtil.notifyRecordChanged()
                    PhoneUtil.notifyTaskChanged()
                    activity.onBackPressed()
                } else {
                    ToastUtil.showShort(msg)
                }
            }

            override fun onError(code: Int, error: Exception?) {
                super.onError(code, error)
                ToastUtil.showShort(error?.message)

            }
        }).postCheckAndDrill(GsonUtil.toJson(info))
    }


    private fun getClickListener(): ThrottledClickListener {
        return clickListenerLazy
    }

    private fun getReadOnlyFlag(): String {
        return readOnlyFlagLazy
    }

    fun setPrePlanning(prePlanning: PrePlanningBean?) {
        this.prePlanning = prePlanning
    }

    fun getExplainView() = explainViewLazy

    fun getTaskInfo() = taskInfo

    fun getTemplateRecycler() = templateRecycler

    fun getTemplateLine() = templateLine

    fun getTemplateToggle() = templateToggle

    fun isTemplateExpanded() = templateExpanded

    fun setTemplateExpanded(expanded: Boolean) {
        this.templateExpanded = expanded
    }

    fun getRecordName() = recordName

    fun getDisclosureId() = disclosureId

    companion object {
        fun newInstance(params: Bundle): EmergencyFragment {
            val fragment = EmergencyFragment()
            fragment.arguments = params
            return fragment
        }

        /**
         * Lets the click listener start the private commit chain.
         */
        internal fun startCommit(fragment: EmergencyFragment) {
            fragment.commitTask()
        }
    }
}
