/*
 * Shows one quality-check rectification task and, depending on the rectify type argument, lets the
 * user submit rectification evidence, accept or reject a rectification, or only view it. Once the
 * enter animation ends, it loads the task from the server and fills the check feedback, any
 * rectify feedback and the review record list, inflating a view stub only for each part the
 * response contains. A rectification submission uploads the picked pictures first and then posts
 * JSON built from the loaded location id and serious level. Success posts an event and leaves the
 * screen. Share and SMS resend run their own requests, and the resend dialog reads the phone and
 * target fields that the load response sets.
 */
package com.jalrevio.erp.engineer.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.PictureShowAdapter
import com.jalrevio.erp.engineer.adapter.ProblemItemAdapter
import com.jalrevio.erp.entity.EngineerQualityObject
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.ShareInfo
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.DensityUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.utils.spanString
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity
import com.lzy.okgo.model.Response

import api.ApiRequest
import callback.JsonCallback
import helper.EngineerHelper

import kotlinx.android.synthetic.main.fragment_engineer_quality_check_rectify.*

/**
 * 工程质量核查整改详情
 */
class QualityCheckRectifyFragment : BaseSwipeBackFragment() {
    // Read once from the arguments and defaults to 1 when absent; the when block in the load
    // response maps 1 to the submit form, 3 to the accept and reject buttons and 4 to a view-only
    // page that may allow sharing.
    val rectifyType by lazy { arguments?.getInt("ENGINEER_RECTIFY_TYPE") ?: 1 }
    // The task id sent with the load, share, resend and both submission requests.
    val disclosureId by lazy { arguments?.getString("QUALITY_DISCLOSURE_ID") ?: "27" }
    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") ?: "" }
    // Taken from the first review record in the load response and sent with the compliance
    // confirmation; it stays null when the task has no records.
    var problemType: String? = null
    // Copied from the load response and sent with the rectification submission; it stays 0 until
    // the load succeeds.
    var seriousLevel = 0
    // Tracks whether the review record list is currently expanded; it starts false, so the first
    // tap shows the list.
    var recordShown = false
    // Assigned only when the response allows a resend; the resend label is made visible only in
    // that same branch, so neither the click handler nor the dialog reads these before they are
    // set.
    private lateinit var resendPhone: String
    private lateinit var resendTarget: String
    // Built on first use, so the message text captures the target and phone at that moment; later
    // taps reuse the same dialog.
    private val resendMsgDialog: AlertDialog by lazy {
        DialogUtils.showPositiveNegativeDialog(_mActivity, "确认重发短信", "继续", "取消", spanString(
                "请再次确认是否给$resendTarget:$resendPhone,重新发送短信\n",
                R.color.span_text_dark,
                DensityUtil.sp2px(14f), "注：若号码错误，请先去ERP2.0修改",
                R.color.text_warn_red, DensityUtil.sp2px(14f)),
                true, ResendConfirmListener())
    }

    // Left empty; all view setup and the load request run in onEnterAnimationEnd.
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }


    // Sets up the title bar, then loads the task; every section below the title bar is filled from
    // that single response.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Stays hidden unless the response allows an SMS resend.
        tv_right_label.visibility = View.GONE
        tv_center_title.text = "任务详情"
        img_left_back.setOnClickListener {
            _mActivity.onBackPressed()
        }
        // Each tap asks the server for fresh share text rather than reusing a cached copy.
        iv_share.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                requestShareText()
            }
        })
        // A request error, or any code other than "0", shows the message and leaves the screen,
        // since nothing can be shown without the task.
        ApiRequest.getWorkBasicCheck(mFragment, disclosureId, object : JsonCallback<ObjectDataBase<EngineerQualityObject>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<EngineerQualityObject>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<EngineerQualityObject>>?) {
                val everything = response?.body()
                if (everything != null && everything.code == "0") {
                    val engineerQualityObj: EngineerQualityObject = everything.data
                    val checkFeedBack = engineerQualityObj.checkFeedBack
                    val locationId = engineerQualityObj.locationId
                    // Shows the task name and the location name on two lines.
                    tv_question_name_location.text = StringUtils.concat(engineerQualityObj.taskName, "\n", engineerQualityObj.locationName)
                    tv_quality_create_name.text = checkFeedBack.createUserName
                    // Tapping the creator's name calls the phone number from the check feedback.
                    tv_quality_create_name.setOnClickListener {
                        EngineerHelper.callPhone(_mActivity, checkFeedBack.phoneNumber)
                    }
                    tv_quality_create_date.text = checkFeedBack.createDate
                    tv_quality_desc.text = checkFeedBack.description
                    tv_quality_demand.text = checkFeedBack.rectifyRequire
                    seriousLevel = engineerQualityObj.seriousLevel

                    // Levels 0, 1 and 2 give low, medium and high; any other value leaves the
                    // label as it is.
                    when (seriousLevel) {
                        0 -> {
                            tv_serious_level.text = "严重等级：低"
                        }
                        1 -> {
                            tv_serious_level.text = "严重等级：中"
                        }
                        2 -> {
                            tv_serious_level.text = "严重等级：高"
                        }
                        else -> {
                        }
                    }

                    // The resend action appears only when resendMessage is 1; null phone or target
                    // values become empty strings, so the click checks below reject them.
                    if (engineerQualityObj.resendMessage == 1) {
                        resendPhone = engineerQualityObj.resendPhone ?: ""
                        resendTarget = engineerQualityObj.resendTarget ?: ""
                        tv_right_label.visibility = View.VISIBLE
                        tv_right_label.text = "重发短信"
                        tv_right_label.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent))
                        tv_right_label.setOnClickListener {
                            // Both the phone and the target must be non-empty; if either is
                            // missing, the same toast appears and no dialog opens.
                            if (TextUtils.isEmpty(resendPhone)) {
                                ToastUtil.toastBottom("后台未获取到指定人或者其联系方式")
                                return@setOnClickListener
                            }
                            if (TextUtils.isEmpty(resendTarget)) {
                                ToastUtil.toastBottom("后台未获取到指定人或者其联系方式")
                                return@setOnClickListener
                            }
                            // Keeps a second tap from showing the dialog again while it is already
                            // open.
                            if (!resendMsgDialog.isShowing) {
                                resendMsgDialog.show()
                            }
                        }
                    }

                    // The guide picture link appears only for a non-empty drawPath; the path is
                    // appended to a fixed file-service address and opened in the photo browser as
                    // a one-item list.
                    if (!TextUtils.isEmpty(engineerQualityObj.drawPath)) {
                        tv_guide_picture.visibility = View.VISIBLE
                        tv_guide_picture.setOnClickListener {
                            val photoUrl = ArrayList<String>().also {
                                it.add("http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + engineerQualityObj.drawPath!!)
                            }
                            val intent = Intent(_mActivity, PhotoBrowseActivity::class.java)
                            intent.putExtra("image_urls", photoUrl)
                            mFragment.startActivity(intent)
                        }
                    }
                    RecyclerViewUtil.initPictureList(rcv_quality_photo)
                    rcv_quality_photo.adapter = PictureShowAdapter(mFragment, checkFeedBack.picList, true)

                    val rectifyFeedBack = engineerQualityObj.rectifyFeedBack
                    // The rectify response section is inflated only when the task already has
                    // rectify feedback; a view stub can be inflated only once, and this code runs
                    // once per load.
                    if (rectifyFeedBack != null) {
                        val clContent = viewStub_rectify_respond.inflate() as ConstraintLayout
                        val tvCreateName: TextView = clContent.findViewById(R.id.tv_rectify_create_name)
                        val tvCreateDate: TextView = clContent.findViewById(R.id.tv_rectify_create_date)
                        val tvDemand: TextView = clContent.findViewById(R.id.tv_rectify_demand)
                        val rcvPhoto: RecyclerView = clContent.findViewById(R.id.rcv_engineer_photo)
                        tvCreateName.text = rectifyFeedBack.createUserName
                        tvCreateName.setOnClickListener {
                            EngineerHelper.callPhone(_mActivity, rectifyFeedBack.phoneNumber)
                        }
                        tvCreateDate.text = rectifyFeedBack.createDate
                        tvDemand.text = rectifyFeedBack.description
                        RecyclerViewUtil.initPictureList(rcvPhoto)
                        rcvPhoto.adapter = PictureShowAdapter(mFragment, rectifyFeedBack.picList, true)
                    }

                    // Work task type from the arguments, defaulting to 0; the two security task
                    // types give a rectifyFlag of 1 and any other type gives 0.
                    val taskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
                    // 任务类型 26261、26262 时标记为 1
                    val rectifyFlag = if (taskType == TaskType.SECURITY_RECTIFY_CREATOR || taskType == TaskType.SECURITY_RECTIFY_TARGET) 1 else 0
                    // Example: with rectifyType 3 only the accept and reject buttons are inflated,
                    // and the submit form and its button stay absent.
                    when (rectifyType) {
                        1 -> {
                            iv_share.visibility = View.VISIBLE
                            // Rectification form: shows the share icon and the submit button, then
                            // sets up the picture picker and the description field.
                            val llContent = viewStub_rectify_content.inflate() as LinearLayout
                            sb_rectify_submit.visibility = View.VISIBLE
                            val psRcv: PictureSelectRecyclerView = llContent.findViewById(R.id.psRecyclerView)
                            psRcv.initView(mFragment, 9, LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false))
                            val etContent: EditText = llContent.findViewById(R.id.et_rectify_progress_desc)
                            // The description drops emoji and is capped at 300 characters.
                            etContent.filters = arrayOf<InputFilter>(EmojiManager.INSTANCE.emojiFilter, InputFilter.LengthFilter(300))
                            // For the security task types, the picture and description labels are
                            // renamed to the after-rectification photo and the rectification
                            // measures.
                            if (rectifyFlag == 1) {
                                llContent.findViewById<TextView>(R.id.tv_rectify_photo_label).text = "整改后照片"
                                llContent.findViewById<TextView>(R.id.tv_rectify_method_label).text = "整改措施"
                            }
                            // Submission requires a non-empty description and at least one picked
                            // picture; if either is missing, a toast appears and nothing is
                            // uploaded.
                            sb_rectify_submit.setOnClickListener {
                                val desc = etContent.text.toString()
                                if (TextUtils.isEmpty(desc)) {
                                    ToastUtil.toastBottom("具体内容不能为空")
                                    return@setOnClickListener
                                }
                                if (psRcv.getMediaList().isEmpty()) {
                                    ToastUtil.toastBottom("请至少上传一张图片")
                                    return@setOnClickListener
                                }
                                // The request is built inside the attachment callback, using that
                                // callback's argument as the attachment data, so the submission
                                // waits for the upload helper to deliver it.
                                val uploadHelper: UploadHelper = UploadHelper.Builder(mFragment).setType(0)
                                        .setAttachmentCallback {
                                            // Example: on a security rectify task with
                                            // seriousLevel 2, the request carries rectifyFlag 1
                                            // and level 2 together with the locationId from the
                                            // load.
                                            val json = QualityRequestJson.qualityInspectRectify(projectId, disclosureId, locationId, desc, it, rectifyFlag, seriousLevel)
                                            ApiRequest.submitQualityCheck(mFragment, json, object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                                                // A failed submission also leaves the screen, unlike
                                                // the compliance request in type 3.
                                                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                                    super.onError(response)
                                                    ToastUtil.toastBottom(response?.exception?.message)
                                                    _mActivity.onBackPressed()
                                                }

                                                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                                    val result = response?.body()
                                                    // On success, notifies the helper twice, posts event
                                                    // 278, shows the server message and leaves; a
                                                    // non-success code still shows its message and
                                                    // leaves.
                                                    if (result != null && result.code == "0") {
                                                        EngineerHelper.onQualityTaskChanged()
                                                        EngineerHelper.onRectifySubmitted()
                                                        EventBus.post(Event<Any>(278))
                                                        ToastUtil.toastBottom(result.message)
                                                        _mActivity.onBackPressed()
                                                    } else {
                                                        ToastUtil.toastBottom(result?.message)
                                                        _mActivity.onBackPressed()
                                                    }
                                                }
                                            })
                                        }.build()
                                uploadHelper.compressAndUpload(psRcv.getMediaList())
                            }
                        }
                        // Review section: the reviewer either confirms the rectification meets the
                        // standard or sends it back.
                        3 -> {
                            val llCheck = viewStub_check.inflate() as LinearLayout
                            val sbUnCompliance: ShapeButton = llCheck.findViewById(R.id.sb_un_compliance)
                            val sbCompliance: ShapeButton = llCheck.findViewById(R.id.sb_compliance)
                            sbCompliance.setOnClickListener {
                                // A confirmation dialog comes first; only a positive answer sends
                                // the request.
                                DialogUtils.showConfirmDialog(_mActivity, "注意", "是否确认整改达标", true) { _ ->
                                    val json = QualityRequestJson.qualityReachStandrads(projectId, disclosureId, locationId, 0, rectifyFlag, problemType)
                                    // The request built just above carries 0, the rectifyFlag and
                                    // problemType, which is null when the task had no review
                                    // records.
                                    ApiRequest.submitQualityCheck(mFragment, json, object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                                        // An error here shows a toast but keeps the screen open,
                                        // so the reviewer can try again.
                                        override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                            super.onError(response)
                                            ToastUtil.toastBottom(response?.exception?.message)
                                        }

                                        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                            val result = response?.body()
                                            // Success posts event 278 and notifies the helper
                                            // before leaving; any other code only shows a toast
                                            // and keeps the screen open.
                                            if (result != null && result.code == "0") {
                                                ToastUtil.toastBottom("操作成功")
                                                EventBus.post(Event<Any>(278))
                                                EngineerHelper.onQualityTaskChanged()
                                                EngineerHelper.onComplianceConfirmed()
                                                _mActivity.onBackPressed()
                                            } else {
                                                ToastUtil.toastBottom(result?.message)
                                            }
                                        }
                                    })
                                }
                            }
                            // Rejecting opens the add-rectify screen with the project, location,
                            // task id, work task type and 2 under ENGINEER_QUALITY_IS_FIRST.
                            sbUnCompliance.setOnClickListener {
                                val bundle = Bundle()
                                val workTaskType = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
                                bundle.putString("ENGINEER_PROJECT_ID", projectId)
                                bundle.putString("ENGINEER_LOCATION_ID", locationId)
                                bundle.putString("QUALITY_DISCLOSURE_ID", disclosureId)
                                bundle.putInt("ENGINEER_WORK_TAKS_TYPE", workTaskType)
                                bundle.putInt("ENGINEER_QUALITY_IS_FIRST", 2)
                                start(QualityAddRectifyFragment.newInstance(bundle))
                            }
                        }
                        // View-only mode; the share icon appears only when ENGINEER_TASK_INDEX is
                        // 1.
                        4 -> {
                            val taskIndex = arguments?.getInt("ENGINEER_TASK_INDEX")
                            if (taskIndex != null && taskIndex == 1) {
                                iv_share.visibility = View.VISIBLE
                            }
                        }
                        else -> {
                        }
                    }

                    val checkList = engineerQualityObj.checkList
                    // The record list is inflated only for a non-empty checkList; with no records,
                    // problemType stays null.
                    if (checkList != null && !checkList.isEmpty()) {
                        problemType = checkList[0].problemType
                        val llProblemList = viewStub_rectify_record_list.inflate() as LinearLayout
                        val rcvRectifyRecord: RecyclerView = llProblemList.findViewById(R.id.rcv_rectify_record)
                        RecyclerViewUtil.initRecordList(rcvRectifyRecord)
                        // Nested scrolling is turned off so the list scrolls with the outer
                        // container instead of on its own.
                        rcvRectifyRecord.isNestedScrollingEnabled = false
                        rcvRectifyRecord.adapter = ProblemItemAdapter(checkList, mFragment)
                        val tvLookRecord: TextView = llProblemList.findViewById(R.id.tv_look_record)
                        // Each tap flips the list's visibility, the label text, the arrow icon and
                        // recordShown together, keeping all four in step.
                        tvLookRecord.setOnClickListener {
                            if (recordShown) {
                                rcvRectifyRecord.visibility = View.GONE
                                recordShown = false
                                tvLookRecord.text = "查看审核记录"
                                tvLookRecord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_show_more_backlog, 0)
                            } else {
                                rcvRectifyRecord.visibility = View.VISIBLE
                                recordShown = true
                                tvLookRecord.text = "收起审核记录"
                                tvLookRecord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_hidden_more_backlog, 0)
                            }
                        }
                    }
                    // Types 1 and 3 show action buttons at the bottom, so the scroll container
                    // needs room reserved beneath it.
                    if (rectifyType == 3 || rectifyType == 1) {
                        adjustContainerMargin()
                    }
                } else {
                    // The load returned a non-success code: shows the server message and leaves,
                    // as in the error case.
                    ToastUtil.toastBottom(everything?.message)
                    _mActivity.onBackPressed()
                }
            }
        })

    }

    /**
     * 请求远程数据
     */
    private fun requestShareText() {
        // Errors and non-success codes only show a toast; the detail screen stays open.
        ApiRequest.getShareInfo(mFragment, disclosureId, object : JsonCallback<ObjectDataBase<ShareInfo>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<ShareInfo>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<ShareInfo>>?) {
                val everything = response?.body()
                if (everything != null && everything.code == "0") {
                    // Passes the server's text straight to the share chooser.
                    shareToWechat(everything.data.text)
                } else {
                    ToastUtil.toastBottom(everything?.message)
                }
            }
        })
    }

    /**
     * 底部留出操作按钮的位置
     */
    private fun adjustContainerMargin() {
        // The container's parent must be a RelativeLayout, or this cast throws; the bottom margin
        // is set to 80dp converted to pixels.
        val marginLayoutParams = nsv_quality_container.layoutParams as RelativeLayout.LayoutParams
        marginLayoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(80f))
        nsv_quality_container.layoutParams = marginLayoutParams
    }

    /**
     * 通过系统分享面板分享到微信
     */
    private fun shareToWechat(text: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // Lists every activity that accepts a plain-text send; if none exist, it returns without
        // any message.
        val resInfo = _mActivity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resInfo.isEmpty()) {
            //未安装检查到的应用包
            return
        }
        val targetIntents: MutableList<Intent> = ArrayList()
        for (info in resInfo) {
            val activityInfo = info.activityInfo
            val packageName = activityInfo.packageName
            // Keeps only the activities whose package name equals this fixed package.
            if ("com.tencent.mm" == packageName) {
                addShareIntent(targetIntents, activityInfo, text)
            }
        }
        // No matching activity means no chooser is shown and the user gets no message.
        if (targetIntents.size == 0) {
            //未检查到应用支持的面板，则不调起分享面板
            return
        }
        // The first match becomes the chooser's main intent and the others go in
        // EXTRA_INITIAL_INTENTS; with one match, the chooser holds only that one.
        val chooserIntent = Intent.createChooser(targetIntents.removeAt(0), "请选择分享平台") ?: return
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toTypedArray<Parcelable>())
        try {
            startActivity(chooserIntent)
        } catch (ex: ActivityNotFoundException) {
            // If no activity can handle the chooser, a short toast appears instead of a crash.
            Toast.makeText(_mActivity, "找不到该分享应用组件", Toast.LENGTH_SHORT).show()
        }

    }

    // Builds an explicit send intent for one activity, carrying msg as EXTRA_TEXT, and adds it to
    // the list.
    private fun addShareIntent(targetIntents: MutableList<Intent>, targetInfo: ActivityInfo, msg: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        intent.setPackage(targetInfo.packageName)
        intent.setClassName(targetInfo.packageName, targetInfo.name)
        targetIntents.add(intent)
    }

    // Cancelling the resend dialog does nothing; confirming sends the resend request for this
    // task, which ResendCallback handles.
    private inner class ResendConfirmListener : DialogUtils.ConfirmCallback {
        override fun onNegative() {
        }

        override fun onPositive() {
            ApiRequest.resendMessage(mFragment, disclosureId, ResendCallback(this@QualityCheckRectifyFragment, _mActivity))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_engineer_quality_check_rectify

    // Event code 274 closes this screen; other codes are ignored here after the base class handles
    // them.
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            274 -> {
                _mActivity.onBackPressed()
            }
            else -> {
            }
        }
    }

    // Returns true so this fragment takes part in event bus delivery to onEventReceived.
    override fun usesEventBus(): Boolean = true

    companion object {
        /**
         * The bundle becomes the arguments; the keys read are ENGINEER_RECTIFY_TYPE,
         * QUALITY_DISCLOSURE_ID, ENGINEER_PROJECT_ID, ENGINEER_WORK_TAKS_TYPE and
         * ENGINEER_TASK_INDEX.
         */
        fun newInstance(bundle: Bundle?): QualityCheckRectifyFragment {
            val fragment = QualityCheckRectifyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
