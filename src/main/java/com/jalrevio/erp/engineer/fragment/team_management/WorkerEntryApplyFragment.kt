/*
 * Shows an entry application form for one worker on one project, loads the worker's admission
 * data, and submits the finished form. After the enter animation, the arguments supply the worker
 * and project IDs, and getWorkerAdmission fills workApply. The flags in workApply decide which
 * optional sections are inflated and which fields are required. Team, tool pusher, attendance
 * shift, introducer and work type are picked in SearchActivity and come back through
 * onEventReceived, which stores the IDs that submission reads later. On submit, validateAndSubmit
 * checks the fields, uploads the picture lists in parallel on IO, builds a WorkerEntryRequest and
 * passes its JSON to requestEntryTips on the main thread.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.entity.WorkerEntryApply
import com.jalrevio.erp.engineer.entity.WorkerEntryRequest
import com.jalrevio.erp.engineer.entity.WorkerEntryTips
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_worker_entry_apply.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

//进场人信息。携带
// 工程的信息和人员信息
class WorkerEntryApplyFragment : BaseSwipeBackFragment() {

    /**
     * Both are filled from the arguments in onEnterAnimationEnd, with an empty string when the key
     * is missing; as lateinit values they throw if read before that.
     */
    lateinit var projectId: String// 工程ID
    lateinit var workerId: String//申请人ID
    /**
     * Assigned only in the successful load callback; the flags that validateAndSubmit and the
     * introducer branch read (isMRD, isEdu, isCheckup, needPromise, isLeader, isAfterSelect) all
     * come from it.
     */
    private lateinit var workApply: WorkerEntryApply
    /**
     * Copied from workApply at load time and passed as SEARCH_CHECK_TIME to every search except
     * the work type one.
     */
    var lastLeaveTime:String? = null

    /**
     * Set only by event 290; the tool pusher and attendance shift branches test isInitialized and
     * blankness before using it, so a tap before a team is chosen shows a toast instead of
     * throwing.
     */
    lateinit var classId:String//班组ID
    /**
     * Reset to null whenever event 290 brings a new team, so a pusher picked for the old team is
     * never sent with the new one.
     */
    private var toolPusherId:String? = null//推斗人ID
    /**
     * Set by event 292, the same event that fills the shift label, which is the field
     * validateAndSubmit checks.
     */
    private lateinit var attendId: String//考勤班次

    //体检相关内容
    private var physicalTimeView: CustomEditTextClearView? = null
    /**
     * Assigned when the physical view stub inflates, whatever isCheckup is, so the submit path can
     * always read it once loading has succeeded.
     */
    private lateinit var physicalPicture: PictureSelectRecyclerView
    /**
     * cecEducateTime and eduPicture are assigned only when isEdu is 1, and every read of them sits
     * behind the same isEdu check.
     */
    private lateinit var cecEducateTime: CustomEditTextClearView
    private lateinit var eduPicture: PictureSelectRecyclerView
    /**
     * Assigned only when needPromise is 1 and read only under that flag.
     */
    private lateinit var commitmentPicture: PictureSelectRecyclerView

    /**
     * Set by event 419; validation checks the introducer label, not this ID, and the ID is sent as
     * the last request field.
     */
    private var introducerId:String? = null//介绍人ID
    /**
     * identityCard and workerType are joined with no separator into SEARCH_THIS_IDENTITY; a null
     * value shows up as the text "null" inside the Kotlin string template.
     */
    var identityCard:String? = null//身份证
    var workerType:String? = null //申请人类型

    var alertDialog: AlertDialog? = null//用于显示提示框

    /**
     * Kept so onDestroyView can cancel the uploads if the view goes away in the middle of a
     * submit.
     */
    private var submitJob: Job? = null

    /**
     * Both start empty and are set together by event 421; a leader, whose work type field is
     * hidden, submits them empty.
     */
    private var workTypeName:String = "" // 工种
    private var workTypeId:String = "" // 工种ID


    /**
     * Lazy, so the dialog is built on the first tap of the education time field, and the date it
     * shows first is the day of that tap; the tap listener is attached only after cecEducateTime
     * exists.
     */
    private val educateTimeDialog: DatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        DatePickerDialog(mActivity, R.style.MyDatePickerDialog, { _, year, month, dayOfMonth ->
            cecEducateTime.textViewString = DateUtil.formatYmd(year, month, dayOfMonth)
        },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE))
    }

    /**
     * Same pattern for the physical date; the safe call on physicalTimeView covers the field being
     * null.
     */
    private val physicalTimeDialog: DatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        DatePickerDialog(mActivity, R.style.MyDatePickerDialog, { _, year, month, dayOfMonth ->
            physicalTimeView?.textViewString = DateUtil.formatYmd(year, month, dayOfMonth)
        },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE))
    }

    /**
     * Built once, on first use, so minDate and maxDate stay fixed to the moment of that first tap
     * and are not moved forward on later taps.
     */
    val entryTimeDialog: DatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(mActivity, R.style.MyDatePickerDialog, { _, year, month, dayOfMonth ->
            cec_entry_time.textViewString = DateUtil.formatYmd(year, month, dayOfMonth)
        },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE))
        // 入场时间只能选今天起三天内
        dialog.datePicker.minDate = calendar.timeInMillis
        // 259200000 ms is 72 hours. If the dialog is first built on some day, the user can pick
        // that day and up to three days after it.
        dialog.datePicker.maxDate = calendar.timeInMillis + 259200000L

        dialog
    }

    /**
     * One throttled listener is shared by every clickable view and routes on view id; being lazy,
     * it exists by the time onEnterAnimationEnd attaches it.
     */
    private val clickListener by lazy {
        object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                when (view.id) {
                    R.id.img_back -> activity?.onBackPressed()
                    R.id.cec_entry_time -> {
                        // The isShowing guard keeps a repeated tap from calling show on a dialog
                        // that is already open.
                        if (!entryTimeDialog.isShowing) entryTimeDialog.show()
                    }
                    R.id.cec_team_name -> {
                        val intent = Intent(context, SearchActivity::class.java)
                        // Type 1 is the team search; it gets the identity string and last leave
                        // time but no project or class ID.
                        intent.putExtra("SEARCH_CLASS_TYPE", 1)
                        intent.putExtra("SEARCH_THIS_IDENTITY", "$identityCard$workerType")
                        intent.putExtra("SEARCH_CHECK_TIME", lastLeaveTime)
                        open(intent, R.anim.activity_open_bottom, R.anim.activity_close_bottom)
                    }
                    R.id.cec_tool_pusher -> {
                        // The tool pusher list depends on the team, so this branch stops with a
                        // toast until event 290 has set a non-blank classId; the isInitialized
                        // test avoids the lateinit exception.
                        if (!this@WorkerEntryApplyFragment::classId.isInitialized || classId.isBlank()) {
                            ToastUtil.toastBottom("请先选择班组名称")
                            return
                        }
                        val intent = Intent(context, SearchActivity::class.java)
                        intent.putExtra("SEARCH_CLASS_TYPE", 2)
                        intent.putExtra("SEARCH_THIS_IDENTITY", "$identityCard$workerType")
                        intent.putExtra("SEARCH_THIS_CLASS_ID", classId)
                        intent.putExtra("ENGINEER_PROJECT_ID", projectId)
                        intent.putExtra("SEARCH_CHECK_TIME", lastLeaveTime)
                        open(intent, R.anim.activity_open_bottom, R.anim.activity_close_bottom)
                    }
                    R.id.cec_attendance_shift -> {
                        // The same team guard applies here; toolPusherId is passed as is and may
                        // be null when no pusher was picked.
                        if (!this@WorkerEntryApplyFragment::classId.isInitialized || classId.isBlank()) {
                            ToastUtil.toastBottom("请先选择班组名称")
                            return
                        }
                        val intent = Intent(context, SearchActivity::class.java)
                        intent.putExtra("SEARCH_CLASS_TYPE", 3)
                        intent.putExtra("SEARCH_THIS_IDENTITY", "$identityCard$workerType")
                        intent.putExtra("ENGINEER_PROJECT_ID", projectId)
                        intent.putExtra("SEARCH_THIS_CLASS_ID", classId)
                        intent.putExtra("SEARCH_THIS_PUSH_ID", toolPusherId)
                        intent.putExtra("SEARCH_CHECK_TIME", lastLeaveTime)
                        open(intent, R.anim.activity_open_bottom, R.anim.activity_close_bottom)
                    }
                    R.id.cec_entry_introducer -> {
                        //介绍人在事后选项需要带入当前身份证号
                        if(workerType == "" && workApply.isAfterSelect == 2){
                            ToastUtil.toastBottom("获取类型失败")
                            return
                        }
                        val intent = Intent(context, SearchActivity::class.java)
                        intent.putExtra("SEARCH_CLASS_TYPE", 5)
                        intent.putExtra("SEARCH_THIS_IDENTITY", "$identityCard$workerType")
                        intent.putExtra("SEARCH_CHECK_TIME", lastLeaveTime)
                        open(intent, R.anim.activity_open_bottom, R.anim.activity_close_bottom)
                    }
                    R.id.cec_details_work_type -> {
                        val intent = Intent(context, SearchActivity::class.java)
                        // The work type search only needs the project, not the worker identity or
                        // leave time.
                        intent.putExtra("SEARCH_CLASS_TYPE", 7)
                        intent.putExtra("ENGINEER_PROJECT_ID", projectId)
                        open(intent, R.anim.activity_open_bottom, R.anim.activity_close_bottom)
                    }
                    R.id.sb_entry_apply -> {
                        validateAndSubmit()
                    }
                }
            }
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, so the user
     * sees one problem at a time; only after every check passes does it disable the button, upload
     * pictures and submit. It reads view text and changes button state, so it belongs on the main
     * thread.
     */
    @MainThread
    fun validateAndSubmit() {
        // The avatar is required only when isMRD is 1; an avatar the user adds is still uploaded
        // when the flag is off.
        if (workApply.isMRD == 1) {
            if (psv_avatar.getMediaList().isEmpty()) {
                ToastUtil.toastBottom("请上传用户头像")
                return
            }
        }

        val introducer = cec_entry_introducer.textViewString
        if (introducer.isBlank()) {
            ToastUtil.toastBottom("请选择介绍人")
            return
        }

        // 管理岗位不需要细分工种
        val workType = cec_details_work_type.textViewString
        // Blank is accepted only for a leader (isLeader == 1), whose field is hidden at load.
        if (workType.isBlank() && workApply.isLeader != 1) {
            ToastUtil.toastBottom("请选择细分工种")
            return
        }

        val entryTime: String = cec_entry_time.textViewString
        if (entryTime.isBlank()) {
            ToastUtil.toastBottom("请选择入场时间")
            return
        }

        val teamName: String = cec_team_name.textViewString
        if (teamName.isBlank()) {
            ToastUtil.toastBottom("请选择班组名称")
            return
        }

        val attendanceShiftName: String = cec_attendance_shift.textViewString
        if (attendanceShiftName.isBlank()) {
            ToastUtil.toastBottom("请选择考勤班次")
            return
        }

        var educateTime:String? = null
        // educateTime stays null unless isEdu is 1, so no education date is sent when education is
        // not required.
        if (workApply.isEdu == 1) {
            educateTime = cecEducateTime.textViewString
            if (educateTime.isNullOrBlank()) {
                ToastUtil.toastBottom("请选择教育时间")
                return
            }

            if (eduPicture.getMediaList().isEmpty()) {
                ToastUtil.toastBottom("请上传安全教育图片")
                return
            }

            // 上传安全教育承诺书照片
            if (safe_edu_commitment.getMediaList().isEmpty()) {
                ToastUtil.toastBottom("请上传安全教育承诺书图片")
                return
            }
        }

        //高压
        val highPressure = cec_high_pressure.textStringAuto
        // Both pressure fields are required for every worker; they start with workApply.bpUp and
        // bpDown at load time, so the user can keep those values.
        if (highPressure.isBlank()) {
            ToastUtil.toastBottom("请输入上压")
            return
        }

        //低压
        val lowPressure = cec_low_pressure.textStringAuto
        if (lowPressure.isBlank()) {
            ToastUtil.toastBottom("请输入下压")
            return
        }

        // Read whatever isCheckup is, so an optional physical date the user entered is still
        // submitted; only when isCheckup is 1 must the date and a report be present.
        var physicalTime: String? = physicalTimeView?.textViewString
        if (workApply.isCheckup == 1) {
            if (physicalTime.isNullOrBlank()) {
                ToastUtil.toastBottom("请选择体检时间")
                return
            }
            if (physicalPicture.getMediaList().isEmpty()) {
                ToastUtil.toastBottom("请上传体检报告")
                return
            }
        }

        // A commitment picture is required only when needPromise is 1, the only case in which its
        // section exists.
        if (workApply.needPromise == 1) {
            if (commitmentPicture.getMediaList().isEmpty()) {
                ToastUtil.toastBottom("请上传承诺书")
                return
            }
        }
        // The button stays disabled until one of the submit callbacks or a failed upload re-enables
        // it, which blocks a second submission while uploads are running.
        sb_entry_apply.isEnabled = false
        // supervisorScope keeps one failing upload child from cancelling its siblings or the scope
        // at once; its exception comes out at its own await. The scope is not tied to the fragment
        // lifecycle, so stopping it depends on submitJob being cancelled in onDestroyView.
        submitJob = CoroutineScope(Dispatchers.IO).launch { supervisorScope {
            withContext(Dispatchers.Main) {
                // The loading dialog is a UI call, so it is switched to the main thread before the
                // uploads start.
                showLoading()
            }
            val pictureAvatarList = psv_avatar.getMediaList()
            // Each non-empty list gets its own async upload that starts immediately, so all
            // uploads run at the same time; an empty list gives a null Deferred, and that request
            // field ends up null.
            val pictureDeferredAvatar = if (pictureAvatarList.isEmpty()) null else async { UploadPicturesCoroutine(this@WorkerEntryApplyFragment, pictureAvatarList)() }
            var pictureDeferredEducate: Deferred<List<JavaPicture>>? = null
            var pictureDeferredSecurityCommitment: Deferred<List<JavaPicture>>? = null
            // The education lists are read only under isEdu, since eduPicture is lateinit and not
            // assigned otherwise.
            if (workApply.isEdu == 1) {
                val pictureEducateList = eduPicture.getMediaList()
                pictureDeferredEducate = if (pictureEducateList.isEmpty()) null else async { UploadPicturesCoroutine(this@WorkerEntryApplyFragment, pictureEducateList)() }
                val pictureSecurityCommitmentList = safe_edu_commitment.getMediaList()
                pictureDeferredSecurityCommitment = if (pictureSecurityCommitmentList.isEmpty()) null else async { UploadPicturesCoroutine(this@WorkerEntryApplyFragment, pictureSecurityCommitmentList)() }
            }
            val pictureHealList = physicalPicture.getMediaList()
            // Physical pictures are uploaded whenever any are present, even when isCheckup is 0.
            val pictureDeferredHeal = if (pictureHealList.isEmpty()) null else async { UploadPicturesCoroutine(this@WorkerEntryApplyFragment, pictureHealList)() }
            var picturePromiseDeferred: Deferred<List<JavaPicture>>? = null
            if (workApply.needPromise == 1) {
                val picturePromiseList = commitmentPicture.getMediaList()
                picturePromiseDeferred = if (picturePromiseList.isEmpty()) null else async { UploadPicturesCoroutine(this@WorkerEntryApplyFragment, picturePromiseList)() }
            }

            // Each stays null when its upload was skipped, which the request builder turns into a
            // null picture.
            var pictureAvatarData: List<JavaPicture>? = null
            var pictureEducateData: List<JavaPicture>? = null
            var pictureSecurityCommitmentData: List<JavaPicture>? = null
            var pictureHealData: List<JavaPicture>? = null
            var picturePromiseData: List<JavaPicture>? = null
            // The awaits run in order. If one upload throws, the user is told and the request is
            // not sent.
            try {
                // Example: if the avatar upload succeeds and the health upload throws,
                // pictureAvatarData is already set when the catch runs, but the request is never
                // built, so that upload result is dropped.
                pictureAvatarData = pictureDeferredAvatar?.await()
                pictureEducateData = pictureDeferredEducate?.await()
                pictureSecurityCommitmentData = pictureDeferredSecurityCommitment?.await()
                pictureHealData = pictureDeferredHeal?.await()
                picturePromiseData = picturePromiseDeferred?.await()
            } catch (e: Throwable) {
                // 上传失败时提示并停止提交
                withContext(Dispatchers.Main) {
                    // The UI reset matches the error callback of requestEntryTips: hide loading,
                    // re-enable the button and show a toast.
                    dismissLoadingDialog()
                    sb_entry_apply.isEnabled = true
                    ToastUtil.toastBottom("图片上传失败，请重试")
                }
                // Returning from supervisorScope ends the launched block without building or
                // sending the request.
                return@supervisorScope
            }

            // Only the first uploaded picture of each list goes into the request. An empty
            // upload sends null.
            val workerEntryRequest = WorkerEntryRequest(
                    projectId,//工程ID
                    workerId,//申请人ID
                    entryTime,
                    classId,//班组ID
                    toolPusherId,//推斗人ID
                    attendId,//考勤班次
                    educateTime,
                    physicalTime,
                    if (pictureEducateData.isNullOrEmpty()) null else pictureEducateData[0], //安全教育
                    if (pictureSecurityCommitmentData.isNullOrEmpty()) null else pictureSecurityCommitmentData[0], //安全教育承诺书
                    if (pictureHealData.isNullOrEmpty()) null else pictureHealData[0],//体检报告
                    if (pictureAvatarData.isNullOrEmpty()) null else pictureAvatarData[0], //用户头像
                    if (picturePromiseData.isNullOrEmpty()) null else picturePromiseData[0], //承诺书
                    workTypeId, //三级工种ID
                    workTypeName, //三级工种名称
                    highPressure, // 高压
                    lowPressure, // 低压
                    introducerId //介绍人ID
            )

            // Serialized on the IO thread before the switch, so the main thread only makes the
            // network call.
            val json = GsonUtil.toJson(workerEntryRequest)
            //执行数据提交的逻辑
            withContext(Dispatchers.Main) {
                // The callbacks of requestEntryTips touch views and dialogs, so it is started on
                // the main thread.
                requestEntryTips(json)
            }
        } }
    }

    /**
     * Sends the JSON through saveWorkerAdmission. Both callbacks hide loading and re-enable the
     * button. Only code "0" goes on to the risk check and exit; any other code just shows its
     * message and stays on the form, so the user can submit again.
     */
    fun requestEntryTips(json: String) {
        ApiRequest.saveWorkerAdmission(
                mFragment,
                json,
                object : JsonCallback<ObjectDataBase<WorkerEntryTips>>() {
                    override fun onError(response: Response<ObjectDataBase<WorkerEntryTips>>?) {
                        dismissLoadingDialog()
                        super.onError(response)
                        sb_entry_apply.isEnabled = true
                        // The toast shows the exception message from the response, which may be
                        // null.
                        ToastUtil.toastBottom(response?.exception?.message)
                    }

                    override fun onSuccess(response: Response<ObjectDataBase<WorkerEntryTips>>?) {
                        dismissLoadingDialog()
                        sb_entry_apply.isEnabled = true
                        LogUtils.logDebug("提交后的成功的回调，当前的线程为：%s", Thread.currentThread().name)
                        val objectDataBase = response?.body()
                        // The server message is toasted for every code, before the code is
                        // checked.
                        ToastUtil.toastBottom(objectDataBase?.message)
                        if (objectDataBase?.code  == "0") {
                            val workerEntryTips = objectDataBase.data
                            //有风险提示时先弹框提醒
                            if (workerEntryTips.riskText.isNullOrEmpty()) {
                                postEventsAndExit()
                            } else {
                                DialogUtils.showTipDialog(
                                        mActivity,
                                        "进场提醒",
                                        workerEntryTips.riskText,
                                        "确定",
                                        false) { _ ->
                                    postEventsAndExit()
                                }
                            }
                        }
                    }
                }
        )
    }

    /**
     * Posts four events in a fixed order and then goes back; an exception while posting is only
     * printed, and the back press still happens.
     */
    private fun postEventsAndExit() {
        try {
            EventBus.post(Event<Any>(293))
            EventBus.post(Event<Any>(303))
            EventBus.post(Event<Any>(300))
            EventBus.post(Event<Any>(298))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs outside the try, so the screen closes even if posting failed.
        mActivity.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_worker_entry_apply
    }

    /**
     * The transition override comes right after startActivity, so the new screen uses the given
     * bottom slide animations.
     */
    private fun open(intent: Intent, enterAnim: Int, exitAnim: Int) {
        startActivity(intent)
        _mActivity.overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * Left empty because all setup waits for onEnterAnimationEnd.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * 动画结束后再加载数据
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_title.text = "进场申请"
        // Missing arguments become empty strings, and the load request is still sent with them.
        workerId = arguments?.getString("TEAM_WORKER_ID", "") ?: ""//获取申请人
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""//获取工程ID

        img_back.setOnClickListener(clickListener)
        // Each picture picker gets its own index value: avatar 3, physical 2, education 1, safety
        // commitment 1, commitment 4.
        psv_avatar.initView(this, 1, index = 3)
        cec_entry_time.setOnClickListener(clickListener)
        cec_team_name.setOnClickListener(clickListener)
        cec_tool_pusher.setOnClickListener(clickListener)
        cec_attendance_shift.setOnClickListener(clickListener)
        sb_entry_apply.setOnClickListener(clickListener)
        cec_entry_introducer.setOnClickListener(clickListener)
        cec_details_work_type.setOnClickListener(clickListener)

        // A number keyboard with the decimal flag, so values such as 120.5 can be typed into both
        // pressure fields.
        cec_high_pressure.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        cec_low_pressure.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        ApiRequest.getWorkerAdmission(
            mFragment,
            projectId,
            workerId,
            object : JsonCallback<ObjectDataBase<WorkerEntryApply>>(mActivity) {
                override fun onError(response: Response<ObjectDataBase<WorkerEntryApply>>?) {
                    super.onError(response)
                    // A failed load leaves the screen, because the form cannot be built without
                    // workApply.
                    mActivity.onBackPressed()
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<WorkerEntryApply>>?) {
                    val respondObject = response?.body()
                    // Only code "0" builds the form; any other code toasts the message and goes
                    // back.
                    if (respondObject?.code == "0") {
                        workApply = respondObject.data
                        // Builds one line: the real name in black, then two spaces and the
                        // identity card in gray, both 14 sp.
                        val span = SpanTextBuilder.spanString(
                            true,
                            workApply.realName,
                            android.R.color.black,
                            ScreenUtils.spToPx(14f),
                            "  " + workApply.identityCard,
                            R.color.span_label_gray,
                            ScreenUtils.spToPx(14f)
                        )
                        identityCard = workApply.identityCard

                        workerType = workApply.workerType
                        tv_worker_info.text = span
                        lastLeaveTime = workApply.lastLeaveTime
                        // 管理岗位隐藏细分工种
                        if(workApply.isLeader == 1){
                            // The divider line is hidden together with the field, so no empty row
                            // is left behind.
                            cec_details_work_type.visibility = View.GONE
                            line_details_wt.visibility = View.GONE
                        }

                        cec_high_pressure.setTextAuto(workApply.bpUp)
                        cec_low_pressure.setTextAuto(workApply.bpDown)

                        // A ViewStub can be inflated only once, and this callback is the only
                        // place it is inflated, so each section is built once per view.
                        val physicalRequire = view_stub_physical_require.inflate() as LinearLayout
                        physicalTimeView = physicalRequire.findViewById<CustomEditTextClearView>(R.id.cec_physical_time)
                        physicalTimeView?.textViewString = workApply.physicalTime
                        // The physical section is always shown; only the hint and the picture
                        // label change with isCheckup, matching which checks validateAndSubmit
                        // applies.
                        physicalTimeView?.textView?.hint = if (workApply.isCheckup == 1) {
                            "必选，请选择"
                        } else {
                            "非必选，请选择"
                        }
                        physicalRequire.findViewById<TextView>(R.id.tv_assign_picture).text = if (workApply.isCheckup == 1) {
                            "体检报告(必选)"
                        } else {
                            "体检报告(非必选)"
                        }
                        physicalTimeView?.setOnClickListener {
                            if (!physicalTimeDialog.isShowing) physicalTimeDialog.show()
                        }
                        physicalPicture = physicalRequire.findViewById<PictureSelectRecyclerView>(R.id.psv_physical_report)
                        physicalPicture.initView(mFragment, 1, index = 2)

                        // The server holds one picture per section, so it is wrapped in a one-item
                        // list to prefill the picker.
                        if (workApply.healInfo != null) {
                            val list = ArrayList<JavaPicture>()
                            list.add(workApply.healInfo!!)
                            physicalPicture.setPictures(list)
                        }

                        if (workApply.isEdu == 1) {
                            // The education section reuses the layout of the physical section, so
                            // its views are looked up inside eduRequire to get this copy's
                            // cec_physical_time and psv_physical_report.
                            val eduRequire = view_stub_educate_require.inflate() as LinearLayout
                            cecEducateTime = eduRequire.findViewById<CustomEditTextClearView>(R.id.cec_physical_time)
                            eduRequire.findViewById<TextView>(R.id.tv_assign_picture).text = "安全教育"
                            cecEducateTime.tvLeftLabel = "教育时间"
                            cecEducateTime.setOnClickListener {
                                if (!educateTimeDialog.isShowing) educateTimeDialog.show()
                            }
                            eduPicture = eduRequire.findViewById<PictureSelectRecyclerView>(R.id.psv_physical_report)
                            eduPicture.initView(mFragment, 1, index = 1)

                            if (workApply.eduInfo != null) {
                                val list = ArrayList<JavaPicture>()
                                list.add(workApply.eduInfo!!)
                                eduPicture.setPictures(list)
                            }
                            // ll_sec, which holds the safety commitment picker, is shown only when
                            // isEdu is 1, the same case in which validateAndSubmit requires its
                            // pictures.
                            ll_sec.visibility = View.VISIBLE
                            // 安全教育承诺书照片
                            safe_edu_commitment.initView(mFragment, 1, index = 1)
                            if (workApply.safetyEduInfo != null) {
                                val list = ArrayList<JavaPicture>()
                                list.add(workApply.safetyEduInfo!!)
                                safe_edu_commitment.setPictures(list)
                            }
                        }

                        // Prefills the avatar if the server has one, so an isMRD check can pass
                        // without a new upload.
                        if (workApply.picInfo != null) {
                            val list = ArrayList<JavaPicture>()
                            list.add(workApply.picInfo!!)
                            psv_avatar.setPictures(list)
                        }

                        // 判断是否需要承诺书
                        if (workApply.needPromise == 1) {
                            // Reuses the same section layout but hides the date field and the
                            // divider, leaving just the picture picker under the label.
                            val commitmentRequire = view_stub_commitment_require.inflate() as LinearLayout
                            commitmentRequire.findViewById<CustomEditTextClearView>(R.id.cec_physical_time).visibility = View.GONE
                            commitmentRequire.findViewById<View>(R.id.view_work_apply_first).visibility = View.GONE
                            commitmentRequire.findViewById<TextView>(R.id.tv_assign_picture).text = "承诺书"
                            commitmentPicture = commitmentRequire.findViewById<PictureSelectRecyclerView>(R.id.psv_physical_report)
                            commitmentPicture.initView(mFragment, 1, index = 4)
                        }
                    } else {
                        //返回上一页面
                        ToastUtil.toastBottom(respondObject?.message)
                        // The toast comes before leaving here, while the error path leaves first
                        // and then toasts.
                        mActivity.onBackPressed()
                    }
                }
            }
        )
    }

    override fun onDestroyView() {
        // Cancelling before super lets the withContext steps of the running submit stop instead of
        // touching views that are going away; the network callback of requestEntryTips is not
        // covered by this.
        submitJob?.cancel()
        super.onDestroyView()
    }

    // 开启事件接收
    override fun usesEventBus(): Boolean = true

    /**
     * Every branch casts event.date to SearchBase, so a handled code that carries a different
     * payload type throws a ClassCastException.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            421 -> {
                val item = event.date as SearchBase
                // workTypeId and workTypeName are stored separately from the label, because the
                // request sends the stored values.
                workTypeId = item.id
                workTypeName = item.name
                cec_details_work_type.textViewString = item.name
            }
            419 -> {
                val item = event.date as SearchBase
                // The visible name feeds validation and the ID feeds the request, so both are set
                // from the same item.
                introducerId = item.id
                // 塞入介绍人
                cec_entry_introducer.textViewString = item.name
            }
            290 -> {
                val item = event.date as SearchBase
                // Changing the team invalidates the pusher and shift picked for it, so both labels
                // are cleared; attendId keeps its old value, but the blank shift label blocks
                // submission until a new shift is picked.
                classId = item.id
                cec_team_name.textViewString = item.name

                //修改班组后后清理推斗人、考勤班次
                toolPusherId = null
                cec_tool_pusher.textViewString = null
                cec_attendance_shift.textViewString = null
            }
            291 -> {
                val item = event.date as SearchBase
                toolPusherId = item.id
                // The pusher label shows item.extraOne rather than item.name.
                cec_tool_pusher.textViewString = item.extraOne
            }
            292 -> {
                val item = event.date as SearchBase
                attendId = item.id
                // Example: name "Day" with extraOne "08:00-17:00" shows "Day (08:00-17:00)".
                cec_attendance_shift.textViewString = item.name + " (" + item.extraOne + ")"
            }
        }
    }

    companion object
}
