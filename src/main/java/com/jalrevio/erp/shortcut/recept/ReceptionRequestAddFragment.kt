/*
 * Collects a reception request from a form, checks it field by field and posts it as one JSON
 * body. Fixed fields sit in the main layout. The visit, discussion, meal and fee sections sit in
 * view stubs that are inflated the first time their switch is turned on, and after that they are
 * only shown or hidden. Tag choices, the visiting unit, the fee owner and the accompanying leaders
 * arrive through tag-layout callbacks and bus events, and are kept in fields until submission. Tag
 * options are loaded when the enter animation ends, so a section reads whatever options are
 * present at the moment it is inflated.
 */
package com.jalrevio.erp.shortcut.recept

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ReceiptApplyPost
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean
import com.jalrevio.erp.shortcut.subsidy.fragment.MultiSelectPeopleFragment
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.utils.setupClueTagLayout
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 接待申请
 */
class ReceptionRequestAddFragment : BaseFragment() {

    // UI组件
    private lateinit var viewStubVisit: LinearLayout
    /**
     * Assigned only when the matching stub is inflated. Reading one before its switch has first
     * been turned on throws UninitializedPropertyAccessException. The fee section is shared by the
     * discussion and meal switches.
     */
    private lateinit var viewStubDiscuss: LinearLayout
    private lateinit var viewStubMeal: LinearLayout
    private lateinit var viewStubFee: LinearLayout

    // 数据模型
    private var discussOptions: List<ClueTagNet>? = null
    /**
     * Options fetched from the server in onEnterAnimationEnd, or null until that finishes. Each
     * one is handed to its tag layout when its section is inflated.
     */
    private var visitOptions: List<ClueTagNet>? = null
    private var mealPlaceOptions: List<ClueTagNet>? = null
    /**
     * Current tag selections, replaced whenever a tag layout reports a change. Submission requires
     * them to be non-empty only for the sections that are switched on.
     */
    private var discussPlaces: List<ClueTagNet>? = null
    private var visitPlaces: List<ClueTagNet>? = null
    private var mealPlaces: List<ClueTagNet>? = null
    private var mealTimes: List<ClueTagNet>? = null

    // 接待单位SearchBaseid
    private var unitId: String? = null

    // 费用归属id
    private var feeBelongId: String? = null
    /**
     * Id of the chosen fee subject tag, or -1 while none is chosen. It decides which search screen
     * the fee-belong field opens, and it is sent as costType.
     */
    private var feeSubjectType = -1

    // 我司领导
    val accompanyPeople = mutableListOf<PeopleBean>()

    // 日期
    private val datePicker: DatePickerDialog by lazy {
        // Created on first use with today's date as the start, then reused, so later openings go
        // through the same dialog instance.
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            _mActivity,
            R.style.MyDatePickTheme,
            this::onDateSet,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
    }

    // 时间
    private val timePicker: TimePickerDialog by lazy {
        // One 24-hour picker serves two fields. timePickTarget is set before it is shown so
        // onTimeSet knows which field gets the result.
        val calendar = Calendar.getInstance()
        TimePickerDialog(
            _mActivity,
            this::onTimeSet,
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            true
        )
    }

    // 1: 来访时间, 2: 座谈时间
    var timePickTarget = -1

    /**
     * Routes every click on this screen by view id. The constructor argument 100 is the throttle
     * passed to the base listener, and clicks within it are dropped.
     */
    private val clickHandler = object : ThrottledClickListener(100) {
        override fun onThrottledClick(v: View) {
            // Runs before any action, so the keyboard does not stay over a dialog or a newly
            // pushed screen.
            hideSoftInput()
            when (v.id) {
                R.id.img_left_back -> _mActivity.onBackPressed()
                R.id.cec_receipt_date -> if (!datePicker.isShowing) datePicker.show()
                R.id.cec_receipt_time -> {
                    // Marks the visit-time field as the target of the shared time picker.
                    timePickTarget = 1
                    if (!timePicker.isShowing) timePicker.show()
                }
                R.id.cec_receipt_unit -> {
                    // The chosen unit comes back as a bus event with code 403, handled in
                    // onEventReceived.
                    val bundle = buildSearchBundle("来访单位", "请输入来访单位", 25)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
                R.id.cec_receipt_accompany_leaders -> {
                    val bundle = Bundle()
                    // Passes the current leader list to the multi-select screen so it can show
                    // what is already chosen. The new selection returns as event 323.
                    bundle.putParcelableArrayList(
                        "JOURNEY_PEOPLE_BEAN_LIST",
                        ArrayList<Parcelable>().apply {
                            addAll(accompanyPeople)
                        }
                    )
                    start(MultiSelectPeopleFragment.newInstance(bundle))
                }
                // Nothing is sent unless every check in validDataThenSubmit passes.
                R.id.sb_receipt_submit -> validDataThenSubmit()
                R.id.tv_right_label -> start(ReceptionRequestListFragment.newInstance())
                // Discuss
                // Time
                R.id.cec_receipt_discuss_time -> {
                    // Marks the discussion-time field, which lives inside the discussion stub, as
                    // the target of the shared time picker.
                    timePickTarget = 2
                    if (!timePicker.isShowing) timePicker.show()
                }
                // Fee
                // belong
                R.id.cec_receipt_fee_belong -> {
                    // Picks the search type from the fee subject tag id: 0 department, 1 marketing
                    // project, 2 engineering project, 3 design project. Any other value, including
                    // the initial -1, only shows a toast.
                    when (feeSubjectType) {
                        0 -> {
                            val bundle = buildSearchBundle(
                                "部门选择",
                                "请输入部门名称或公司名称",
                                ConstForEngineer.RECYCLER_SEARCH_COMPANY_FLAT_ORG
                            )
                            start(SearchRecyclerviewFragment.newInstance(bundle))
                        }
                        1 -> {
                            val bundle = buildSearchBundle(
                                "项目选择",
                                "请输入商机编号、业务范围或项目名称",
                                ConstForEngineer.RECYCLER_SEARCH_MARKET_FEE
                            )
                            start(SearchRecyclerviewFragment.newInstance(bundle))
                        }
                        2 -> {
                            val bundle = buildSearchBundle(
                                "项目选择",
                                "请输入项目编号或项目名称",
                                ConstForEngineer.RECYCLER_SEARCH_CONSTRUCT_FEE
                            )
                            start(SearchRecyclerviewFragment.newInstance(bundle))
                        }
                        3 -> {
                            val bundle = buildSearchBundle(
                                "项目选择",
                                "请输入项目编号或项目名称",
                                ConstForEngineer.RECYCLER_SEARCH_DESIGN_FEE
                            )
                            start(SearchRecyclerviewFragment.newInstance(bundle))
                        }
                        else -> {
                            ToastUtil.toastBottom("请选择费用主体")
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun onDateSet(picker: DatePicker, year: Int, month: Int, day: Int) {
        // Formats the picked year, month and day with DateUtil and puts the text in the visit-date
        // field. Submission reads that text back.
        val date = DateUtil.formatYmd(year, month, day)
        requireView()
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_date)
            .setTextViewString(date)
    }

    private fun onTimeSet(picker: TimePicker, hour: Int, minute: Int) {
        val time = DateUtil.formatHourMinute(hour, minute)
        // Target 1 writes to the visit-time field in the main layout. Target 2 writes to the
        // discussion-time field inside the discussion stub. Any other value drops the result.
        if (timePickTarget == 1) {
            requireView()
                .findViewById<CustomEditTextClearView>(R.id.cec_receipt_time)
                .setTextViewString(time)
        } else if (timePickTarget == 2) {
            viewStubDiscuss
                .findViewById<CustomEditTextClearView>(R.id.cec_receipt_discuss_time)
                .setTextViewString(time)
        }
    }

    /**
     * One listener for all three section switches, so onSwitchChanged tells them apart by view id.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onSwitchChanged(buttonView, isChecked)
    }

    /**
     * Shows or hides the optional sections. Once a ViewStub is inflated it is replaced in the
     * hierarchy and findViewById returns null for it. A non-null stub therefore means the first
     * time on: inflate it and wire its views. A null stub means the section exists and only needs
     * to be made visible.
     */
    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.switch_is_visit -> {
                if (isChecked) {
                    val stub = requireView().findViewById<ViewStub>(R.id.view_stub_receipt_visit_extend)
                    if (stub != null) {
                        viewStubVisit = stub.inflate() as LinearLayout
                        initVisitViews()
                    } else {
                        viewStubVisit.visibility = View.VISIBLE
                    }
                } else {
                    viewStubVisit.visibility = View.GONE
                }
            }
            R.id.switch_is_discuss -> {
                if (isChecked) {
                    // Turning the discussion section on also brings up the fee section, because a
                    // discussion needs a fee subject and fee owner.
                    var stub = requireView().findViewById<ViewStub>(R.id.view_stub_receipt_discuss_extend)
                    stub?.let {
                        viewStubDiscuss = stub.inflate() as LinearLayout
                        initDiscussViews()
                    } ?: let {
                        viewStubDiscuss.visibility = View.VISIBLE
                    }
                    // The same stub lookup reused for the shared fee section. If the meal switch
                    // already inflated it, it is null here and the fee views are just shown.
                    stub = requireView().findViewById(R.id.view_stub_receipt_fee_extend)
                    stub?.let {
                        viewStubFee = stub.inflate() as LinearLayout
                        initFeeViews()
                    } ?: let {
                        viewStubFee.visibility = View.VISIBLE
                    }
                } else {
                    viewStubDiscuss.visibility = View.GONE
                    // The fee section is hidden only when the meal switch is also off, because it
                    // serves both sections.
                    if (!requireView().findViewById<SwitchCompat>(R.id.switch_is_meal).isChecked) {
                        viewStubFee.visibility = View.GONE
                    }
                }
            }
            R.id.switch_is_meal -> {
                if (isChecked) {
                    var stub = requireView().findViewById<ViewStub>(R.id.view_stub_receipt_meal_extend)
                    stub?.let {
                        viewStubMeal = stub.inflate() as LinearLayout
                        initMealViews()
                    } ?: let {
                        viewStubMeal.visibility = View.VISIBLE
                    }
                    // Same shared fee-section logic as in the discussion branch. Whichever switch
                    // is turned on first inflates it.
                    stub = requireView().findViewById(R.id.view_stub_receipt_fee_extend)
                    stub?.let {
                        viewStubFee = stub.inflate() as LinearLayout
                        initFeeViews()
                    } ?: let {
                        viewStubFee.visibility = View.VISIBLE
                    }
                } else {
                    viewStubMeal.visibility = View.GONE
                    // Keeps the fee section visible while the discussion switch is still on.
                    if (!requireView().findViewById<SwitchCompat>(R.id.switch_is_discuss).isChecked) {
                        viewStubFee.visibility = View.GONE
                    }
                }
            }
            else -> {}
        }
    }

    private fun initDiscussViews() {
        // Builds the place tags from discussOptions as they are at inflation time. Each change
        // replaces discussPlaces with the current selection.
        viewStubDiscuss.findViewById<TagFlowLayout>(R.id.tf_receipt_discuss)
            .setupClueTagLayout(
                _mActivity,
                discussOptions
            ) {
                discussPlaces = it
            }
        viewStubDiscuss.findViewById<CustomEditTextClearView>(R.id.cec_receipt_discuss_time)
            .setOnClickListener(clickHandler)
        // Limits the discussion head count to a numeric keyboard. Submission still only checks
        // that it is not blank.
        viewStubDiscuss
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_discuss_person_total)
            .editText.inputType = InputType.TYPE_CLASS_NUMBER
    }

    private fun initFeeViews() {
        // Fee subject tags come from the fixed feeSubjectOptions list. The callback takes the
        // first selected item's id as feeSubjectType.
        viewStubFee.findViewById<TagFlowLayout>(R.id.tf_receipt_fee_main)
            .setupClueTagLayout(
                _mActivity,
                feeSubjectOptions
            ) {
                feeSubjectType = it[0].id
                // Changing the subject clears the fee-owner text and id. An owner picked under one
                // subject does not belong to another, and the cleared id makes submission ask for
                // it again.
                viewStubFee.findViewById<CustomEditTextClearView>(R.id.cec_receipt_fee_belong)
                    .setTextViewString(null)
                feeBelongId = null
            }
        viewStubFee
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_fee_belong)
            .setOnClickListener(clickHandler)
    }

    private fun initMealViews() {
        // Meal-time tags use the fixed lunch/dinner list. Meal-place tags use the options loaded
        // from the server.
        viewStubMeal.findViewById<TagFlowLayout>(R.id.tf_receipt_meal_time)
            .setupClueTagLayout(
                _mActivity,
                mealTimeOptions
            ) {
                mealTimes = it
            }
        viewStubMeal.findViewById<TagFlowLayout>(R.id.tf_receipt_meal_place)
            .setupClueTagLayout(
                _mActivity,
                mealPlaceOptions
            ) {
                mealPlaces = it
            }
        viewStubMeal
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_meal_person_total)
            .editText.inputType = InputType.TYPE_CLASS_NUMBER
    }

    private fun initVisitViews() {
        // The visit section only has a place tag layout. Its remark memo is read directly at
        // submission time.
        viewStubVisit.findViewById<TagFlowLayout>(R.id.tf_receipt_visit)
            .setupClueTagLayout(_mActivity, visitOptions) {
                visitPlaces = it
            }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast naming it. The
     * main form is checked first, then the visit, discussion and meal sections when their switches
     * are on. The fee subject and owner are checked when discussion or meal is on. Only after
     * every check passes does it build a ReceiptApplyPost and post it off the main thread.
     */
    private fun validDataThenSubmit() {
        val visitDate = requireView()
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_date)
            .getTextViewString()
        if (visitDate.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择来访日期")
            return
        }
        val visitTime = requireView()
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_time)
            .getTextViewString()
        if (visitTime.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择来访时间")
            return
        }
        if (unitId.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择来访单位")
            return
        }
        val receiptPersonTotal = requireView()
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_person_total)
            .getText()
        if (receiptPersonTotal.isNullOrBlank()) {
            ToastUtil.toastBottom("请输入来访人数")
            return
        }
        // Non-numeric text and counts above 999 give the same toast. For example, "1000" parses to
        // 1000 and is rejected, while "999" passes.
        val total = receiptPersonTotal.toString().toIntOrNull()
        if (total == null || total > 999) {
            ToastUtil.toastBottom("来访人数不能超过999")
            return
        }
        val receiptPersonName = requireView()
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_person_name)
            .getText()
        if (receiptPersonName.isNullOrBlank()) {
            ToastUtil.toastBottom("请输入来访人姓名")
            return
        }
        val receiptPersonPosition = requireView()
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_person_position)
            .getText()
        if (receiptPersonPosition.isNullOrBlank()) {
            ToastUtil.toastBottom("请输入来访人职务")
            return
        }
        val receiptPersonPhone = requireView()
            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_person_phone)
            .getText()
        if (receiptPersonPhone.isNullOrBlank()) {
            ToastUtil.toastBottom("请输入来访人电话")
            return
        }
        receiptPersonPhone.toString().let {
            // Accepts only 11 characters starting with "1". A 10-character number, or one starting
            // with "0", is rejected.
            if (!(it.startsWith("1") && it.length == 11)) {
                ToastUtil.toastBottom("请输入正确的电话号码")
                return
            }
        }
        if (accompanyPeople.isEmpty()) {
            ToastUtil.toastBottom("请选择我司陪同领导！")
            return
        }
        val receiptReason = requireView()
            .findViewById<CustomMemoLayout>(R.id.cml_receipt_reason)
            .memoContent
        if (receiptReason.isNullOrBlank()) {
            ToastUtil.toastBottom("请输入来司事由")
            return
        }
        // The switch states are read once here and then reused in the coroutine, so the sent flags
        // match what was validated.
        val isVisitChecked = requireView().findViewById<SwitchCompat>(R.id.switch_is_visit).isChecked
        if (isVisitChecked) {
            if (visitPlaces.isNullOrEmpty()) {
                ToastUtil.toastBottom("请选择参观地点")
                return
            }
        }
        // Defaults stay empty when the discussion switch is off. The request builder only reads
        // them when it is on.
        var discussValidTime = ""
        var discussPersonTotal: CharSequence = ""
        val isDiscussChecked = requireView().findViewById<SwitchCompat>(R.id.switch_is_discuss).isChecked
        if (isDiscussChecked) {
            // Reading from viewStubDiscuss is valid here because the switch being on means the
            // stub was inflated.
            discussValidTime = viewStubDiscuss
                .findViewById<CustomEditTextClearView>(R.id.cec_receipt_discuss_time)
                .getTextViewString()
            if (discussValidTime.isBlank()) {
                ToastUtil.toastBottom("请选择座谈时间")
                return
            }
            discussPersonTotal = viewStubDiscuss
                .findViewById<CustomEditTextClearView>(R.id.cec_receipt_discuss_person_total)
                .getText()
            if (discussPersonTotal.isBlank()) {
                ToastUtil.toastBottom("请输入参观人数")
                return
            }
            if (discussPlaces.isNullOrEmpty()) {
                ToastUtil.toastBottom("请选择座谈地点")
                return
            }
        }
        // Meal time is checked through the mealTimes tag selection, not a picker. The head count
        // and place follow the same blank and empty rules as the discussion section.
        var mealPersonTotal: CharSequence = ""
        val isMealChecked = requireView().findViewById<SwitchCompat>(R.id.switch_is_meal).isChecked
        if (isMealChecked) {
            if (mealTimes.isNullOrEmpty()) {
                ToastUtil.toastBottom("请选择用餐时间")
                return
            }
            mealPersonTotal = viewStubMeal
                .findViewById<CustomEditTextClearView>(R.id.cec_receipt_meal_person_total)
                .getText()
            if (mealPersonTotal.isBlank()) {
                ToastUtil.toastBottom("请输入用餐人数")
                return
            }
            if (mealPlaces.isNullOrEmpty()) {
                ToastUtil.toastBottom("请选择用餐地点")
                return
            }
        }
        // The fee checks apply when either section needing the fee section is on. -1 means no
        // subject tag has been selected yet.
        if (isDiscussChecked || isMealChecked) {
            if (feeSubjectType == -1) {
                ToastUtil.toastBottom("请选择费用主体")
                return
            }
            if (feeBelongId.isNullOrBlank()) {
                ToastUtil.toastBottom("请选择费用所属")
                return
            }
        }
        // 提交
        lifecycleScope.launch {
            // The loading indicator is shown on the main thread before the request body is built
            // and sent on the IO dispatcher.
            showLoading()
            val result = withContext(Dispatchers.IO) {
                // Sent as isVisited: 1 when the come-to-company switch is on, otherwise 0.
                var isComeCompany = 0 // 是否来司
                if (requireView().findViewById<SwitchCompat>(R.id.switch_is_came_company).isChecked) {
                    isComeCompany = 1
                }

                // 我司陪同领导
                val accompanyPersonIds = if (accompanyPeople.isNotEmpty()) {
                    // A leader without a userId is sent as an empty string, so the list keeps one
                    // entry per chosen person.
                    accompanyPeople.map { it.userId ?: "" }
                } else {
                    null
                }

                // 是否参观
                var isVisitInt = 0
                var visitRequire: String? = null
                var visitPlacesId: List<Int>? = null
                if (isVisitChecked) {
                    isVisitInt = 1
                    visitRequire = viewStubVisit
                        .findViewById<CustomMemoLayout>(R.id.cml_receipt_visit_memo)
                        .memoContent
                    // Each section's values stay null and its flag stays 0 when its switch is off.
                    // The request then carries only the sections the user enabled.
                    visitPlacesId = visitPlaces?.map { it.id } ?: emptyList()
                }
                // 是否座谈
                var isDiscussInt = 0
                var discussTimeTotal: String? = null
                var discussTotal: String? = null
                var discussPlacesId: List<Int>? = null
                var discussRequire: String? = null
                if (isDiscussChecked) {
                    isDiscussInt = 1
                    // Combines the visit-date text and the discussion time with one space, so the
                    // discussion is sent as falling on the visit day.
                    discussTimeTotal = "$visitDate $discussValidTime"
                    discussTotal = discussPersonTotal.toString()
                    discussPlacesId = discussPlaces?.map { it.id } ?: emptyList()
                    discussRequire = viewStubDiscuss.findViewById<CustomMemoLayout>(R.id.cml_receipt_discuss_memo)
                        .memoContent
                }
                // 是否用餐
                var isMealInt = 0
                var mealTimesId: String? = null
                var mealTotal: String? = null
                var mealPlacesId: List<Int>? = null
                var isMealReadyDriverInt = 0
                var mealRequire: String? = null
                // costType is the fee subject whenever discussion or meal is on, and null
                // otherwise. The meal branch sets the same value again.
                var mealFeeTypeInt: Int? = if (isDiscussChecked || isMealChecked) feeSubjectType else null
                if (isMealChecked) {
                    isMealInt = 1
                    // Joins the selected meal-time ids with a comma. One tag with id 2 gives "2",
                    // and both tags give "1,2" (or "2,1", in the order the layout reports them).
                    // An empty selection, or a size other than 1 or 2, gives null.
                    mealTimesId = if (mealTimes?.isNotEmpty() == true) {
                        when (mealTimes?.size) {
                            1 -> {
                                mealTimes!![0].id.toString()
                            }
                            2 -> {
                                mealTimes!![0].id.toString() + "," + mealTimes!![1].id.toString()
                            }
                            else -> {
                                null
                            }
                        }
                    } else {
                        null
                    }
                    mealTotal = mealPersonTotal.toString()
                    mealPlacesId = mealPlaces?.map { it.id } ?: emptyList()
                    if (viewStubMeal.findViewById<SwitchCompat>(R.id.switch_is_ready_driver).isChecked) {
                        isMealReadyDriverInt = 1
                    }
                    mealRequire = viewStubMeal.findViewById<CustomMemoLayout>(R.id.cml_receipt_meal_memo)
                        .memoContent
                    mealFeeTypeInt = feeSubjectType
                }

                // Mostly one-to-one with the form. Visit date and time are joined with a space.
                // Place-id lists are copied into mutable lists. The seat-card and welcome-card
                // memos are read here with no check.
                val receipt = ReceiptApplyPost(
                    visitDate = "$visitDate $visitTime",
                    crmId = unitId,
                    visitNum = receiptPersonTotal.toString(),
                    visitorName = receiptPersonName.toString(),
                    visitorPosition = receiptPersonPosition.toString(),
                    visitorPhone = receiptPersonPhone.toString(),
                    isVisited = isComeCompany,
                    leaderIds = accompanyPersonIds?.toMutableList(),
                    visitReason = receiptReason,
                    isView = isVisitInt,
                    visitAddress = visitPlacesId?.toMutableList(),
                    viewRemark = visitRequire,
                    isForum = isDiscussInt,
                    forumDate = discussTimeTotal,
                    forumNum = discussTotal,
                    forumAddress = discussPlacesId?.toMutableList(),
                    forumMark = discussRequire,
                    isMeal = isMealInt,
                    mealDate = mealTimesId,
                    mealNum = mealTotal,
                    mealAddress = mealPlacesId?.toMutableList(),
                    isDriverMeal = isMealReadyDriverInt,
                    mealRemark = mealRequire,
                    costType = mealFeeTypeInt,
                    costBelong = feeBelongId,
                    placeCard = requireView().findViewById<CustomMemoLayout>(R.id.cml_receipt_seat_card).memoContent,
                    welcomeCard = requireView().findViewById<CustomMemoLayout>(R.id.cml_receipt_welcome_card).memoContent
                )

                // The body is serialised with GsonUtil before the call. The coroutine resumes on
                // the main thread with the result.
                return@withContext ApiRequests.submitReceiptApply(mFragment, GsonUtil.toJson(receipt))
            }
            dismissLoadingDialog()
            // Only code "200" leaves the screen. The server message is shown as a toast either
            // way, so failures show their reason as well.
            if (result.code == "200") {
                _mActivity.onBackPressed()
            }
            ToastUtil.toastBottom(result.message)
        }


    }

    /**
     * Opts this fragment into the event bus, which is how search and people-selection results
     * reach onEventReceived.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reception_apply
    }

    /**
     * Left empty. All view wiring happens in onEnterAnimationEnd.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Wires the main-form listeners and input types, then loads tag options. Before this runs, no
     * field or switch responds.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_center_title).text =
            getString(R.string.reception_time)
        requireView().findViewById<TextView>(R.id.tv_right_label).text =
            getString(R.string.contract_detail_history)
        requireView().findViewById<ImageView>(R.id.img_left_back)
            .setOnClickListener(clickHandler)
        requireView().findViewById<TextView>(R.id.tv_right_label)
            .setTextColor(
                ContextCompat.getColor(
                    _mActivity,
                    R.color.color_consistent
                )
            )
        requireView().findViewById<TextView>(R.id.tv_right_label)
            .setOnClickListener(clickHandler)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_receipt_date)
            .setOnClickListener(clickHandler)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_receipt_time)
            .setOnClickListener(clickHandler)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_receipt_unit)
            .setOnClickListener(clickHandler)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_receipt_accompany_leaders)
            .setOnClickListener(clickHandler)
        requireView().findViewById<ShapeButton>(R.id.sb_receipt_submit)
            .setOnClickListener(clickHandler)
        requireView().findViewById<SwitchCompat>(R.id.switch_is_visit)
            .setOnCheckedChangeListener(checkedListener)
        requireView().findViewById<SwitchCompat>(R.id.switch_is_discuss)
            .setOnCheckedChangeListener(checkedListener)
        requireView().findViewById<SwitchCompat>(R.id.switch_is_meal)
            .setOnCheckedChangeListener(checkedListener)
        // The visit head count gets a numeric keyboard and the phone field a phone keyboard. Input
        // is still checked in validDataThenSubmit.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_receipt_person_total)
            .editText.inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_receipt_person_phone)
            .editText.inputType = InputType.TYPE_CLASS_PHONE
        // Loads the three tag-option lists in parallel with async on the IO dispatcher. The
        // loading indicator is dismissed after all three have been awaited.
        lifecycleScope.launch {
            showLoading()
            withContext(Dispatchers.IO) {
                // The string arguments are server-side tag group keys, passed as they stand. The
                // results are matched to discussion, visit and meal places by position.
                val discussDeffer = async {
                    ApiRequests.getClueTags(
                        _mActivity,
                        "18850"
                    )
                }
                val visitDeffer = async {
                    ApiRequests.getClueTags(_mActivity, "18849")
                }
                val mealDeffer = async {
                    ApiRequests.getClueTags(
                        _mActivity,
                        "18848"
                    )
                }
                val discuss = discussDeffer.await()
                val visit = visitDeffer.await()
                val meal = mealDeffer.await()
                // Written once all three requests finish. A section inflated before this point was
                // built with null options, because its init method reads the field only when the
                // stub is inflated.
                discussOptions = discuss.content
                visitOptions = visit.content
                mealPlaceOptions = meal.content
            }
            dismissLoadingDialog()
        }
    }

    override fun onEventReceived(event: Event<*>) {
        // Events can arrive while the fragment is detached. requireView would throw then, so they
        // are ignored.
        if (!isAdded) {
            return
        }
        when (event.code) {
            403 -> {
                // 来访单位
                val searchBase = event.date as SearchBase
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_receipt_unit)
                    .setTextViewString(searchBase.name)
                unitId = searchBase.id
            }
            // Codes 413 to 416 all fill the fee-owner field inside the fee stub. They are expected
            // only after that stub has been inflated.
            413 -> {
                // 费用所属
                val searchBase = event.date as SearchBase
                viewStubFee.findViewById<CustomEditTextClearView>(R.id.cec_receipt_fee_belong)
                    .setTextViewString(searchBase.name)
                feeBelongId = searchBase.id
            }
            // Same handling as 413: the SearchBase id is stored as the fee owner.
            414,
            415 -> {
                // 费用所属
                val searchBase = event.date as SearchBase
                viewStubFee.findViewById<CustomEditTextClearView>(R.id.cec_receipt_fee_belong)
                    .setTextViewString(searchBase.name)
                feeBelongId = searchBase.id
            }
            416 -> {
                // 费用所属
                val searchBase = event.date as SearchBase
                viewStubFee.findViewById<CustomEditTextClearView>(R.id.cec_receipt_fee_belong)
                    .setTextViewString(searchBase.name)
                // Unlike 413 to 415, the owner id for this code is taken from extraTwo, not from
                // id.
                feeBelongId = searchBase.extraTwo
            }
            323 -> {
                // 将领导列表传递过来
                val data = event.date as MutableList<*>?
                accompanyPeople.clear()
                // The field text is rewritten only when the returned list has people in it.
                if (data?.isNotEmpty() == true) {
                    for (p in data) {
                        accompanyPeople.add(p as PeopleBean)
                    }
                    // One leader shows just the name. Several show the first name in black at
                    // 15sp, followed by "等N人" in light gray at 14sp. For example, three leaders
                    // show the first person's name followed by "等3人".
                    if (accompanyPeople.size == 1) {
                        requireView()
                            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_accompany_leaders)
                            .setTextViewString("${accompanyPeople[0].name}")
                    } else {
                        val text = SpanTextBuilder.buildColoredText(
                            "${accompanyPeople[0].name}",
                            R.color.color_black,
                            ScreenUtils.spToPx(15f),
                            "等${accompanyPeople.size}人",
                            R.color.color_text_light_gray,
                            ScreenUtils.spToPx(14f)
                        )
                        requireView()
                            .findViewById<CustomEditTextClearView>(R.id.cec_receipt_accompany_leaders)
                            .textView.text = text
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Tag ids match the branches of the fee-belong click handler. They are listed as 0, 1, 3, 2,
     * so the design project tag appears before the engineering project tag.
     */
    private val feeSubjectOptions: List<ClueTagNet> by lazy {
        listOf(
            ClueTagNet(0, "部门"),
            ClueTagNet(1, "营销项目"),
            ClueTagNet(3, "设计项目"),
            ClueTagNet(2, "工程项目")
        )
    }
    /**
     * Ids 1 and 2 are the values joined into mealDate at submission.
     */
    private val mealTimeOptions: List<ClueTagNet> by lazy {
        listOf(
            ClueTagNet(1, "午餐"),
            ClueTagNet(2, "晚餐")
        )
    }

    companion object {
        /**
         * The given bundle becomes the fragment's arguments unchanged. It may be null.
         */
        fun newInstance(arg: Bundle? = null): ReceptionRequestAddFragment {
            val fragment = ReceptionRequestAddFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
