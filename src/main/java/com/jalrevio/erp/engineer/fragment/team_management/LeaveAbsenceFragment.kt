/*
 * Runs the leave request form in steps: pick a class (shift), then a start date, then an end date,
 * then workers, then attach photos and submit. Each step's result is kept in fragment state:
 * classSearchBase, signDate, the end-date field text, selectedWorkers and additionalType. Changing
 * an earlier step clears every later step, so stale workers or dates never carry over. Class and
 * worker picks open other fragments, and their results come back through onEventReceived under
 * event codes 313 and 311. Submitting uploads the photos first, and the returned attachments then
 * go into the save request.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ComplaintRequest
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.ResignJudge
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.entity.WorkerResign
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import util.PhoneUtil
import java.util.Calendar

/**
 * Screen logic sits in this fragment; ClickHandler only checks the order of steps and forwards to
 * the fragment's pickers and submit.
 */
class LeaveAbsenceFragment : BaseFragment() {

    // 参数
    lateinit var projectId: String

    // 班次
    lateinit var classSearchBase: SearchBase

    // 缺勤类型（选中位置 + 1）
    var additionalType = 0

    // 请假工人
    private val selectedWorkers: MutableList<WorkerResign> = mutableListOf()

    /**
     * An empty string means no start date yet, which is what validateStartDate tests. The picker
     * code appends " 00:00:00" to it before parsing, so it must keep the format DateUtil.formatYmd
     * produces.
     */
    var signDate = ""

    companion object {
        fun newInstance(bundle: Bundle?): LeaveAbsenceFragment {
            val fragment = LeaveAbsenceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_leave_absence
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // 获取参数
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""

        // Starts with the first absence type option hidden. Only a successful judgeAdditionalDate
        // reply with additionalType 1 shows it again.
        resetAbsenceType()

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_class)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_start_date)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list)
            .setOnClickListener(clickListener)

        requireView().findViewById<ShapeButton>(R.id.sb_absence_submit)
            .setOnClickListener(clickListener)

        // The selected position is stored plus one: choosing position 1 gives additionalType 2.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_absence_type)
            .setButtonSelectListener {
                additionalType = it + 1
                if (selectedWorkers.isNotEmpty()) {
                    selectedWorkers.clear()
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list)
                        .textViewString = ""
                }
            }
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_upload_picture)
            .initView(this, 9)
    }

    // 点击处理
    class ClickHandler(private val fragment: LeaveAbsenceFragment) : ThrottledClickListener(50) {

        private fun validateClass(): Boolean {
            if (TextUtils.isEmpty(
                    fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_class)
                        .textViewString
                )
            ) {
                ToastUtil.toastBottom("请先选择班次选择")
                return true
            }
            return false
        }

        private fun validateStartDate(): Boolean {
            if (validateClass()) return true

            if (TextUtils.isEmpty(fragment.signDate)) {
                ToastUtil.toastBottom("请先选择开始日期")
                return true
            }
            return false
        }

        private fun validateEndDate(): Boolean {
            if (validateStartDate()) return true

            if (TextUtils.isEmpty(
                    fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
                        .textViewString
                )
            ) {
                ToastUtil.toastBottom("请先选择结束日期")
                return true
            }
            return false
        }

        private fun validateWorkers(): Boolean {
            if (validateEndDate()) return true

            if (TextUtils.isEmpty(
                    fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list)
                        .textViewString
                )
            ) {
                ToastUtil.toastBottom("请选择请假的工人")
                return true
            }

            // Photos are required: submit is blocked until at least one media item is selected.
            if (fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_upload_picture)
                    .getMediaList().isEmpty()
            ) {
                ToastUtil.toastBottom("请上传照片")
                return true
            }
            return false
        }

        override fun onThrottledClick(view: View) {
            when (view.id) {
                // The chosen class comes back later as event 313, not as a return value.
                R.id.cec_absence_class -> {
                    val bundle = Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", fragment.projectId)
                        putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_ABSENCE)
                    }
                    fragment.startInParent(SearchRecyclerviewFragment.newInstance(bundle))
                }
                R.id.cec_absence_end_date -> {
                    // The end date needs a class and a start date, because the end picker's range
                    // is built from signDate and classSearchBase.extraTwo.
                    if (validateStartDate()) return
                    fragment.showEndDatePicker()
                }
                R.id.cec_absence_start_date -> {
                    if (validateClass()) return
                    fragment.showStartDatePicker()
                }
                R.id.cec_worker_list -> {
                    // validateEndDate also proves a class was chosen, so the lateinit
                    // classSearchBase read below has been set. The class field text is filled only
                    // in the same event branch that assigns classSearchBase.
                    if (validateEndDate()) return

                    val bundle = Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", fragment.projectId)
                        putString("ATTENDANCE_CLASS_ID", fragment.classSearchBase.id)

                        putInt("ATTEDNACE_APPEAL_TYPE", 2)
                        putInt("ATTEDANCE_ADDITIONAL_TYPE", fragment.additionalType)
                        putString("ATTEDANCE_SIGN_DATE", fragment.signDate)
                        putString(
                            "ATTEDANCE_SIGN_END_DATE",
                            fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
                                .textViewString
                        )
                        putParcelableArrayList(
                            "SELECT_WORKER_LIST",
                            fragment.selectedWorkers as ArrayList<out Parcelable>
                        )
                    }
                    // The chosen workers come back as event 311.
                    fragment.startInParent(WorkerSelectFragment.newInstance(bundle))
                }
                R.id.sb_absence_submit -> {
                    if (validateWorkers()) return

                    // The upload runs first. submitLeaveRequest runs only from the attachment
                    // callback, so the request always carries the uploaded attachments, not the
                    // local media.
                    UploadHelper.Builder(fragment.currentFragment)
                        .setType(0)
                        .setAttachmentCallback {
                            fragment.submitLeaveRequest(it)
                        }
                        .build()
                        .compressAndUpload(
                            fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_upload_picture).getMediaList()
                        )
                }
            }
        }
    }

    // 隐藏第一个类型选项并选中第二个
    private fun resetAbsenceType() {
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_absence_type)
            .getChildAt(0).visibility = View.GONE
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_absence_type)
            .setPositionSelect(1)
    }

    // 接口评判加班补助类型
    private fun checkResignJudge() {
        // Checks the chosen date range with the server and sends projectId, signDate, the end date
        // and 2. The reply decides whether the extra absence type option is offered.
        ApiRequest.judgeAdditionalDate(
            mActivity,
            projectId,
            signDate,
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date).textViewString,
            2,
            object : JsonCallback<ObjectDataBase<ResignJudge>>(mActivity){

                override fun onError(response: Response<ObjectDataBase<ResignJudge>>?) {
                    super.onError(response)
                    // A failed call clears the end date, so validation blocks moving on until a
                    // new end date passes the check.
                    ToastUtil.toastBottom(response?.exception?.message)
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
                        .textViewString = ""
                }

                override fun onSuccess(response: Response<ObjectDataBase<ResignJudge>>?) {
                    val body = response?.body()
                    if (body != null && body.code == "0") {
                        // additionalType 1 reveals option 0 and selects it. Any other value goes
                        // back to the default. The !! assumes the server always sends data when
                        // the code is "0".
                        if (body.data!!.additionalType == 1) {
                            requireView().findViewById<SingleSelectLayout>(R.id.ssl_absence_type)
                                .getChildAt(0).visibility = View.VISIBLE
                            requireView().findViewById<SingleSelectLayout>(R.id.ssl_absence_type)
                                .setPositionSelect(0)
                        } else {
                            resetAbsenceType()
                        }
                    } else {
                        // A non-success code also clears the end date and resets the type, the
                        // same as a network error.
                        ToastUtil.toastBottom(body?.message)
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
                            .textViewString = ""
                        resetAbsenceType()
                    }
                }
            }
        )
    }

    /**
     * 提交请假申请
     */
    private fun submitLeaveRequest(attachments: List<Attachment>) {
        val complaintRequest = ComplaintRequest(
            projectId = projectId,
            type = 2,
            classId = classSearchBase.id,
            signDate = signDate,
            signDateEnd = requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date).textViewString,
            workers = selectedWorkers,
            attachmentsInfo = attachments,
            memo = requireView().findViewById<EditText>(R.id.et_complaint_memo).text.toString().trim()
        )
        val json = GsonUtil.toJson(complaintRequest)

        ApiRequest.saveAdditionalLeave(mActivity, json, object : JsonCallback<ObjectDataBase<Any>>(mActivity) {

            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                val body = response?.body()
                if (body != null && body.code == "0") {
                    // Only a code of "0" closes the screen and calls PhoneUtil.refresh. Otherwise
                    // the form stays open for another try.
                    mActivity.onBackPressed()
                    PhoneUtil.refresh()
                }
                // The server message is shown for success and failure alike, and is null when
                // there is no body.
                ToastUtil.toastBottom(body?.message)
            }
        })
    }

    /**
     * The earliest end date is midnight of the start date. The latest is whichever is earlier:
     * start midnight plus 345,600,000 ms (4 × 24 × 60 × 60 × 1000), or the class end parsed from
     * extraTwo. If the class ends two days after the start, maxDate is the class end. If it ends
     * ten days after, maxDate is start plus four days.
     */
    fun showEndDatePicker() {
        // 日期范围：开始日期起往后4天，且不超过班次结束时间
        val calendar = Calendar.getInstance()
        val dialog =
            DatePickerDialog(
                mActivity,
                R.style.MyDatePickerDialog,
                { _, year, month, dayOfMonth ->
                    val date =
                        DateUtil.formatYmd(year, month, dayOfMonth)

                    // A new end date clears the workers, since the worker picker was opened with
                    // the old end date.
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
                        .textViewString = date

                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).textViewString =
                        ""
                    selectedWorkers.clear()

                    // The server check runs after every end-date pick. The type options stay in
                    // their reset state until the reply arrives.
                    checkResignJudge()
                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )

        val maxTime =
            DateUtil.parseDateTimeMillis("$signDate 00:00:00") + 4 * 24 * 60 * 60 * 1000L
        val signEndTime = DateUtil.parseDateTimeMillis(classSearchBase.extraTwo)

        dialog.datePicker.minDate =
            DateUtil.parseDateTimeMillis("$signDate 00:00:00")
        if (maxTime > signEndTime) {
            dialog.datePicker.maxDate = signEndTime
        } else {
            dialog.datePicker.maxDate = maxTime
        }

        dialog.show()
    }

    /**
     * The start date is limited to the class's own range, from extraOne to extraTwo, both parsed
     * as date-time strings. The dialog opens on today, whether or not today falls in that range.
     */
    fun showStartDatePicker() {
        // 日期范围
        val calendar = Calendar.getInstance()
        val dialog =
            DatePickerDialog(
                mActivity,
                R.style.MyDatePickerDialog,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                        val date =
                            DateUtil.formatYmd(year, month, dayOfMonth)

                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_start_date)
                            .textViewString = date

                        // signDate changes here, so the end date and workers picked against the
                        // old start are cleared, and the type goes back to the default.
                        signDate = date

                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
                            .textViewString = ""

                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).textViewString =
                            ""
                        selectedWorkers.clear()

                        resetAbsenceType()
                    }
                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )

        val minS = classSearchBase.extraOne
        val maxS = classSearchBase.extraTwo

        val minTime =
            DateUtil.parseDateTimeMillis(minS)
        val maxTime =
            DateUtil.parseDateTimeMillis(maxS)
        dialog.datePicker.minDate = minTime
        dialog.datePicker.maxDate = maxTime

        dialog.show()
    }

    /**
     * Both branches cast event.date without checking, so each event code must always carry the
     * type its branch expects.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            311 -> {
                // 更新选中的工人
                val list = event.date as MutableList<WorkerResign>
                selectedWorkers.clear()
                selectedWorkers.addAll(list)
                // With one worker the field shows their name. With two or more it shows the first
                // name plus "等N人", for example 3 workers gives "name等3人". An empty list clears the
                // field text.
                if (selectedWorkers.size == 1) {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).textViewString =
                        selectedWorkers[0].name
                } else if (selectedWorkers.size >= 2) {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).textViewString =
                        selectedWorkers[0].name + "等" + selectedWorkers.size + "人"
                } else {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).textViewString =
                        ""
                }
            }

            // A new class makes every later step invalid, so start date, signDate, end date, type
            // and workers are all reset.
            313 -> {
                // 班次
                classSearchBase = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_class)
                    .textViewString =
                    classSearchBase.name

                requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_start_date)
                    .textViewString = ""
                signDate = ""
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_absence_end_date)
                    .textViewString = ""
                resetAbsenceType()

                requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).textViewString =
                    ""
                selectedWorkers.clear()


            }
        }
    }

    /**
     * Created on first use in onLazyInitView. All five clickable views share this one
     * ClickHandler, which was built with a throttle value of 50.
     */
    private val clickListener: ThrottledClickListener by lazy { ClickHandler(this) }

    /**
     * Returning true opts this fragment into the base class event delivery, and onEventReceived
     * needs that for class and worker results.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

}
