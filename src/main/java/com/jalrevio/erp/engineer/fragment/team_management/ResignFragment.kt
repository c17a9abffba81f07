/*
 * Builds a form for a make-up sign-in request on one project: the user picks a reason, a shift, a
 * date and workers, attaches photos, and the request is posted to the server. Reasons are fetched
 * when the view is first set up. Shift and worker choices come back from child fragments as
 * events, and each picked date is checked with the server, whose answer decides whether the first
 * type option is shown. ResignClickListener routes taps and enforces the order shift, then date,
 * then workers, and changing an earlier choice clears the later ones. On submit, photos are
 * uploaded first and the request is then sent with the returned attachments.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ComplaintRequest
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.ResignJudge
import com.jalrevio.erp.engineer.entity.ResignReason
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.entity.WorkerResign
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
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
 * 补签
 *
 */
class ResignFragment : BaseFragment() {
    /**
     * Read from the arguments in onLazyInitView; a missing value becomes an empty string instead
     * of failing.
     */
    lateinit var projectId: String
    /**
     * Assigned only when the reason request returns a non-empty list; reading it earlier would
     * throw, which the empty check on reasonNames before opening the dialog prevents.
     */
    lateinit var reasonList: MutableList<ResignReason>
    /**
     * Kept index-aligned with reasonList, so the position picked in the dialog indexes both lists.
     */
    val reasonNames: MutableList<String> = mutableListOf()
    /**
     * Stays null until a reason is tapped in the dialog; the submit check on the reason field's
     * text keeps it from being null when submitResign reads reasonId.
     */
    private var selectedReason: ResignReason? = null
    /**
     * Set only by the shift event (312). The date picker and worker picker are reached only after
     * validateClass finds the shift label filled, and that label is filled in the same handler, so
     * this is initialized before those paths read it.
     */
    lateinit var classSearchBase: SearchBase
    /**
     * Replaced wholesale by the worker event and cleared whenever the shift, date or type changes,
     * because a worker list is chosen for one shift, date and type.
     */
    private val selectedWorkers: MutableList<WorkerResign> = mutableListOf()

    /**
     * 补签类型
     */
    var additionalType = 0

    private val clickListener by lazy { ResignClickListener(fragment = this) }

    /**
     * Built on its first show, so the item array is copied from reasonNames at that moment; later
     * additions to reasonNames would not appear in it.
     */
    private val reasonAlertDialog: AlertDialog by lazy {
        DialogUtils.showSimpleItemsDialog(mActivity, "补签原因", reasonNames.toTypedArray()) { _, which ->
            selectedReason = reasonList[which]
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_reason).setTextViewString(reasonList[which].reasonName)
        }
    }

    /**
     * Handles taps for all form fields. Each validate helper returns true when its check fails,
     * after it has already shown a toast, so callers stop on true.
     */
    private class ResignClickListener(private val fragment: ResignFragment) : ThrottledClickListener(50) {
        /**
         * 检查班次是否选择
         */
        private fun validateClass(): Boolean {
            if (TextUtils.isEmpty(fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_class).textViewString)) {
                ToastUtil.toastBottom("请先选择班次选择")
                return true
            }

            return false
        }

        /**
         * Checks the shift first, so a missing shift is reported before a missing date.
         */
        private fun validateDate(): Boolean {
            if (validateClass()) return true
            if (TextUtils.isEmpty(fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).textViewString)) {
                ToastUtil.toastBottom("请先选择补签日期")
                return true
            }
            return false
        }

        override fun onThrottledClick(v: View) {
            when (v.id) {
                // 补签原因
                R.id.cec_resign_reason -> {
                    // Taps are ignored until the reasons have loaded, which also stops the lazy
                    // dialog from being built with an empty item list.
                    if (fragment.reasonNames.isEmpty()) return
                    if (!fragment.reasonAlertDialog.isShowing)
                        fragment.reasonAlertDialog.show()
                }
                // 班次选择
                R.id.cec_resign_class -> {
                    // The search fragment sends the picked shift back as event 312, which fills
                    // the shift label and resets the later fields.
                    val searchBundle = Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", fragment.projectId)
                        putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RESIGN)
                    }
                    fragment.startInParent(SearchRecyclerviewFragment.newInstance(searchBundle))
                }
                // 选择补签日期
                R.id.cec_resign_date -> {
                    // The date picker reads its bounds from classSearchBase, so a shift is
                    // required before it opens.
                    if (validateClass()) return
                    fragment.showDatePicker()
                }
                // 选择补签工人
                R.id.cec_worker_list -> {
                    // Worker selection needs both shift and date, since the bundle carries the
                    // shift id, the sign date and additionalType. The current selection is passed
                    // along as well, and the chosen list returns as event 310.
                    if (validateDate()) return
                    val bundle = Bundle().apply {
                        putString("ENGINEER_PROJECT_ID", fragment.projectId)
                        putString("ATTENDANCE_CLASS_ID", fragment.classSearchBase.id)
                        putInt("ATTEDNACE_APPEAL_TYPE", 1)
                        putInt("ATTEDANCE_ADDITIONAL_TYPE", fragment.additionalType)
                        putString("ATTEDANCE_SIGN_DATE", fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).textViewString)
                        putParcelableArrayList("SELECT_WORKER_LIST", fragment.selectedWorkers as ArrayList<WorkerResign>)
                    }
                    fragment.startInParent(WorkerSelectFragment.newInstance(bundle))
                }
                // 提交补签
                R.id.sb_resign_submit -> {
                    // The checks run in order and the first failing one shows its toast and stops.
                    // For example, with a reason set but no shift, validateDate reports the
                    // missing shift before the worker or photo checks run.
                    val checkResult = with(fragment.requireView()) {
                        // 补签原因
                        when {
                            TextUtils.isEmpty(findViewById<CustomEditTextClearView>(R.id.cec_resign_reason).textViewString) -> {
                                ToastUtil.toastBottom("请选择补签原因")
                                true
                            }
                            // 是否选择补签日期
                            validateDate() -> {
                                true
                            }
                            // 是否选择补签工人
                            TextUtils.isEmpty(findViewById<CustomEditTextClearView>(R.id.cec_worker_list).textViewString) -> {
                                ToastUtil.toastBottom("请选择补签的工人")
                                true
                            }
                            // 是否选择了照片
                            findViewById<PictureSelectRecyclerView>(R.id.psv_upload_picture).getMediaList().isEmpty() -> {
                                ToastUtil.toastBottom("请上传照片")
                                true
                            }
                            else -> false
                        }
                    }
                    // 检查结果不通过，直接返回
                    if (checkResult) return
                    // 提交补签
                    UploadHelper.Builder(fragment.currentFragment)
                        .setType(0)
                        .setAttachmentCallback { list -> fragment.submitResign(list) }
                        .build()
                        .compressAndUpload(fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_upload_picture).getMediaList())
                }
                else -> {
                }
            }
        }
    }

    /**
     * Assembles the request from the current field values and the uploaded attachments, with type
     * fixed at 1 and the memo trimmed. When the response code is "0", the page is closed and
     * PhoneUtil.notifyChanged is called.
     */
    private fun submitResign(list: List<Attachment>) {
        val requestData = ComplaintRequest(
            reasonId = selectedReason?.reasonId,
            projectId = projectId,
            type = 1,
            classId = classSearchBase.id,
            signDate = requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).textViewString,
            workers = selectedWorkers,
            attachmentsInfo = list,
            memo = requireView().findViewById<EditText>(R.id.et_complaint_memo).editableText.toString().trim()
        )
        ApiRequest.saveAdditionalLeave(mActivity, GsonUtil.toJson(requestData), object : JsonCallback<ObjectDataBase<Any?>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                if (response?.body()?.code == "0") {
                    mActivity.onBackPressed()
                    PhoneUtil.notifyChanged()
                }
                // Runs for both the success and the failure code, so the server's message is shown
                // either way.
                ToastUtil.toastBottom(response?.body()?.message)
            }

            override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    /**
     * Reads the project id, applies the default type state, attaches the shared click listener to
     * every field and the submit button, and starts loading the reasons.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        projectId = arguments?.getString("ENGINEER_PROJECT_ID").orEmpty()
        initTypeSelector()
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_reason).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_class).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_resign_submit).setOnClickListener(clickListener)
        // Type changes go through onTypeSelected, which updates additionalType and drops workers
        // chosen for the old type.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_resign_type).setButtonSelectListener { position -> onTypeSelected(position) }

        // The picture grid is set up with maxSize 9, and its media list is what the submit check
        // and the upload both read.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_upload_picture).initView(baseFragment = this, maxSize = 9)

        // Without reasons the form can't be submitted, so an error, an empty body or an empty list
        // closes the page.
        ApiRequest.getNoticeList(this, object : JsonCallback<ListDataBase<ResignReason>>(mActivity) {
            override fun onError(response: Response<ListDataBase<ResignReason>>?) {
                super.onError(response)
                ToastUtil.toastBottom("获取补签原因失败，退出页面")
                mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ListDataBase<ResignReason>>?) {
                val result = response?.body()
                if (result == null || result.content.isNullOrEmpty()) {
                    ToastUtil.toastBottom("获取补签原因为空，退出页面")
                    mActivity.onBackPressed()
                    return
                }
                reasonList = result.content
                reasonList.forEach {
                    reasonNames.add(it.reasonName)
                }
            }
        })
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // 接收班次选择的数据
            312 -> {
                // A new shift invalidates the date, the workers and the type choice, so all three
                // are reset here.
                classSearchBase = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_class).setTextViewString(classSearchBase.name)
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).setTextViewString("")
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).setTextViewString("")
                selectedWorkers.clear()
                initTypeSelector()
            }
            // 接收补签工人列表
            310 -> {
                // An empty list clears the label text as well as selectedWorkers.
                val list = event.date as MutableList<WorkerResign>
                selectedWorkers.clear()
                selectedWorkers.addAll(list)
                // 判断选择的工人
                if (selectedWorkers.size == 1) {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).setTextViewString(selectedWorkers[0].name)
                } else if (selectedWorkers.size >= 2) {
                    // For example, three workers whose first is named A show as "A等3人".
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).setTextViewString("${selectedWorkers[0].name}等${selectedWorkers.size}人")
                } else {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).setTextViewString("")
                }
            }
        }
    }

    /**
     * Hides the first type option and selects position 1. This is the default state, used whenever
     * the server does not report additionalType 1.
     */
    private fun initTypeSelector() {
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_resign_type).getChildAt(0).visibility = View.GONE
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_resign_type).setPositionSelect(1)
    }

    /**
     * For example, position 0 gives 1 and position 1 gives 2. Workers are cleared because they
     * were chosen for the previous type.
     */
    private fun onTypeSelected(position: Int) {
        additionalType = position + 1
        if (selectedWorkers.isNotEmpty()) {
            selectedWorkers.clear()
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).setTextViewString("")
        }
    }

    /**
     * 校验补签日期
     */
    private fun checkSignDate(resignDate: String) {
        // On a request error or a code other than "0", the date is cleared so the user has to pick
        // one again before choosing workers.
        ApiRequest.judgeAdditionalDate(
                mActivity,
                projectId,
                resignDate,
                null,
                1,
                object : JsonCallback<ObjectDataBase<ResignJudge>>(mActivity) {
                    override fun onError(response: Response<ObjectDataBase<ResignJudge>>?) {
                        super.onError(response)
                        ToastUtil.toastBottom(response?.exception?.message)
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).setTextViewString("")
                    }

                    override fun onSuccess(response: Response<ObjectDataBase<ResignJudge>>?) {
                        val result = response?.body()
                        // API返回成功
                        if (result != null && result.code == "0") {
                            // 解析数据
                            val judgeResult = result.data
                            // Only when the server reports additionalType 1 is the first option
                            // revealed and selected; any other value restores the default state.
                            if (judgeResult.additionalType == 1) {
                                requireView().findViewById<SingleSelectLayout>(R.id.ssl_resign_type).getChildAt(0).visibility = View.VISIBLE
                                requireView().findViewById<SingleSelectLayout>(R.id.ssl_resign_type).setPositionSelect(0)
                            } else {
                                initTypeSelector()
                            }
                        } else {
                            ToastUtil.toastBottom(result?.message)
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).setTextViewString("")
                            initTypeSelector()
                        }
                    }

                }
        )
    }

    /**
     * The picker's zero-based month is passed to DateUtil.formatYmd unchanged. Workers are cleared
     * because they were chosen for the old date, and the new date is then checked with the server.
     */
    private fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val dateStr = DateUtil.formatYmd(year, monthOfYear, dayOfMonth)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_resign_date).setTextViewString(dateStr)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_worker_list).setTextViewString("")
        selectedWorkers.clear()
        checkSignDate(resignDate = dateStr)
    }

    /**
     * 日期选择器
     */
    fun showDatePicker() {
        // The dialog opens on the current date.
        val instance = Calendar.getInstance()
        val mDialog = DatePickerDialog(
                mActivity,
                R.style.AlertDialogStyle,
                DatePickerDialog.OnDateSetListener { view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    onDateSet(view, year, monthOfYear, dayOfMonth)
                },
                instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH)
        )
        // The shift's extraOne and extraTwo are parsed as the earliest and latest selectable
        // dates.
        val beginDate: String = classSearchBase.extraOne
        val endDate: String = classSearchBase.extraTwo
        mDialog.datePicker.minDate = DateUtil.parseDateTimeMillis(beginDate)
        mDialog.datePicker.maxDate = DateUtil.parseDateTimeMillis(endDate)
        mDialog.show()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_resign
    }

    /**
     * Turns on event delivery, so the shift (312) and worker (310) results reach onEventReceived.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    companion object Factory {
        /**
         * The bundle becomes the fragment's arguments and is expected to carry
         * ENGINEER_PROJECT_ID.
         */
        fun newInstance(bundle: Bundle?): ResignFragment {
            val resignFragment = ResignFragment()
            resignFragment.arguments = bundle
            return resignFragment
        }
    }
}
