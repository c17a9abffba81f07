/*
 * Collects a deposit guarantee application for one sales opportunity and posts it as JSON to a
 * save endpoint. The opportunity id comes from the fragment arguments. onLazyInitView wires every
 * tappable field to the shared throttled clickListener and loads the opportunity's sales info on
 * the IO dispatcher into depositGuarantee, which feeds the header code and the expandable detail
 * panel. Selections for operator, beneficiary, guarantee type and pay style are received in
 * onEventReceived, which sets both the visible text and the id fields that validateAndSubmit
 * checks. validateAndSubmit validates in a fixed order, uploads any pictures, builds the
 * GuaranteeForm and, on a "200" reply, posts an event and leaves the screen.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewStub
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.DepositGuarantee
import com.jalrevio.erp.market.entity.GuaranteeForm
import com.jalrevio.erp.market.entity.GuaranteeJson
import com.jalrevio.erp.net.ResponseException
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.utils.uploadMediaAsAttachments
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.OkGo
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import watcher.CallbackTextWatcher

class GuaranteeApplyFragment : BaseFragment() {
    companion object {
        /**
         * The bundle is attached unchanged. initView later reads MARKET_CLUE_ID and
         * MARKET_CLUE_OPPORTUNITY_ID from it.
         */
        fun newInstance(args: Bundle?): GuaranteeApplyFragment {
            val fragment = GuaranteeApplyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_market_guarantee_apply

    /**
     * Assigned only when the ViewStub is inflated on the first expand tap. fillDepositInfo and the
     * collapse branch read it, and both are reached only after that tap.
     */
    private lateinit var viewStubExtend: LinearLayout
    /**
     * Stays null until getSalesInfo answers with code "200". fillDepositInfo does nothing while it
     * is null.
     */
    private var depositGuarantee: DepositGuarantee? = null
    private var clueId: String? = null
    private var clueOpportunityId: String? = null
    /**
     * These ids start null, and validateAndSubmit refuses to submit while any of them is blank.
     * operatorId, beneficiaryId and payStyleId are set only in onEventReceived. guaranteeType is
     * also preset to "4" after a successful load.
     */
    private var operatorId: String? = null
    private var beneficiaryId: String? = null
    private var guaranteeType: String? = null
    private var payStyleId: String? = null

    /**
     * 支付日期
     */
    private val paymentDateDialog by lazy {
        // Built on first use, and the calendar instant of that moment becomes minDate, so days
        // before the dialog's creation day cannot be picked. The chosen date is written into the
        // field through DateUtil.formatYmd, and validateAndSubmit reads it back from there.
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            activity,
            R.style.MyDatePickerDialog,
            { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_payment_date)
                    .setTextViewString(DateUtil.formatYmd(year, month, dayOfMonth))
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        ).also { dialog: DatePickerDialog ->
            dialog.datePicker.minDate = calendar.timeInMillis //最小日期
        }
    }

    /**
     * 有效期
     */
    private val expiryDateDialog by lazy {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            activity,
            R.style.MyDatePickerDialog,
            { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_expiry_date)
                    .setTextViewString(DateUtil.formatYmd(year, month, dayOfMonth))
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE]
        ).also { dialog: DatePickerDialog ->
            calendar.add(Calendar.DATE, 1) // 明天起
            // The add runs after the constructor has already taken today's year, month and day, so
            // only the minimum moves forward. For example, if the dialog is created on the 10th,
            // the earliest selectable day is the 11th.
            dialog.datePicker.minDate = calendar.timeInMillis //最小日期
        }
    }


    override fun initView(view: View, bundle: Bundle?) {
        clueId = arguments?.getString("MARKET_CLUE_ID")
        clueOpportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        // A missing id only produces a toast and the fragment carries on. A null clueOpportunityId
        // then reaches getSalesInfo and the form's infoId.
        if (clueId.isNullOrBlank() || clueOpportunityId.isNullOrBlank()) {
            ToastUtil.toastBottom("线索或者商机的id不能为空")
        }
    }

    /**
     * View wiring happens here rather than in initView. Every clickable field shares
     * clickListener, which dispatches on the view id.
     */
    override fun onLazyInitView(bundle: Bundle?) {
        super.onLazyInitView(bundle)
        requireView().findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.need_to_purchase_deposit_guarantee)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)

        //填充扩展商机数据
        requireView().findViewById<TextView>(R.id.tv_guarantee_apply_more)
            .setOnClickListener(clickListener)

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_payment_date)
            .setOnClickListener(clickListener)

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_type)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_operator)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_beneficiary)
            .setOnClickListener(clickListener)

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_expiry_date)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_pay_style)
            .setOnClickListener(clickListener)

        requireView().findViewById<ShapeButton>(R.id.sb_guarantee_submit)
            .setOnClickListener(clickListener)

        // Editable picture grid holding at most 9 items. Its media list decides both the upload
        // and the format check at submit.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_guarantee_apply).apply {

            initView(
                this@GuaranteeApplyFragment,
                maxSize = 9, isRead = false,
                padding = 48f
            )
        }
        // Same span that updateUploadHint(false) builds, so the label starts in the optional form.
        val picGuaranteeSpan = SpanTextBuilder.buildColoredText(
            "上传图片",
            R.color.black_297,
            ScreenUtils.dpToPx(15f),
            "(非必选)",
            R.color.black_295,
            ScreenUtils.dpToPx(14f)
        )
        requireView().findViewById<TextView>(R.id.tv_pic_guarantee_info).text = picGuaranteeSpan
        // Toggling only swaps the label. The requirement itself is enforced in validateAndSubmit,
        // which reads isChecked at submit time.
        requireView().findViewById<SwitchCompat>(R.id.switch_guarantee_format)
            .setOnCheckedChangeListener { _, isChecked ->
                updateUploadHint(isChecked)
            }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_amount)
            .apply {
                getEditText().apply {
                    // Decimal numeric keyboard. The DecimalInputWatcher is added before the
                    // callback watcher below, so it sees each change first.
                    inputType =
                        InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
                    addTextChangedListener(DecimalInputWatcher(this))
                }
            }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_amount)
            .getEditText().addTextChangedListener(CallbackTextWatcher().also { callbackTextWatcher ->
                callbackTextWatcher.setCallback { editable ->
                    // 保证金按金额的 10% 自动计算
                    editable.toString().let {
                        if (it.isNotBlank()) {
                            // Auto-fill runs only for whole amounts. For example, "2500" gives
                            // 2500 × 0.1 = 250.0, which passes through formatTwoDecimalsString
                            // into the auto-calculate field. Once a dot is typed, or the text is
                            // blank, that field keeps its last value.
                            if (!it.contains(".")) {//没有小数点的时候才自动填充
                                val depositAmount =
                                    ((NumberUtils.formatTwoDecimalsString(it)
                                        .toDoubleOrNull()
                                        ?: 0.0) * 0.1)
                                NumberUtils.formatTwoDecimalsString(depositAmount.toString())
                                    .also { d: String ->
                                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_auto_calculate)
                                            .setTextViewString(d)
                                    }
                            }
                        }
                    }
                }
            })
        // Fixed display text that matches the 0.1 factor used here and in validateAndSubmit. It is
        // never read back.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_deposit_percent)
            .setTextViewString("10%")
        // The loading dialog wraps the IO call. Only code "200" changes any state; otherwise the
        // code field stays empty and guaranteeType stays null until the user picks one.
        lifecycleScope.launch {
            showLoading()
            val objectDataBase = withContext(Dispatchers.IO) {
                ApiRequests.getSalesInfo(
                    mFragment,
                    clueOpportunityId
                )
            }
            dismissLoadingDialog()

            if (objectDataBase.code == "200") {
                //线索/商机基本信息
                depositGuarantee = objectDataBase.data
                requireView().findViewById<CustomShowInfoLayout>(R.id.csi_guarantee_code)
                    .setRightText(depositGuarantee?.infoCode, forceHintMode = true)
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_type)
                    .setTextViewString("投标保函")
                // Preset together with the matching label, so a user who never opens the type
                // picker still passes check 2.
                guaranteeType = "4"
            }
        }
    }

    /**
     * Rebuilds the picture label with the required or optional suffix. Both spans use the same
     * first segment, colours and sizes.
     */
    private fun updateUploadHint(isMandatory: Boolean) {
        val pictureGuaranteeSpan = if (isMandatory) SpanTextBuilder.buildColoredText(
            "上传图片",
            R.color.black_297,
            ScreenUtils.dpToPx(15f),
            "(必选,请上传保函格式)",
            R.color.black_295,
            ScreenUtils.dpToPx(14f)
        ) else SpanTextBuilder.buildColoredText(
            "上传图片",
            R.color.black_297,
            ScreenUtils.dpToPx(15f),
            "(非必选)",
            R.color.black_295,
            ScreenUtils.dpToPx(14f)
        )
        requireView().findViewById<TextView>(R.id.tv_pic_guarantee_info).text =
            pictureGuaranteeSpan
    }

    /**
     * Checks run in the order shown. The first failure shows a toast and returns before any upload
     * or network work starts.
     */
    private fun validateAndSubmit() {
        // 1. 支付日期
        val paymentDate = requireView().findViewById<CustomEditTextClearView>(
            R.id.cec_guarantee_payment_date
        ).getTextViewString()
        if (paymentDate.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择支付日期")
            return
        }
        // 2. 保函类型
        if (guaranteeType.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择保函类型")
            return
        }

        // 3. 经办人
        if (operatorId.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择经办人")
            return
        }
        // 4. 受益人
        if (beneficiaryId.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择受益人")
            return
        }

        // 5. 金额
        val amount = requireView().findViewById<CustomEditTextClearView>(
            R.id.cec_guarantee_amount
        ).text.toString()
        if (amount.isBlank()) {
            ToastUtil.toastBottom("请输入金额")
            return
        }
        // 6. 有效期
        val expiryDate = requireView().findViewById<CustomEditTextClearView>(
            R.id.cec_guarantee_expiry_date
        ).getTextViewString()
        if (expiryDate.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择有效期")
            return
        }
        // 7. 支付方式
        if (payStyleId.isNullOrBlank()) {
            ToastUtil.toastBottom("请选择支付方式")
            return
        }
        // 8. 保函格式，打开时必须上传图片
        val pictureSelectRecyclerView =
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_guarantee_apply)
        val mediaItems = pictureSelectRecyclerView.getMediaList()
        val isStandardFormat =
            requireView().findViewById<SwitchCompat>(R.id.switch_guarantee_format).isChecked
        // 1 means the switch is on, and then at least one picture is required. 0 means it is off,
        // and pictures stay optional.
        val formatFlag = if (isStandardFormat) {
            if (mediaItems.isEmpty()) {
                ToastUtil.toastBottom("请上传图片")
                return
            }
            1
        } else {
            0
        }
        // 9. 备注（可选）
        val memoContent = requireView().findViewById<CustomMemoLayout>(R.id.cml_guarantee_memo)
            .memoContent
        // Values captured above (dates, amount, memo, media) are used inside the coroutine, so
        // later edits to the form do not affect this submission.
        lifecycleScope.launch {
            showLoading()
            var attachments: List<Attachment>? = null
            // attachments stays null when no pictures were picked. The upload finishes before the
            // JSON is built, so the form carries the returned list.
            if (mediaItems.isNotEmpty()) {
                attachments = withContext(Dispatchers.IO) {
                    uploadMediaAsAttachments(mFragment, mediaItems)
                }
            }
            val messageData =
                withContext(Dispatchers.IO) {
                    // 保证金为金额的 10%
                    val amountD = amount.toDoubleOrNull()
                    // The deposit is recomputed from the typed amount instead of being read from
                    // the auto-calculate field. For example, "2500.5" gives about 250.05 in double
                    // arithmetic.
                    val depositAmountD = amountD?.let { it * 0.1 }
                    val dataJson = GsonUtil.toJson(
                        GuaranteeJson(
                            GuaranteeForm(
                                infoId = clueOpportunityId,
                                guaranteeType = guaranteeType,
                                handId = operatorId,
                                payMethod = payStyleId,
                                amount = amountD,
                                balanceAmount = depositAmountD,
                                payDate = "$paymentDate 00:00:00",
                                deadLine = "$expiryDate 00:00:00",
                                unitId = beneficiaryId,
                                guaranteeFormat = formatFlag,
                                memo = memoContent,
                                attachmentList = attachments
                            )
                        )
                    )
                    val api =
                        "https://api.example:16016/api/SalesGuaranteeApi/saveSalesGuarantee"
                    val token = SpUtil.get("TOKEN", "") as String
                    // execute() is synchronous, so it runs inside the IO context. Any throwable
                    // becomes a failure object, so messageData is always set and the code after it
                    // runs.
                    try {
                        OkGo.post<String>(api)
                            .headers("Content-Type", "application/json")
                            .headers("Authorization", "Basic " + token)
                            .upJson(dataJson)
                            .tag(mFragment)
                            .execute().run {
                                ApiRequests.parseObjectResponse(this, String::class.java)
                            }
                    } catch (e: Throwable) {
                        ResponseException.create(e).toFailureObjectDataBase()
                    }
                }
            dismissLoadingDialog()
            // On "200", event 389 is posted before the screen is left. The toast below shows the
            // reply or failure message in both outcomes.
            if (messageData.code == "200") {
                EventBus.post(Event<Any>(389))
                activity?.onBackPressed()
            }
            ToastUtil.toastBottom(messageData.message)
        }
    }

    /**
     * Copies five display fields from depositGuarantee into the inflated panel. It is called only
     * right after the stub is inflated.
     */
    private fun fillDepositInfo() {
        depositGuarantee?.let {
            viewStubExtend.apply {
                findViewById<CustomShowInfoLayout>(R.id.csi_guarantee_branch_office).setRightText(
                    it.orgName,
                    forceHintMode = true
                )//分部
                findViewById<CustomShowInfoLayout>(R.id.csi_guarantee_business_unit).setRightText(
                    it.deptName,
                    forceHintMode = true
                )//业务单元 -> 部门
                findViewById<CustomShowInfoLayout>(R.id.csi_guarantee_affiliation_project).setRightText(
                    it.projectName,
                    forceHintMode = true
                ) //归属项目
                findViewById<CustomShowInfoLayout>(R.id.csi_guarantee_business_info).setRightText(
                    it.reviewCode,
                    forceHintMode = true
                )//招标信息编号 -> 评审编号
                findViewById<CustomShowInfoLayout>(R.id.csi_guarantee_project_scope).setRightText(
                    it.projectScopeName,
                    forceHintMode = true
                )//项目范围
            }
        }
    }


    /**
     * One listener serves every clickable view. It hides the soft keyboard before dispatching on
     * the view id.
     */
    private val clickListener = object : ThrottledClickListener(100) {
        override fun onThrottledClick(v: View) {
            hideSoftInput()
            when (v.id) {
                R.id.tv_guarantee_apply_more -> {
                    // The expand/collapse state is kept only in the label text, which alternates
                    // between the two strings set below.
                    if (requireView().findViewById<TextView>(R.id.tv_guarantee_apply_more).text.toString() == "查看全部信息") {
                        // The stub lookup returns a view only before its first inflation. Later
                        // expands just show the layout already held in viewStubExtend.
                        if (requireView().findViewById<View>(R.id.view_stub_guarantee_extend) != null) {
                            viewStubExtend =
                                requireView().findViewById<ViewStub>(R.id.view_stub_guarantee_extend)
                                    .inflate() as LinearLayout
                            fillDepositInfo()
                        } else {
                            viewStubExtend.visibility = View.VISIBLE
                        }
                        requireView().findViewById<TextView>(R.id.tv_guarantee_apply_more).text =
                            "收起"
                    } else {
                        viewStubExtend.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_guarantee_apply_more).text =
                            "查看全部信息"
                    }

                }

                R.id.img_back -> {
                    activity?.onBackPressed()
                }

                R.id.cec_guarantee_payment_date -> {
                    // The isShowing check keeps a repeated tap from calling show on an already
                    // visible dialog.
                    if (!paymentDateDialog.isShowing) paymentDateDialog.show()
                }

                R.id.cec_guarantee_type -> {
                    // Opens SimpleBeanFragment configured only by these two int keys.
                    val bundle = Bundle()
                    bundle.putInt(
                        "SIMPLE_BEAN_TYPE",
                        20
                    )
                    bundle.putInt(
                        "DEPOSIT_GUARANTEE_TYPE",
                        1
                    )
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_guarantee_operator -> {
                    val bundle = Bundle()
                    // The operator picker also receives the opportunity id, unlike the type and
                    // pay-style pickers.
                    bundle.putString(
                        "MARKET_CLUE_OPPORTUNITY_ID",
                        clueOpportunityId
                    )
                    bundle.putInt(
                        "SIMPLE_BEAN_TYPE",
                        22
                    )
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_guarantee_beneficiary -> {
                    // Opens the search list with its title, hint and search type 25.
                    val bundle = buildSearchBundle(
                        title = "受益人",
                        hint = "请输入受益人名字/部门",
                        searchType = 25
                    )
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }

                R.id.cec_guarantee_expiry_date -> {
                    if (!expiryDateDialog.isShowing) expiryDateDialog.show()
                }

                R.id.cec_guarantee_pay_style -> {
                    val bundle = Bundle()
                    bundle.putInt(
                        "SIMPLE_BEAN_TYPE",
                        19
                    ) //支付方式
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.sb_guarantee_submit -> {
                    validateAndSubmit()
                }
            }
        }
    }

    /**
     * Each branch casts event.date to the payload type it expects, then sets both the field text
     * and the id that validateAndSubmit checks. Codes not listed are ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            420 -> {  //经办人
                (event.date as SimpleBean).let {
                    // The operator event also fills the department field from info1.
                    requireView().findViewById<CustomEditTextClearView>(
                        R.id.cec_guarantee_apply_department
                    ).setTextViewString(it.info1)
                    requireView().findViewById<CustomEditTextClearView>(
                        R.id.cec_guarantee_operator
                    ).setTextViewString(it.name)
                    operatorId = it.id
                }
            }

            403 -> { //受益人
                (event.date as SearchBase).let {
                    beneficiaryId = it.id
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_guarantee_beneficiary)
                        .setTextViewString(it.name)
                }
            }

            405 -> {  //保函类型
                (event.date as SimpleBean).let {
                    requireView().findViewById<CustomEditTextClearView>(
                        R.id.cec_guarantee_type
                    ).setTextViewString(it.name)
                    // Overwrites the "4" preset from the sales-info load with the picked id.
                    guaranteeType = it.id
                }
            }

            401 -> {         //支付方式
                (event.date as SimpleBean).let {
                    requireView().findViewById<CustomEditTextClearView>(
                        R.id.cec_guarantee_pay_style
                    ).setTextViewString(it.name)
                    payStyleId = it.id
                }
            }
        }
    }

    /**
     * Always true, so this fragment takes part in event delivery and onEventReceived is used.
     */
    override fun usesEventBus(): Boolean = true

}
