/*
 * Shows a pre-planning task's details and lets an operator upload pictures for it, either saving
 * them or submitting them for approval. Once the enter animation ends, it reads the task index and
 * IDs from the arguments, wires every click to one shared listener and requests the detail from
 * the server. bindPlanningData then fills in the info text, pictures, deadline and attachments.
 * Save and commit both compress and upload the selected media, then post a PrePlanningDetial with
 * the returned URLs. A successful post triggers task and list refresh notifications and closes the
 * screen, and a failed detail load closes it too.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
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
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.PrePlanningBean
import com.jalrevio.erp.entity.PrePlanningDetial
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import callback.JsonCallback
import okhttp3.Response
import org.json.JSONObject
import util.PhoneUtil

//预先筹划
class PrePlanningFragment : BaseSwipeBackFragment() {
    /**
     * Stays -1 until onEnterAnimationEnd reads the ENGINEER_TASK_INDEX argument; it becomes 0 when
     * arguments are null.
     */
    private var taskIndex = -1
    var disclosureId: String = ""
        private set
    var projectId: String = ""
        private set
    var planningBean: PrePlanningBean? = null
    var infoText: String? = ""
        private set
    //是否允许编辑 1是
    private val operatorFlag: Int by lazy {
        // The arguments bundle must be set before the first read, which happens in
        // onEnterAnimationEnd; getInt gives 0 when the key is absent, so only an explicit 1
        // enables editing.
        arguments!!.getInt("ENGINEER_IS_OPERATOR")
    }

    /**
     * Inflates the stub on first access only and copies infoText at that moment; bindPlanningData
     * updates the text again if the view is already inflated when the detail loads.
     */
    val explainView: View by lazy {
        // A ViewStub can be inflated only once, so the lazy delegate makes the first expand tap
        // inflate it and later taps reuse the inflated view.
        val view =
            requireView().findViewById<ViewStub>(R.id.view_stub_engineer_info_explain).inflate()

        view.findViewById<TextView>(R.id.tv_explain_info).text = infoText

        view
    }

    /**
     * The adapter holds this same list, so bindPlanningData replaces its contents in place rather
     * than assigning a new list.
     */
    val attachments: MutableList<Attachment> by lazy {
        mutableListOf<Attachment>()
    }
    private val attachmentAdapter: AttachmentAdapter by lazy {
        AttachmentAdapter(this@PrePlanningFragment._mActivity,this@PrePlanningFragment,attachments)
    }

    /**
     * One listener serves every clickable view and dispatches on the view id; it is built with the
     * value 200.
     */
    private val clickListener: ThrottledClickListener by lazy { object :ThrottledClickListener(200){
        override fun onThrottledClick(v: View) {
            when(v.id){
                R.id.iv_title_left-> _mActivity.onBackPressed()
                // The toggle state is read back from the label itself: "全部" means collapsed, so
                // the tap expands; any other text collapses.
                R.id.tv_task_explain -> if (requireView().findViewById<TextView>(R.id.tv_task_explain).text.toString() == "全部") {
                    requireView().findViewById<TextView>(R.id.tv_task_explain).text = "收起"
                    requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_up_arrow,0)
                    explainView.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_task_explain).text = "全部"
                    requireView().findViewById<TextView>(R.id.tv_task_explain).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_down_arrow,0)
                    explainView.visibility = View.GONE
                }
                // Tapping the label only hides it, and nothing in this class shows it again.
                R.id.tv_pre_plan_label -> requireView().findViewById<TextView>(R.id.tv_pre_plan_label).visibility = View.GONE
                // Save needs at least one picture and goes straight to upload with commitFlag 0;
                // commit (below) needs the same check plus a confirmation before it uses
                // commitFlag 1.
                R.id.sb_planning_save -> if (requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList().isEmpty()) {
                    ToastUtil.toastBottom("请至少上传一张图片")
                } else {
                    openPictureSelector(0)
                }
                R.id.sb_planning_commit -> if (requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList().isEmpty()) {
                    ToastUtil.toastBottom("请至少上传一张图片")
                } else {
                    DialogUtils.showPositiveNegativeDialog(
                        _mActivity,
                        "确认提交",
                        "继续",
                        "取消",
                        "请确认信息的准确性，一旦提交直接进入审批流程，是否继续？",
                        true
                    ,object :DialogUtils.ConfirmCallback{
                        override fun onNegative() = Unit

                        override fun onPositive() {
                            openPictureSelector(1)
                        }
                    }
                    )

                }
            }
        }
    }
    }

    private fun openPictureSelector(commitFlag: Int){
        // Assigned inside the upload callback and serialized in that same callback, so it is
        // already set when toJson runs.
        var planningDetial:PrePlanningDetial? = null
        UploadHelper.Builder(mFragment)
            .setType(0)
            .setAttachmentCallback { urlList ->
                planningDetial =
                    PrePlanningDetial(
                        SpUtil.get("USER_ID", "") as String,
                        disclosureId,
                        commitFlag,
                        projectId,
                        urlList
                    )
                // The post happens only after the upload callback delivers urlList, so the request
                // always carries the uploaded URLs.
                ApiRequest(mFragment,object :LoadingDialogCallback(_mActivity){
                    override fun onError(code: Int, e: Exception?) {
                        super.onError(code, e)
                        ToastUtil.showShort(e?.message)
                    }

                    override fun onSuccess(response: Response?) {
                        super.onSuccess(response)
                        // The body string can be consumed only once, so it is parsed a single time
                        // and both fields are read from this object.
                        val o = JSONObject(response?.body()?.string())
                        val status = o.getInt("status")
                        val msg = o.getString("msg")
                        // A status of 0 means success. Any other status shows the server message
                        // and keeps the screen open, so the user can retry.
                        if (status == 0){
                            ToastUtil.toastBottom("上传成功")
                            PhoneUtil.notifyTaskUpdated()
                            PhoneUtil.notifyListRefresh()
                            _mActivity.onBackPressed()
                        }else{
                            ToastUtil.showShort(msg)
                        }


                    }
                })
                    .savePrePlanView(GsonUtil.toJson(planningDetial))
            }
            .build()
            .compressAndUpload(requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList())
    }
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "任务详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_task_explain).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_planning_save).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_planning_commit).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_pre_plan_label).setOnClickListener(clickListener)
        // The IDs read here are used by both loadPrePlanningDetail and the save/commit request, so
        // they must be set before either runs.
        taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX") ?: 0
        disclosureId = arguments?.getString("QUALITY_DISCLOSURE_ID") ?: ""
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""

        // The pre-plan label is shown only for task indexes 0 and 1; it stays in its layout state
        // for other indexes.
        if (taskIndex == 0||taskIndex == 1) {
            requireView().findViewById<TextView>(R.id.tv_pre_plan_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_pre_plan_label).setOnClickListener(clickListener)
        }

        //非操作人，不允许上传
        var showDeleteIcon = true
        // Operators get the save/commit bar. The scroll view's bottom margin grows by 68dp so the
        // bar does not cover the content. The cast requires the scroll view's parent to be a
        // RelativeLayout.
        if (operatorFlag == 1){
            showDeleteIcon = false

            val layoutParams = requireView().findViewById<NestedScrollView>(R.id.nested_scroll).layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dpToPx(68f)
            requireView().findViewById<LinearLayout>(R.id.ll_save_or_commit).visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_attachment).adapter = attachmentAdapter
        // isRead is passed as true for non-operators and false for operators.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).initView(this@PrePlanningFragment,9,isRead = showDeleteIcon,padding = 0f,index = 0)
        RecyclerHelper.setup(requireView().findViewById<RecyclerView>(R.id.rcv_attachment))
        // Loading starts after the adapter is attached, so bindPlanningData's notifyDataSetChanged
        // reaches a bound RecyclerView.
        loadPrePlanningDetail()



    }

    override fun getLayoutId(): Int {
        return R.layout.engineer_fragment_task_detail
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    private fun loadPrePlanningDetail() {
        ApiRequest.getPrePlanView(mFragment, QualityRequestJson.requestPrePlanningDetial(projectId, disclosureId),object : JsonCallback<ObjectDataBase<PrePlanningBean>>(_mActivity){
            override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<PrePlanningBean>>?) {

                // Only code "0" is treated as success. Any other code, or a null body, shows the
                // message and leaves the screen, because there is nothing to display.
                if (response?.body()?.code == "0"){
                    planningBean = response.body()!!.data
                    bindPlanningData()
                }else{
                    ToastUtil.toastBottom(response?.body()?.message)
                    _mActivity.onBackPressed()
                }

            }

            // A request failure also leaves the screen after showing the exception message.
            override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<PrePlanningBean>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }
        })
    }

    private fun bindPlanningData() {
        requireView().findViewById<TextView>(R.id.tv_task_detail_info).text = planningBean?.info
        // Stored for explainView, and copied into it if it is already inflated.
        infoText = planningBean?.info
        // The lookup finds nothing until the stub has been inflated, and the safe call then skips
        // the update.
        requireView().findViewById<TextView>(R.id.tv_explain_info)?.text = infoText
        val pictureList = planningBean?.image_List
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).setAttachments(pictureList)
        // color must be non-null here. colorResOf turns the server's colour name into a colour
        // resource, for example a value equal to text_color_green gives app_green.
        requireView().findViewById<TextView>(R.id.tv_deadLine).setTextColor(ContextCompat.getColor(requireContext(),colorResOf(planningBean?.color!!)))
        requireView().findViewById<TextView>(R.id.tv_deadLine).text = planningBean?.endTime
        // A missing attach_list is treated as empty, so clearing and refilling leaves the adapter
        // with no rows instead of stale ones.
        val attachList = planningBean?.attach_list?: arrayListOf<Attachment>()
        this.attachments.clear()
        this.attachments.addAll(attachList)
        attachmentAdapter.notifyDataSetChanged()



    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded so CompatPermissionManager can complete any permission request it
        // started.
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // The permission manager's activity reference is released before the fragment finishes
        // destroying.
        CompatPermissionManager.recycleActivity()
        super.onDestroy()
    }
    /**
     * Matches against the localized colour-name strings in order red, orange, green, and any other
     * value falls back to app_red.
     */
    private fun colorResOf(color: String) =
        if (color==getString(R.string.text_color_red)){
            R.color.app_red
        }else if (color==getString(R.string.text_color_orange)){
            R.color.app_orange
        }else if (color==getString(R.string.text_color_green)){
            R.color.app_green
        }else{
            R.color.app_red
        }

    companion object



}
