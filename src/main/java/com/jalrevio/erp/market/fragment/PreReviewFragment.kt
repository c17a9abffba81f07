/*
 * Drives a form for creating a pre-review of a market opportunity: it fills the form from the
 * opportunity's details, lets the user pick dictionary values, dates, multi-select options and
 * reviewers, then validates the form and posts it with ApiRequest.saveReview. onLazyInitView sets
 * up the inputs and listeners before it starts the dictionary loads (loadLabels) and the detail
 * and reviewer loads (loadDefaultData). Because of that order, the radio buttons checked in code
 * by applyOpportunity already write their values into reviewParams. All chosen values gather in
 * the shared reviewParams object, which submitReview completes from the text fields before
 * checking them in a fixed order. Choices made on other pages come back as bus events handled in
 * onEventReceived, which updates the reviewer rows and the court, ownership and payment-method
 * selections.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.AuditNode
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.main.fragment.MultiSimpleBeanFragment
import com.jalrevio.erp.market.adapter.AuditNodeAdapter
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.entity.SaveReviewParams
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import java.math.BigDecimal
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新增前期评审页面。
 */
class PreReviewFragment : BaseFragment() {

    /**
     * Holds the whole form state sent by submitReview. The radio listeners, the pickers,
     * applyOpportunity and onEventReceived write into it, and submitReview fills in the remaining
     * text values just before validating.
     */
    var reviewParams: SaveReviewParams = SaveReviewParams()
    /**
     * Each dictionary list is paired index by index with its names array, and both stay null until
     * loadLabels gets a "200" reply. The pickers show the names array, and the chosen position
     * `which` then reads the id from the list at the same index.
     */
    private var bidTypes: List<ClueTagNet>? = null
    private var bidTypeNames: Array<String>? = null
    private var bidRules: List<ClueTagNet>? = null
    private var bidRuleNames: Array<String>? = null
    private var bondTypes: List<ClueTagNet>? = null
    private var bondTypeNames: Array<String>? = null
    private var periodRequirements: List<ClueTagNet>? = null
    private var periodRequirementNames: Array<String>? = null
    /**
     * Current multi-select results for the court, ownership and payment-method pickers. Events
     * 438, 439 and 440 replace them, and the next opening of the picker passes them back in.
     * applyOpportunity also seeds payMethodList, but with codes only.
     */
    private var courtStatusList: MutableList<MultiSimpleBean>? = null
    private var ownershipList: MutableList<MultiSimpleBean>? = null
    private var payMethodList: MutableList<MultiSimpleBean>? = null
    /**
     * Reviewer nodes shown in rvAudit. submitReview sends one entry per node, taking the user id
     * that event 318 stored in the node's attribute2.
     */
    private var auditList: List<AuditNode> = ArrayList()
    val auditAdapter by lazy { AuditNodeAdapter(auditList) }
    /**
     * Position of the reviewer row last tapped. It stays -1 until a row is tapped, and event 318
     * writes the chosen user into that row.
     */
    private var selectedIndex = -1
    /**
     * Whether the llMore section is shown; the tvSwitch click flips it.
     */
    private var expanded: Boolean = false

    fun isExpanded(): Boolean = expanded
    fun setSelectedIndex(index: Int) { selectedIndex = index }
    fun setExpanded(expanded: Boolean) { this.expanded = expanded }

    /**
     * Read lazily from the fragment arguments on first use, so the value is null when newInstance
     * got no bundle or the key is absent. opportunityId is sent with both the detail request and
     * the save.
     */
    val opportunityId by lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }
    private val stageName by lazy { arguments?.getString("CLUE_OPPO_STAGE_NAME") }
    private val projectName by lazy { arguments?.getString("MARKET_PROJECT_NAME") }

    companion object FACTORY {
        /**
         * Attaches the given bundle as the fragment's arguments. The title-right click later
         * passes the same arguments on to ClueOppoFollowerCreateFragment.
         */
        fun newInstance(bundle: Bundle?): PreReviewFragment {
            val instance = PreReviewFragment()
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * Returns true because this fragment handles coded events in onEventReceived.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pre_review
    }

    /**
     * Left empty; all view setup happens in onLazyInitView.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // Sets the fixed page title. view!! relies on the view already existing when the lazy init
        // runs.
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "新增前期评审"

        // 金额与比例输入框：设置数字输入类型 + 小数输入监听
        val decimalEditTexts = intArrayOf(
            R.id.projectTotalPrice, R.id.predictionPrice, R.id.bondAmount,
            R.id.yfkPercent, R.id.jdkPercent, R.id.wgkPercent, R.id.sdkPercent, R.id.bxkPercent
        )
        // Each of the eight amount and percentage fields gets a decimal number keyboard and a
        // DecimalInputWatcher on its inner EditText. submitReview and applyOpportunity later
        // convert these fields' text with BigDecimal.
        for (id in decimalEditTexts) {
            val editView = view!!.findViewById<CustomEditTextClearView>(id)
            editView.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            editView.editText.addTextChangedListener(DecimalInputWatcher(editView.editText))
        }

        // 注册所有点击监听
        bindClickListeners()
        // 注册 RadioGroup 选中监听
        bindRadioListeners()

        initEmptyHook()

        // 加载字典数据
        loadLabels()
        // 加载默认数据
        loadDefaultData()
        initEmptyHook2()
    }

    /**
     * 注册所有点击监听（在 clickListener 内按 view.getId() 分支）。
     */
    private fun bindClickListeners() {
        // All thirteen views share the one throttled listener, which branches on the view id.
        view!!.findViewById<View>(R.id.iv_title_left).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.tv_title_right).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.tvSwitch).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.dbRule).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.bondType).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.startDate).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.endDate).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.ssqk).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.cqqk).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.payWays).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.zbType).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.qgqk).setOnClickListener(clickListener)
        view!!.findViewById<View>(R.id.sb_submit).setOnClickListener(clickListener)
    }

    /** 注册 RadioGroup 选中监听。 */
    private fun bindRadioListeners() {
        // Writes the checked button into reviewParams.isBidDoc. RadioGroup also fires this
        // listener when applyOpportunity checks a button in code, which is how loaded defaults
        // reach reviewParams; for example, isBidDoc "0" checks rbNo and the listener stores "0".
        view!!.findViewById<RadioGroup>(R.id.rgPlan).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbYes -> reviewParams.isBidDoc = "1"
                R.id.rbNo -> reviewParams.isBidDoc = "0"
                else -> {}
            }
        }
        // Maps the three contract buttons to contractType 1, 2 or 3; any other id leaves the value
        // unchanged.
        view!!.findViewById<RadioGroup>(R.id.rgHtType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbHtType1 -> reviewParams.contractType = 1
                R.id.rbHtType2 -> reviewParams.contractType = 2
                R.id.rbHtType3 -> reviewParams.contractType = 3
                else -> {}
            }
        }
        // Maps the two tax buttons to taxType 1 or 2; applyOpportunity checks one of them, so
        // taxType is set after the detail loads.
        view!!.findViewById<RadioGroup>(R.id.rgJsFs).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbJsFs1 -> reviewParams.taxType = 1
                R.id.rbJsFs2 -> reviewParams.taxType = 2
                else -> {}
            }
        }
    }

    /**
     * A single ThrottledClickListener instance serves every clickable view on the page, and the
     * branches below are selected by the clicked view's id.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            // Closes the keyboard first, so it is hidden before any dialog or new page opens.
            hideSoftInput()
            val id = v?.id
            if (id == R.id.iv_title_left) {
                // Posts event 437 and then goes back; a successful save in submitReview does the
                // same two steps.
                EventBusUtils.post(Event<Any>(437))
                mActivity.onBackPressed()
            } else if (id == R.id.tv_title_right) {
                // Opens the follower-create page with this fragment's own arguments and records a
                // log entry for the action.
                start(ClueOppoFollowerCreateFragment.newInstance(arguments))
                ApiRequest.saveLog(
                    ErpApp.getInstance(),
                    LogModuleBean.getLogJson("", "商机详情-新增跟进")
                )
            } else if (id == R.id.zbType) {
                // Skips the picker while the bid-type dictionary has not loaded. The chosen
                // position indexes both bidTypeNames and bidTypes, which loadLabels builds in the
                // same order.
                if (bidTypeNames != null) {
                    DialogUtils.showSimpleItemsDialog(
                        context, "招标形式", bidTypeNames!!
                    ) { _, which ->
                        view!!.findViewById<CustomEditTextClearView>(R.id.zbType).setTextAuto(bidTypeNames!![which])
                        reviewParams.bidType = bidTypes!![which].id
                    }
                }
            } else if (id == R.id.dbRule) {
                // `bidRuleNames ?: return` leaves onThrottledClick without opening a dialog while
                // the rule dictionary is null. The bond-type and period pickers use the same
                // guard.
                DialogUtils.showSimpleItemsDialog(
                    context, "定标规则", bidRuleNames ?: return
                ) { _, which ->
                    view!!.findViewById<CustomEditTextClearView>(R.id.dbRule).setTextAuto(bidRuleNames!![which])
                    reviewParams.bidRule = bidRules!![which].id
                }
            } else if (id == R.id.tvSwitch) {
                // Both lines read the old state before the flip on the next line. When collapsed
                // (false), llMore is shown and the label switches to collapse; when expanded,
                // llMore is hidden and the label returns to view-all.
                view!!.findViewById<View>(R.id.llMore).visibility = if (isExpanded()) View.GONE else View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvSwitch).text = if (isExpanded()) "查看全部信息" else "收起"
                setExpanded(!isExpanded())
            } else if (id == R.id.bondType) {
                DialogUtils.showSimpleItemsDialog(
                    context, "保证金类型", bondTypeNames ?: return
                ) { _, which ->
                    view!!.findViewById<CustomEditTextClearView>(R.id.bondType).setTextAuto(bondTypeNames!![which])
                    // Stores the id from bondTypes at the same index as the chosen name.
                    reviewParams.bidAmountType = bondTypes!![which].id
                    // When the chosen name equals the escaped constant, the amount field gets the
                    // please_input_price_null hint instead of please_input_price. submitReview
                    // compares against the same name to skip the bond amount check.
                    if ("\u65e0" == bondTypeNames!![which]) {
                        view!!.findViewById<CustomEditTextClearView>(R.id.bondAmount)
                            .setHint(this@PreReviewFragment.getResources()
                                .getString(R.string.please_input_price_null))
                    } else {
                        view!!.findViewById<CustomEditTextClearView>(R.id.bondAmount)
                            .setHint(this@PreReviewFragment.getResources()
                                .getString(R.string.please_input_price))
                    }
                }
            } else if (id == R.id.startDate) {
                DialogUtils.showDatePicker(
                    context
                ) { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val str = DateUtil.formatDate(year, monthOfYear, dayOfMonth)
                    view!!.findViewById<CustomEditTextClearView>(R.id.startDate).setTextAuto(str)
                    // Stores the formatted date. The following lines clear the end date because
                    // the end picker's minimum date is applied only when it opens, so an end date
                    // chosen earlier could fall before the new start.
                    reviewParams.csPeriodStartDate = str
                    // 开始日期变更后清空结束日期
                    view!!.findViewById<CustomEditTextClearView>(R.id.endDate).setTextAuto("")
                    reviewParams.csPeriodEndDate = ""
                }
            } else if (id == R.id.endDate) {
                // The dialog is kept in a variable so its minimum date can be set after it is
                // created.
                val datePickerDialog = DialogUtils.showDatePicker(
                    context
                ) { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val str = DateUtil.formatDate(year, monthOfYear, dayOfMonth)
                    view!!.findViewById<CustomEditTextClearView>(R.id.endDate).setTextAuto(str)
                    reviewParams.csPeriodEndDate = str
                }
                // When a start date is set, it is parsed with DateUtil.dateFormat and becomes the
                // earliest selectable end date.
                if (null != reviewParams.csPeriodStartDate) {
                    datePickerDialog.datePicker.minDate = DateUtil.dateFormat
                        .parse(reviewParams.csPeriodStartDate).time
                }
            } else if (id == R.id.qgqk) {
                DialogUtils.showSimpleItemsDialog(
                    context, "抢工情况", periodRequirementNames ?: return
                ) { _, which ->
                    view!!.findViewById<CustomEditTextClearView>(R.id.qgqk).setTextAuto(
                        periodRequirementNames!![which]
                    )
                    // Stores the id from periodRequirements at the same index as the chosen name.
                    reviewParams.periodRequirements = periodRequirements!![which].id
                }
            } else if (id == R.id.ssqk) {
                // Opens the multi-select page with type 438, passing the current choices under
                // "WORKER_LABELS" when there are any. The cast requires the stored list to be an
                // ArrayList. The selection is handled when event 438 reaches onEventReceived.
                val bundle = Bundle()
                bundle.putInt("MULTI_SELECT_TYPE", 438)
                if (!courtStatusList.isNullOrEmpty()) {
                    bundle.putParcelableArrayList(
                        "WORKER_LABELS",
                        courtStatusList as ArrayList<out Parcelable>
                    )
                }
                start(MultiSimpleBeanFragment.newInstance(bundle))
            } else if (id == R.id.cqqk) {
                // Same flow as the court picker, using type 439 and ownershipList; the result is
                // handled by event 439.
                val bundle2 = Bundle()
                bundle2.putInt("MULTI_SELECT_TYPE", 439)
                if (!ownershipList.isNullOrEmpty()) {
                    bundle2.putParcelableArrayList(
                        "WORKER_LABELS",
                        ownershipList as ArrayList<out Parcelable>
                    )
                }
                start(MultiSimpleBeanFragment.newInstance(bundle2))
            } else if (id == R.id.payWays) {
                // Same flow using type 440 and payMethodList. After applyOpportunity this list may
                // hold beans that have a typeCode and no typeName.
                val bundle3 = Bundle()
                bundle3.putInt("MULTI_SELECT_TYPE", 440)
                if (!payMethodList.isNullOrEmpty()) {
                    bundle3.putParcelableArrayList(
                        "WORKER_LABELS",
                        payMethodList as ArrayList<out Parcelable>
                    )
                }
                start(MultiSimpleBeanFragment.newInstance(bundle3))
            } else if (id == R.id.sb_submit) {
                // submitReview validates the whole form before anything is sent.
                submitReview()
            }
        }
    }

    /**
     * 加载默认数据：1. 加载商机详情 2. 加载预审人列表
     */
    private fun loadDefaultData() {
        // The loading dialog is shown here and dismissed only by the detail callback, on both
        // error and success. The reviewer request below runs alongside it and does not touch the
        // dialog.
        showLoading()
        // 1. 加载商机详情
        ApiRequest.getOpportunityDetail(currentFragment, opportunityId,
            object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
                override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                    super.onError(response)
                    // Shows the exception message, if any, before dismissing the dialog; the form
                    // keeps its empty fields.
                    ToastUtil.showShort(response?.exception?.message)
                    dismissLoadingDialog()
                }

                override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                    // The form is filled only when the body code is "200". Any other code shows
                    // the server message and leaves the fields empty.
                    if (response?.body()?.code == "200") {
                        applyOpportunity(response.body().data)
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }
                    dismissLoadingDialog()
                }
            })
        // Fetches the reviewer list on the IO dispatcher. The coroutine runs in lifecycleScope, so
        // it is cancelled along with the fragment's lifecycle.
        lifecycleScope.launch {
            // 2. 加载预审人列表
            val preReviewUsers = withContext(Dispatchers.IO) {
                ApiRequest.getPreReviewUsers(currentFragment)
            } as ListDataBase<AuditNode>?
            if ("200" == preReviewUsers?.code) {
                // auditList must be assigned before auditAdapter is first read, because the lazy
                // adapter captures the list when it is created; if the request fails or its response
                // is not "200", the list stays empty and the adapter unset.
                auditList = preReviewUsers.content
                // The list is set up and the adapter attached only after a "200" reply, so rvAudit
                // shows nothing when the reviewer load fails.
                RecyclerViewUtil.init(view!!.findViewById<RecyclerView>(R.id.rvAudit))
                view!!.findViewById<RecyclerView>(R.id.rvAudit).adapter = auditAdapter
                // Tapping a reviewer row remembers its position and opens the single-person
                // search. The chosen person returns as event 318.
                auditAdapter.setOnItemClickListener { _, _, position ->
                    selectedIndex = position
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_JAVA_SINGLE_PERSON)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
            }
        }
    }

    /**
     * 根据商机详情初始化表单控件的默认值/选项（回填已选中的选项）
     */
    private fun applyOpportunity(opportunity: ClueOpportunity?) {
        // 基本信息
        view!!.findViewById<CustomShowInfoLayout>(R.id.clueName).setRightText(projectName)
        // The clue and stage names come from the arguments and the other rows come from the
        // opportunity. When the opportunity is null, those rows get null text.
        view!!.findViewById<CustomShowInfoLayout>(R.id.oppName).setRightText(stageName)
        view!!.findViewById<CustomShowInfoLayout>(R.id.customerName).setRightText(
            opportunity?.crmName
        )
        view!!.findViewById<CustomShowInfoLayout>(R.id.projectArea).setRightText(
            opportunity?.csAreaName
        )
        view!!.findViewById<CustomShowInfoLayout>(R.id.oppHeader).setRightText(
            opportunity?.csOpportunityOwnerName
        )
        view!!.findViewById<CustomShowInfoLayout>(R.id.undertakeCompany).setRightText(
            opportunity?.csTakeOrgName
        )
        // 商机扩展信息
        val opportunityExtend = opportunity?.csOpportunityExtend
        // An empty isBidDoc on an existing extension becomes "0", so rbNo is checked and the radio
        // listener stores "0". With no extension, neither button is checked and isBidDoc stays
        // unset until the user chooses.
        if (TextUtils.isEmpty(opportunityExtend?.isBidDoc) && opportunityExtend != null) {
            opportunityExtend.isBidDoc = "0"
        }
        if (opportunityExtend?.isBidDoc == "0") {
            view!!.findViewById<RadioButton>(R.id.rbNo).isChecked = true
        } else if (opportunityExtend?.isBidDoc == "1") {
            view!!.findViewById<RadioButton>(R.id.rbYes).isChecked = true
        }
        var amount = opportunityExtend?.projectTotalAmount
        if (!TextUtils.isEmpty(amount)) {
            // Shows the stored amount with the decimal point moved four places left. For example,
            // "1234500" becomes 123.4500 and is shown as "123.4500". An empty or null amount is
            // passed through unchanged.
            amount = BigDecimal(amount).movePointLeft(4).toString()
        }
        view!!.findViewById<CustomEditTextClearView>(R.id.projectTotalPrice)
            .setTextAuto(amount)
        var bidAmount = opportunityExtend?.projectBidAmount
        if (!TextUtils.isEmpty(bidAmount)) {
            // Applies the same four-place shift to the expected bid price.
            bidAmount = BigDecimal(bidAmount).movePointLeft(4).toString()
        }
        view!!.findViewById<CustomEditTextClearView>(R.id.predictionPrice)
            .setTextAuto(bidAmount)
        // 招标形式
        view!!.findViewById<CustomEditTextClearView>(R.id.zbType).setTextAuto(
            opportunityExtend?.bidTypeName
        )
        // bidType is copied only when present, while the displayed name is set either way.
        if (opportunityExtend?.bidType != null) {
            reviewParams.bidType = opportunityExtend?.bidType
        }
        // 定标规则
        view!!.findViewById<CustomEditTextClearView>(R.id.dbRule).setTextAuto(
            opportunityExtend?.bidRuleName
        )
        // bidRule arrives as text and is parsed to an Int. When it is empty or null,
        // reviewParams.bidRule keeps its current value.
        if (!TextUtils.isEmpty(opportunityExtend?.bidRule)) {
            reviewParams.bidRule =
                if (opportunityExtend != null && opportunityExtend.bidRule != null) Integer.parseInt(
                    opportunityExtend.bidRule
                ) else null
        }
        // 保证金类型
        view!!.findViewById<CustomEditTextClearView>(R.id.bondType).setTextAuto(
            opportunityExtend?.bidAmountTypeName
        )
        // The bond type id is copied even when null, so the bond-type check in submitReview fails
        // until the user picks a type.
        reviewParams.bidAmountType = opportunityExtend?.bidAmountType
        // Chooses the amount hint with the same name comparison the bond-type picker uses.
        if ("\u65e0" == opportunityExtend?.bidAmountTypeName) {
            view!!.findViewById<CustomEditTextClearView>(R.id.bondAmount)
                .setHint(this.getResources().getString(R.string.please_input_price_null))
        } else {
            view!!.findViewById<CustomEditTextClearView>(R.id.bondAmount)
                .setHint(this.getResources().getString(R.string.please_input_price))
        }
        // 保证金金额
        var bidAmountValue = opportunityExtend?.bidAmount
        // Applies the same four-place left shift to the bond amount.
        if (!TextUtils.isEmpty(bidAmountValue)) {
            bidAmountValue = BigDecimal(bidAmountValue!!).movePointLeft(4).toString()
        }
        view!!.findViewById<CustomEditTextClearView>(R.id.bondAmount).setTextAuto(bidAmountValue)
        // 工期开始日期
        reviewParams.csPeriodStartDate = opportunityExtend?.csPeriodStartDate
        // The start and end dates go into reviewParams and the fields unchanged. When a date is
        // null, the date checks in submitReview fail until the user picks one.
        view!!.findViewById<CustomEditTextClearView>(R.id.startDate).setTextAuto(
            opportunityExtend?.csPeriodStartDate
        )
        // 工期结束日期
        reviewParams.csPeriodEndDate = opportunityExtend?.csPeriodEndDate
        view!!.findViewById<CustomEditTextClearView>(R.id.endDate).setTextAuto(
            opportunityExtend?.csPeriodEndDate
        )
        // 抢工情况
        view!!.findViewById<CustomEditTextClearView>(R.id.qgqk).setTextAuto(
            opportunityExtend?.periodRequirementsName
        )
        // periodRequirements is parsed from text to an Int the same way as bidRule.
        if (!TextUtils.isEmpty(opportunityExtend?.periodRequirements)) {
            reviewParams.periodRequirements =
                if (opportunityExtend != null && opportunityExtend.periodRequirements != null) Integer.parseInt(
                    opportunityExtend.periodRequirements
                ) else null
        }
        // 支付计划信息
        val payPlan = opportunity?.csOpportunityPay
        // 合同类型
        if (payPlan?.contractType != null) {
            // contractType is copied only when present. Checking the matching button below also
            // fires the radio listener with the same value.
            reviewParams.contractType = payPlan.contractType!!
        }
        if (payPlan?.contractType == 1) {
            view!!.findViewById<RadioButton>(R.id.rbHtType1).isChecked = true
        } else if (payPlan?.contractType == 2) {
            view!!.findViewById<RadioButton>(R.id.rbHtType2).isChecked = true
        } else if (payPlan?.contractType == 3) {
            view!!.findViewById<RadioButton>(R.id.rbHtType3).isChecked = true
        }
        // 计税方式
        if (payPlan?.taxType != null) {
            reviewParams.taxType = payPlan.taxType!!
        }
        // Any taxType other than 2, including null, checks rbJsFs1, so the radio listener sets
        // reviewParams.taxType to 1 by default.
        if (payPlan?.taxType == 2) {
            view!!.findViewById<RadioButton>(R.id.rbJsFs2).isChecked = true
        } else {
            view!!.findViewById<RadioButton>(R.id.rbJsFs1).isChecked = true
        }
        // 主要支付方式
        var paymentTypeName = ""
        // Joins the payment method names with "," for display. Without names the field shows an
        // empty string.
        if (payPlan?.payMethodName != null) {
            paymentTypeName += payPlan.payMethodName!!.joinToString(","){it}
        }
        view!!.findViewById<CustomEditTextClearView>(R.id.payWays).setTextAuto(paymentTypeName)
        // Rebuilds payMethodList from the codes only. mulPaymenttype gets the codes joined with
        // commas, so codes [1, 3] give "1,3", the same shape that event 440 produces.
        if (payPlan?.payMethod != null) {
            payMethodList = ArrayList()
            var paymentType = ""
            var i2 = 0
            while (i2 < payPlan.payMethod!!.size) {
                val multiSimpleBean = MultiSimpleBean()
                multiSimpleBean.typeCode = payPlan.payMethod!![i2].toString()

                payMethodList!!.add(multiSimpleBean)

                if (i2 > 0) {
                    paymentType += ","
                }
                paymentType += payPlan.payMethod!![i2]
                i2++
            }
            reviewParams.mulPaymenttype = paymentType
        }
        // 预付款比例
        if (!TextUtils.isEmpty(payPlan?.advancePayment)) {
            // Shows stored fractions as percentages. For example, "0.3" becomes 30 after
            // movePointRight(2); submitReview moves the point back.
            var advance = payPlan?.advancePayment
            advance = BigDecimal(advance).movePointRight(2).toString()
            view!!.findViewById<CustomEditTextClearView>(R.id.yfkPercent).setTextAuto(advance)
        }
        // 进度款比例
        if (!TextUtils.isEmpty(payPlan?.progressPayment)) {
            var progress = payPlan?.progressPayment
            progress = BigDecimal(progress).movePointRight(2).toString()
            view!!.findViewById<CustomEditTextClearView>(R.id.jdkPercent).setTextAuto(progress)
        }
        // 完工款比例
        if (!TextUtils.isEmpty(payPlan?.completePayment)) {
            var complete = payPlan?.completePayment
            complete = BigDecimal(complete).movePointRight(2).toString()
            view!!.findViewById<CustomEditTextClearView>(R.id.wgkPercent).setTextAuto(complete)
        }
        // 结算款比例
        if (!TextUtils.isEmpty(payPlan?.auditPayment)) {
            var audit = payPlan?.auditPayment
            audit = BigDecimal(audit).movePointRight(2).toString()
            view!!.findViewById<CustomEditTextClearView>(R.id.sdkPercent).setTextAuto(audit)
        }
        // 质保款比例
        if (!TextUtils.isEmpty(payPlan?.repairPayment)) {
            var repair = payPlan?.repairPayment
            repair = BigDecimal(repair).movePointRight(2).toString()
            view!!.findViewById<CustomEditTextClearView>(R.id.bxkPercent).setTextAuto(repair)
        }
        // 工期处罚条款
        if (!TextUtils.isEmpty(opportunityExtend?.periodPenaltyClause)) {
            // The penalty clauses are filled only when non-empty; otherwise the field keeps
            // whatever text it already has.
            view!!.findViewById<EditText>(R.id.etGqcftk).setText(
                opportunityExtend?.periodPenaltyClause
            )
        }
        // 质量处罚条款
        if (!TextUtils.isEmpty(opportunityExtend?.qualityPenaltyClause)) {
            view!!.findViewById<EditText>(R.id.etZlcftk).setText(
                opportunityExtend?.qualityPenaltyClause
            )
        }
    }

    /**
     * 校验表单并提交新增前期评审。
     */
    private fun submitReview() {
        // 组装表单数据
        reviewParams.projectTotalAmount = view!!.findViewById<CustomEditTextClearView>(R.id.projectTotalPrice).textStringAuto
        // The total, bid and bond amounts are taken as the typed text.
        reviewParams.projectBidAmount = view!!.findViewById<CustomEditTextClearView>(R.id.predictionPrice).textStringAuto
        reviewParams.bidAmount = view!!.findViewById<CustomEditTextClearView>(R.id.bondAmount).textStringAuto
        reviewParams.amountSource = view!!.findViewById<EditText>(R.id.etZyzbxd).text.toString()
        reviewParams.mainBusiness = view!!.findViewById<EditText>(R.id.etZyyw).text.toString()
        reviewParams.otherUnitPaymentDescribe = view!!.findViewById<EditText>(R.id.etOtherUnitFkqk).text.toString()
        var advancePayment = ""
        // Each percentage is turned back into a fraction, so "30" becomes "0.30". An empty field
        // stays "", and the checks below report it.
        if (!TextUtils.isEmpty(view!!.findViewById<CustomEditTextClearView>(R.id.yfkPercent).textStringAuto)) {
            advancePayment =
                BigDecimal(view!!.findViewById<CustomEditTextClearView>(R.id.yfkPercent).textStringAuto).movePointLeft(2)
                    .toString()
        }
        reviewParams.advancePayment = advancePayment
        var progressPayment = ""
        if (!TextUtils.isEmpty(view!!.findViewById<CustomEditTextClearView>(R.id.jdkPercent).textStringAuto)) {
            progressPayment =
                BigDecimal(view!!.findViewById<CustomEditTextClearView>(R.id.jdkPercent).textStringAuto).movePointLeft(2)
                    .toString()
        }
        reviewParams.progressPayment = progressPayment
        var completePayment = ""
        if (!TextUtils.isEmpty(view!!.findViewById<CustomEditTextClearView>(R.id.wgkPercent).textStringAuto)) {
            completePayment =
                BigDecimal(view!!.findViewById<CustomEditTextClearView>(R.id.wgkPercent).textStringAuto).movePointLeft(2)
                    .toString()
        }
        reviewParams.completePayment = completePayment
        var auditPayment = ""
        if (!TextUtils.isEmpty(view!!.findViewById<CustomEditTextClearView>(R.id.sdkPercent).textStringAuto)) {
            auditPayment =
                BigDecimal(view!!.findViewById<CustomEditTextClearView>(R.id.sdkPercent).textStringAuto).movePointLeft(2)
                    .toString()
        }
        reviewParams.auditPayment = auditPayment
        var repairPayment = ""
        if (!TextUtils.isEmpty(view!!.findViewById<CustomEditTextClearView>(R.id.bxkPercent).textStringAuto)) {
            repairPayment =
                BigDecimal(view!!.findViewById<CustomEditTextClearView>(R.id.bxkPercent).textStringAuto).movePointLeft(2)
                    .toString()
        }
        reviewParams.repairPayment = repairPayment
        reviewParams.periodPenaltyClause = view!!.findViewById<EditText>(R.id.etGqcftk).text.toString()
        reviewParams.qualityPenaltyClause = view!!.findViewById<EditText>(R.id.etZlcftk).text.toString()
        // 各字段非空校验
        if (TextUtils.isEmpty(reviewParams.isBidDoc)) {
            ToastUtil.showShort("请选择有无招标文件！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.projectTotalAmount)) {
            ToastUtil.showShort("请输入项目总造价！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.projectBidAmount)) {
            ToastUtil.showShort("请输入预计中标价！")
            return
        }
        // For the dictionary ids, both 0 and null count as not selected.
        if (reviewParams.bidType == 0 || reviewParams.bidType == null) {
            ToastUtil.showShort("请选择招标形式！")
            return
        }
        if (reviewParams.bidRule == 0 || reviewParams.bidRule == null) {
            ToastUtil.showShort("请选择定标规则！")
            return
        }
        if (reviewParams.bidAmountType == 0 || reviewParams.bidAmountType == null) {
            ToastUtil.showShort("请选择保证金类型！")
            return
        }
        // A bond amount is required unless the bond-type field shows the escaped constant name
        // that also selects the null hint.
        if ("\u65e0" != view!!.findViewById<CustomEditTextClearView>(R.id.bondType).textStringAuto &&
            TextUtils.isEmpty(reviewParams.bidAmount)
        ) {
            ToastUtil.showShort("请输入保证金金额！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.csPeriodStartDate)) {
            ToastUtil.showShort("请选择工期开始日期！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.csPeriodEndDate)) {
            ToastUtil.showShort("请选择工期结束日期！")
            return
        }
        if (reviewParams.periodRequirements == 0 || reviewParams.periodRequirements == null) {
            ToastUtil.showShort("请选择抢工情况！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.amountSource)) {
            ToastUtil.showShort("请输入项目资金来源！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.mainBusiness)) {
            ToastUtil.showShort("请输入主营业务！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.otherUnitPaymentDescribe)) {
            ToastUtil.showShort("请输入其他单位付款情况！")
            return
        }
        // 0 means no contract type was chosen; applyOpportunity or the radio listener sets 1 to 3.
        if (reviewParams.contractType == 0) {
            ToastUtil.showShort("请选择合同类型！")
            return
        }
        if (reviewParams.taxType == 0) {
            ToastUtil.showShort("请选择计税方式！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.mulPaymenttype)) {
            ToastUtil.showShort("请选择主要支付方式！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.advancePayment)) {
            ToastUtil.showShort("请输入预付款比例！")
            return
        }
        // These range checks read the converted fraction, e.g. "0.30" for 30 typed, so 100% is 1.
        if (reviewParams.advancePayment!!.toDouble() > 1 || reviewParams.advancePayment!!.toDouble() < 0) {
            ToastUtil.showShort("预付款比例必须在0-100%！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.progressPayment)) {
            ToastUtil.showShort("请输入进度款比例！")
            return
        }
        if (reviewParams.progressPayment!!.toDouble() > 1 || reviewParams.progressPayment!!.toDouble() < 0) {
            ToastUtil.showShort("进度款比例必须在0-100%！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.completePayment)) {
            ToastUtil.showShort("请输入完工款比例！")
            return
        }
        if (reviewParams.completePayment!!.toDouble() > 1 || reviewParams.completePayment!!.toDouble() < 0) {
            ToastUtil.showShort("完工款比例必须在0-100%！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.auditPayment)) {
            ToastUtil.showShort("请输入结算款比例！")
            return
        }
        if (reviewParams.auditPayment!!.toDouble() > 1 || reviewParams.auditPayment!!.toDouble() < 0) {
            ToastUtil.showShort("结算款比例必须在0-100%！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.repairPayment)) {
            ToastUtil.showShort("请输入质保款比例！")
            return
        }
        if (reviewParams.repairPayment!!.toDouble() > 1 || reviewParams.repairPayment!!.toDouble() < 0) {
            ToastUtil.showShort("质保款比例必须在0-100%！")
            return
        }
        // Unlike the fraction checks above, this check adds the raw percentages typed in the two
        // fields. For example, 95 + 5 = 100.0 passes, while 90 + 5 fails.
        if (BigDecimal(view!!.findViewById<CustomEditTextClearView>(R.id.sdkPercent).textStringAuto).toDouble() + BigDecimal(
                view!!.findViewById<CustomEditTextClearView>(R.id.bxkPercent).textStringAuto
            ).toDouble() != 100.0
        ) {
            ToastUtil.showShort("结算款与质保款之和必须为100%")
            return
        }
        if (TextUtils.isEmpty(reviewParams.periodPenaltyClause)) {
            ToastUtil.showShort("请输入工期处罚条款！")
            return
        }
        if (TextUtils.isEmpty(reviewParams.qualityPenaltyClause)) {
            ToastUtil.showShort("请输入质量处罚条款！")
            return
        }
        // The dialog appears only after validation passes and is dismissed when the save result
        // arrives.
        showLoading()
        // One reviewer entry per node in auditList, in list order, using the user stored in
        // attribute2 by event 318; if the reviewer list did not load, no entry is sent.
        val usersBeans = ArrayList<SaveReviewParams.ReviewUsersBean>()
        var i = 0
        while (i < auditList.size) {
            val auditNode = auditList[i]
            val reviewUsersBean = SaveReviewParams.ReviewUsersBean()
            reviewUsersBean.auditType = auditNode.typeId
            reviewUsersBean.auditUser = auditNode.attribute2
            usersBeans.add(reviewUsersBean)
            i++
        }
        reviewParams.reviewUsers = usersBeans
        // opportunityId may be null when the arguments lacked it.
        reviewParams.opportunityId = opportunityId
        lifecycleScope.launch {
            // 提交新增前期评审
            val result = withContext(Dispatchers.IO) {
                // The save request runs on the IO dispatcher, and the coroutine then resumes on
                // the main thread to update the UI.
                ApiRequest.saveReview(currentFragment, reviewParams)
            }
            // Dismisses the dialog and shows the server message whatever the code is. Only "200"
            // posts event 437 and closes the page; otherwise the form stays open for another try.
            dismissLoadingDialog()
            ToastUtil.showShort(result.message)
            if ("200" == result.code) {
                EventBusUtils.post(Event<Any>(437))
                mActivity.onBackPressed()
            }
        }
    }

    /**
     * Handles choices returned from other pages by event code. Each branch casts event.date to the
     * type that code carries, and any other code is ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            318 -> {
                val searchBean = event.date as SearchBase
                // Writes the chosen user's id and name into the row remembered in selectedIndex,
                // then redraws only that row.
                auditList[selectedIndex].attribute2 = searchBean.id
                auditList[selectedIndex].attribute2Name = searchBean.name
                auditAdapter.notifyItemChanged(selectedIndex)
            }

            438 -> {
                // Resets the three court flags to 0, then sets one to 1 for each matching
                // typeCode, so earlier choices are cleared. For example, codes "2" and "3" give
                // isExecuted 0, isSued 1 and isDishonesty 1. Any other code only adds its name to
                // the text.
                courtStatusList = event.date as MutableList<MultiSimpleBean>
                reviewParams.isExecuted = 0
                reviewParams.isSued = 0
                reviewParams.isDishonesty = 0
                var ssqk = ""
                var i = 0
                while (i < courtStatusList!!.size) {
                    if (i > 0) {
                        // The names are joined by the escaped separator, which goes between items
                        // and not before the first one.
                        ssqk += "\uff0c"
                    }
                    ssqk += courtStatusList!![i].typeName
                    when (courtStatusList!![i].typeCode) {
                        "1" -> reviewParams.isExecuted = 1
                        "2" -> reviewParams.isSued = 1
                        "3" -> reviewParams.isDishonesty = 1
                        else -> {}
                    }
                    i++
                }
                view!!.findViewById<CustomEditTextClearView>(R.id.ssqk).setTextAuto(ssqk)
            }

            439 -> {
                // Uses the same reset-then-set scheme for isLicence, isUsufruct and isOwnership,
                // keyed on codes "1", "2" and "3".
                ownershipList = event.date as MutableList<MultiSimpleBean>
                reviewParams.isLicence = 0
                reviewParams.isUsufruct = 0
                reviewParams.isOwnership = 0
                var cqqk = ""
                var i = 0
                while (i < ownershipList!!.size) {
                    if (i > 0) {
                        cqqk += "\uff0c"
                    }
                    cqqk += ownershipList!![i].typeName
                    when (ownershipList!![i].typeCode) {
                        "1" -> reviewParams.isLicence = 1
                        "2" -> reviewParams.isUsufruct = 1
                        "3" -> reviewParams.isOwnership = 1
                        else -> {}
                    }
                    i++
                }
                view!!.findViewById<CustomEditTextClearView>(R.id.cqqk).setTextAuto(cqqk)
            }

            440 -> {
                // The display text joins the names with the escaped separator, while
                // mulPaymenttype joins the codes with ",". For example, codes "1" and "3" give
                // "1,3". An empty list gives an empty string, which submitReview rejects.
                payMethodList = event.date as MutableList<MultiSimpleBean>
                var jsfs = ""
                var jsfsId = ""
                var i = 0
                while (i < payMethodList!!.size) {
                    if (i > 0) {
                        jsfs += "\uff0c"
                        jsfsId += ","
                    }
                    jsfs += payMethodList!![i].typeName
                    jsfsId += payMethodList!![i].typeCode
                    i++
                }
                view!!.findViewById<CustomEditTextClearView>(R.id.payWays).setTextAuto(jsfs)
                reviewParams.mulPaymenttype = jsfsId
            }
            else -> {}
        }
    }

    /**
     * 加载表单标签字典数据：招标形式(bidTypes)、定标规则(bidRules)、保证金类型(bondTypes)、抢工情况(periodRequirements)
     */
    private fun loadLabels() {
        // Runs the four dictionary requests one after another on the IO dispatcher inside one
        // coroutine. A reply with code "200" stores the list and a names array built by map in the
        // same order. Any other reply leaves that pair null, so its picker does not open, and the
        // later requests still run.
        lifecycleScope.launch {
            // 1. 加载招标形式字典列表
            var listDataBase = withContext(Dispatchers.IO) {
                ApiRequest.getBidTypes(currentFragment)
            } as ListDataBase<ClueTagNet>?
            if ("200" == listDataBase?.code) {
                bidTypes = listDataBase.content
                bidTypeNames = listDataBase.content.map { it.name }.toTypedArray()
            }
            // 2. 加载定标规则字典列表
            listDataBase = withContext(Dispatchers.IO) {
                ApiRequest.getBidRules(currentFragment)
            } as ListDataBase<ClueTagNet>?
            if ("200" == listDataBase?.code) {
                bidRules = listDataBase.content
                bidRuleNames = listDataBase.content.map { it.name }.toTypedArray()
            }
            // 3. 加载保证金类型字典列表
            listDataBase = withContext(Dispatchers.IO) {
                ApiRequest.getBondTypes(currentFragment)
            } as ListDataBase<ClueTagNet>?
            if ("200" == listDataBase?.code) {
                bondTypes = listDataBase.content
                bondTypeNames = listDataBase.content.map { it.name }.toTypedArray()
            }
            // 4. 加载抢工情况字典列表
            listDataBase = withContext(Dispatchers.IO) {
                ApiRequest.getPeriodRequirements(currentFragment)
            } as ListDataBase<ClueTagNet>?
            if ("200" == listDataBase?.code) {
                periodRequirements = listDataBase.content
                periodRequirementNames = listDataBase.content.map { it.name }.toTypedArray()
            }
        }
    }

    private fun initEmptyHook() {
    }
    private fun initEmptyHook2() {
    }
}
