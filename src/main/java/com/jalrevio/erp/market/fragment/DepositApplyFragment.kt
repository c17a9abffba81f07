/*
 * Runs a deposit application form and submits it. On lazy init it loads guarantee details for the
 * opportunity id taken from the arguments. The user then fills the form through picker fragments,
 * whose results come back as event bus events, and through two date dialogs. The picked ids are
 * kept in fields that validDataAndSubmit reads, then a confirmation dialog runs. On confirm,
 * uploadAndSubmit uploads any pictures and posts the form as JSON. initView must read the
 * arguments before onLazyInitView uses clueOpportunityId for the load and the operator picker.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.getSalesInfo
import api.parseObjectResponse
import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.DepositForm
import com.jalrevio.erp.market.entity.DepositGuarantee
import com.jalrevio.erp.market.entity.DepositJson
import com.jalrevio.erp.net.ResponseException
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpTextBuilderAlias
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.utils.uploadMediaAsAttachments
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.OkGo
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Create it through newInstance with a bundle holding MARKET_CLUE_ID and
 * MARKET_CLUE_OPPORTUNITY_ID; both are read in initView.
 */
class DepositApplyFragment : BaseFragment() {
    /**
     * Only checked for blankness in initView; nothing else reads it.
     */
    private var clueId: String? = null
    /**
     * Used for the guarantee load, for the operator picker's bundle, and as infoId in the
     * submitted form.
     */
    private var clueOpportunityId: String? = null
    /**
     * Null until getSalesInfo returns code "200"; fillGuaranteeInfo and the defaults for type and
     * review URL depend on it.
     */
    private var guarantee: DepositGuarantee? = null
    /**
     * Starts as the guarantee's defaultTypeId, then is replaced by whatever event 405 delivers.
     */
    private var depositTypeId: String? = null
    /**
     * Defaults to the stored USER_ID in onLazyInitView and is replaced by event 420.
     */
    private var operatorId: String? = null
    /**
     * Set only by event 403; the bank account picker refuses to open while it is blank.
     */
    private var receiverUnitId: String? = null
    private var payStyleId: String? = null
    /**
     * Taken from the loaded guarantee and opened by openReviewForm; it stays null until the load
     * succeeds.
     */
    private var reviewUrl: String? = null
    /**
     * Assigned on the first expand, when the ViewStub is inflated; the show and hide branches in
     * the click listener rely on that having happened.
     */
    private lateinit var viewStubExtend: LinearLayout

    /**
     * Copies project, review code, customer and period from guarantee into the inflated extra
     * rows; when guarantee is still null it leaves them untouched.
     */
    private fun fillGuaranteeInfo() {
        guarantee?.let { deposit ->
            viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_project_name).setRightText(deposit.projectName,true)
            viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_deposit_info).setRightText(deposit.reviewCode,true)
            // Only the review code row is tinted and clickable, so tapping it opens the review
            // form web page.
            viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_deposit_info).setRightColor(R.color.text_action_blue)
            viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_deposit_info).setOnClickListener { openReviewForm(it) }
            viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_customer_name).setRightText(deposit.customerName,true)
            viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_deposit_date).setRightText(deposit.periodDate,true)
        }
    }

    /**
     * Checks the required fields in a fixed order: operator, type, pay style, receiver unit,
     * amount, bank account, payment date, return date, remit memo. It stops at the first missing
     * one with a toast. Deposit memo, pictures and opening bank are optional and are only
     * collected.
     */
    private fun validDataAndSubmit() {
        // 校验输入
        if (operatorId.isNullOrBlank()) { ToastUtil.toastBottom("请选择经办人"); return }
        if (depositTypeId.isNullOrBlank()) { ToastUtil.toastBottom("请选择保证金类型"); return }
        if (payStyleId.isNullOrBlank()) { ToastUtil.toastBottom("请选择支付方式"); return }
        if (receiverUnitId.isNullOrBlank()) { ToastUtil.toastBottom("请选择收款单位"); return }
        // The amount is kept as text here; DecimalInputWatcher shapes it while typing, and
        // uploadAndSubmit turns it into a Double.
        val amount = requireView().findViewById<CustomEditTextClearView>(R.id.cec_amount).text.toString()
        if (amount.isNullOrBlank()) { ToastUtil.toastBottom("请输入金额"); return }
        val bankAccount = requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_account).textViewString
        if (bankAccount.isNullOrBlank()) { ToastUtil.toastBottom("请选择银行"); return }
        val paymentDate = requireView().findViewById<CustomEditTextClearView>(R.id.cec_payment_date).textViewString
        if (paymentDate.isNullOrBlank()) { ToastUtil.toastBottom("请选择支付日期"); return }
        val commitDate = requireView().findViewById<CustomEditTextClearView>(R.id.cec_commit_return_date).textViewString
        if (commitDate.isNullOrBlank()) { ToastUtil.toastBottom("请选择承诺归还日期"); return }
        val remitMemo = requireView().findViewById<CustomMemoLayout>(R.id.cml_remit_note).memoContent
        if (remitMemo.isNullOrBlank()) { ToastUtil.toastBottom("请填写汇款附言"); return }

        val depositMemo = requireView().findViewById<CustomMemoLayout>(R.id.cml_deposit_memo).memoContent
        val pictureList: List<BaseMedia> =
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_deposit_apply).getMediaList()
        val bankOpening = requireView().findViewById<CustomEditTextClearView>(R.id.cec_account_opening_bank).textViewString
        // The responsibility text is split around the promised return date: this part goes before
        // it, agreement goes after it, and the dialog receives commitDate between them.
        val depositStatement = "根据公司规定，本人于${paymentDate}领取的上述项目投标保证金：如未中标将由本人承诺将于"
        val agreement = "前收回；如无特殊原因超过2个月未收回的,请公司暂扣本人月工资或年终效益工资，直到收回后补发。如工程中标后转作施工保证金，则由本人将与施工部门具体经办人签订“投标保证金交接单”（YW-9），将本项保证金的回收责任移交给施工部门。"

        // The dialog's callback passes an Int through to uploadAndSubmit, which only acts when it
        // is 0.
        DialogUtils.showTwoButtonDialog(mActivity,"保证金回收责任书","确定","取消",depositStatement,commitDate,agreement
        ) { uploadAndSubmit(pictureList, amount, paymentDate,commitDate,bankOpening,bankAccount,depositMemo ,remitMemo,it)  }

    }

    /**
     * One listener serves every clickable view and dispatches by view id. The 100 passed to
     * ThrottledClickListener sets its throttling between accepted clicks.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener(100) {
        override fun onThrottledClick(v: View) {
            // The soft keyboard is hidden before any action, including opening pickers and date
            // dialogs.
            hideSoftInput()
            when(v.id) {
                R.id.img_back -> mActivity.onBackPressed()
                R.id.tv_deposit_apply_more ->{
                    val tvDepositApplyMore = requireView().findViewById<TextView>(R.id.tv_deposit_apply_more)
                    val currentText = tvDepositApplyMore.text.toString()
                    // Expanded or collapsed state is read from the label itself: the "查看全部信息" text
                    // means collapsed, and any other text means expanded.
                    if (currentText == "查看全部信息") { // 展开逻辑
                        //界面默认不会有子类布局,如果调用的是findviewbyID是找不到的
                        if (requireView().findViewById<View>(R.id.view_stub_deposit_extend) != null) {
                            // 第一次展开：找到并显示ViewStub
                            viewStubExtend = (requireView().findViewById<View>(R.id.view_stub_deposit_extend) as ViewStub)
                                .inflate() as LinearLayout
                            // Filled only once, right after inflation; later expansions only
                            // toggle visibility and reuse the same views.
                            fillGuaranteeInfo()
                        } else {
                            // 后续展开：直接显示布局
                            viewStubExtend.visibility = View.VISIBLE
                        }
                        // 更新UI
                        requireView().findViewById<TextView>(R.id.tv_deposit_apply_more).text = "收起"
                    } else { // 收起逻辑
                        viewStubExtend.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_deposit_apply_more).text = "查看全部信息"
                    }
                }
                // Submission goes through validation first; the network call happens only after
                // the confirmation dialog.
                R.id.sb_deposit_submit -> { validDataAndSubmit() }
                // Each picker below opens a SimpleBeanFragment with a SIMPLE_BEAN_TYPE value.
                // onEventReceived is where picked values are written into the form fields and id
                // properties.
                R.id.cec_deposit_operator -> {
                    val bundle = Bundle()
                    bundle.putString("MARKET_CLUE_OPPORTUNITY_ID", clueOpportunityId)
                    bundle.putInt("SIMPLE_BEAN_TYPE", 22)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_deposit_type -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 20)
                    bundle.putInt("DEPOSIT_GUARANTEE_TYPE", 0)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_pay_style -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 19)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                // Picking a receiver unit via event 403 also prefills bank account and opening
                // bank.
                R.id.cec_receiver_unit-> {
                    val bundle = buildSearchBundle("收款单位", "请输入收款单位名称/编号", ConstForEngineer.RECYCLER_SEARCH_DEPOSIT_RECEIVER)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }

                // The chosen receiver unit is passed as MARKET_CRM_ID, so it must be picked first;
                // return leaves onThrottledClick without opening anything.
                R.id.cec_bank_account-> {
                    if (receiverUnitId.isNullOrBlank()) {
                        ToastUtil.toastBottom("请先选择收款单位")
                        return
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("SIMPLE_BEAN_TYPE", 21)
                        bundle.putString("MARKET_CRM_ID", receiverUnitId)
                        start(SimpleBeanFragment.newInstance(bundle))
                    }
                }

                // Both date dialogs are lazy and reused; the isShowing check stops a second show()
                // on the same instance.
                R.id.cec_payment_date ->{
                    if (!paymentDateDialog.isShowing) {
                        paymentDateDialog.show()
                    }
                }
                R.id.cec_commit_return_date ->{
                    if (!returnDateDialog.isShowing) {
                        returnDateDialog.show()
                    }
                }
            }
        }
    }

    /**
     * Runs on the lifecycle scope with the dialog's choice in confirm, and does nothing unless
     * confirm is 0. Pictures are uploaded on the IO dispatcher first, and attachmentList stays
     * null when none were picked. The form is built, posted synchronously on IO and parsed into an
     * item. The loading dialog is closed before the result code is checked.
     */
    private fun uploadAndSubmit(
        pictureList: List<BaseMedia>,
        amount: String,
        paymentDate: String?,
        commitDate: String?,
        bankOpening: String?,
        bankAccount: String?,
        depositMemo: String?,
        remitMemo: String?,
        confirm: Int
    ) {
        when (confirm) {
            // 0：点击了确定
            0 -> {
                lifecycleScope.launch {
                    showLoading()
                    // Upload and form post run one after the other, so the form always carries the
                    // attachment list returned by this upload.
                    val attachments = if (pictureList.isNotEmpty()) {
                        withContext(Dispatchers.IO) {
                            uploadMediaAsAttachments(
                                tag = mFragment,
                                baseMediaList = pictureList
                            )
                        }
                    } else null

                    // Building the form, serializing it and executing the request all stay on IO
                    // because OkGo's execute() blocks the calling thread.
                    val item = withContext(Dispatchers.IO) {
                        val jsonBean = DepositForm(
                            infoId = clueOpportunityId,
                            depositType = depositTypeId,
                            handId = operatorId,
                            payMethod = payStyleId,
                            amount = amount.toDoubleOrNull(),
                            payDate = "$paymentDate 00:00:00",
                            deadLine = "$commitDate 00:00:00",
                            unitId = receiverUnitId,
                            bankName = bankOpening,
                            bankAccount = bankAccount,
                            memo = depositMemo,
                            message = remitMemo,
                            attachmentList = attachments
                        )

                        val json = GsonUtil.toJson(DepositJson(jsonBean))
                        // The stored TOKEN, empty by default, is sent in the Authorization header
                        // after the "Basic " prefix.
                        val token = SpUtil.get("TOKEN", "") as String
                        try {
                            val url =
                                "https://erp.example:16016/api/SalesDepositApi/saveSalesDeposit"
                            val response = OkGo.post<ObjectDataBase<String>>(url).apply {
                                headers("Content-Type", "application/json")
                                headers("Authorization", "Basic $token")
                                upJson(json)
                                // Tagging with mFragment, as the upload does, lets OkGo cancel
                                // both requests by the same tag.
                                tag(mFragment)
                            }.execute()

                            // Exceptions from executing or parsing are turned into a failure
                            // ObjectDataBase by the catch, so the code and message checks below
                            // still run.
                            response.parseObjectResponse(String::class.java)
                        } catch (e: Throwable) {
                            ResponseException.from(e).toFailureObjectDataBase()
                        }
                    }
                    dismissLoadingDialog()
                    // On code "200" it posts event 389 and leaves the screen; the server message
                    // is shown as a toast in both outcomes.
                    if ("200" == item.code) {
                        EventBusUtil.post(Event<Any>(389))
                        mActivity.onBackPressed()
                    }
                    ToastUtil.toastBottom(item.message)
                }
            }
        }
    }

    /**
     * Opens on today's date, and minDate is set to the current moment, so a payment date earlier
     * than today cannot be picked.
     */
    private val paymentDateDialog: DatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(mActivity, R.style.MyDatePickerDialog, onPaymentDateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.minDate = calendar.timeInMillis
        dialog
    }
    /**
     * It has no minDate; ordering against the payment date is enforced in onReturnDateSet instead.
     */
    private val returnDateDialog: DatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        DatePickerDialog(mActivity, R.style.MyDatePickerDialog, onReturnDateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }
    /**
     * Reads both ids from the arguments; when either is blank it only shows a toast and setup
     * continues.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        clueId = arguments?.getString("MARKET_CLUE_ID")
        clueOpportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        if (clueId.isNullOrBlank() || clueOpportunityId.isNullOrBlank()) {
            ToastUtil.toastBottom("线索或者商机的id不能为空")
        }
    }

    /**
     * Wires every clickable view to the shared listener and sets up the picture selector and
     * amount input. It then starts the guarantee load and fills the operator default from SpUtil.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.deposit_apply)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_deposit_apply_more).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_deposit_operator).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_deposit_type).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_pay_style).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_receiver_unit).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_account).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_payment_date).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_commit_return_date).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_deposit_submit).setOnClickListener(clickListener)
        // The selector gets this fragment, 9 and isRead = false, so pictures can be added on this
        // screen.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_deposit_apply).initView(this, 9, isRead = false, padding = 48f)

        // Builds the "上传图片" label with the "(非必填)" part drawn in a smaller grey style.
        val spannableString = SpTextBuilderAlias.buildColoredText(
            text = "上传图片", // 主文本
            backgroundColor = R.color.text_main_black, // 主文本颜色
            textSize = ScreenUtils.dpToPx(15f), // 主文本字号
            "(非必填)", // 要替换的文本
            replacementColor = R.color.text_hint_gray, // 替换颜色
            replacementTextSize = ScreenUtils.dpToPx(14f) // 替换字号
        )
        requireView().findViewById<TextView>(R.id.tv_pic_deposit_info).text = spannableString

        // 获取输入框对象
        val editText = requireView().findViewById<CustomEditTextClearView>(R.id.cec_amount).editText
        // 设置输入类型为小数
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // 添加自定义 TextWatcher 对象以检查输入
        editText.addTextChangedListener(DecimalInputWatcher(editText))

        // 加载信息
        lifecycleScope.launch {
            showLoading()
            // getSalesInfo runs on IO with the opportunity id. On code "200" the result supplies
            // the info code, the default deposit type with its name, and the review URL.
            val depositResult = withContext(Dispatchers.IO) {
                getSalesInfo(mFragment, clueOpportunityId)
            }
            dismissLoadingDialog()
            if(depositResult.code == "200") {
                guarantee = depositResult.data
                requireView().findViewById<CustomShowInfoLayout>(R.id.csi_deposit_code)
                    .setRightText(guarantee?.infoCode, true)
                depositTypeId = guarantee?.defaultTypeId
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_deposit_type).textViewString= guarantee?.defaultTypeName
                reviewUrl = guarantee?.reviewURL
            }
        }
        // This runs as soon as the coroutine above suspends, so the operator default appears
        // before the load finishes. An operator picked later replaces it via event 420.
        operatorId = SpUtil.get("USER_ID","") as String?
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_deposit_operator).textViewString= SpUtil.get("USER_CHINESE_NAME","") as String?
    }

    /**
     * Each handled code casts event.date to a known type and updates both the visible field and,
     * where one exists, its id property; other codes are ignored.
     */
    override fun onEventReceived(event: Event<*>) {
         when (event.code) {
            420 -> {
                val simpleBean =  event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_deposit_operator).textViewString = simpleBean.name
                operatorId = simpleBean.id
             }
            401 -> {
                val simpleBean =  event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_pay_style).textViewString = simpleBean.name
                payStyleId = simpleBean.id
            }
             405 -> {
                 val simpleBean =  event.date as SimpleBean
                 requireView().findViewById<CustomEditTextClearView>(R.id.cec_deposit_type).textViewString = simpleBean.name
                 depositTypeId = simpleBean.id
            }
             // extraThree fills the bank account and extraTwo fills the opening bank, so picking a
             // unit gives a complete default account.
             403 -> {
                 val searchBase =  event.date as SearchBase
                 receiverUnitId = searchBase.id
                 requireView().findViewById<CustomEditTextClearView>(R.id.cec_receiver_unit).textViewString  = searchBase.name
                 requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_account).textViewString = searchBase.extraThree
                 requireView().findViewById<CustomEditTextClearView>(R.id.cec_account_opening_bank).textViewString = searchBase.extraTwo
            }
             // Replaces only the account fields; receiverUnitId keeps the unit picked through
             // event 403.
             406 -> {
                 val simpleBean =  event.date as SimpleBean
                 requireView().findViewById<CustomEditTextClearView>(R.id.cec_bank_account).textViewString  = simpleBean.bank_account
                 requireView().findViewById<CustomEditTextClearView>(R.id.cec_account_opening_bank).textViewString = simpleBean.bank_name
             }
        }
    }

    /**
     * Returning true opts this fragment into the base class's event bus handling, which delivers
     * onEventReceived.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Opens reviewUrl in a web view titled "业务评审表" through launchWithToken, scoped to mFragment;
     * the clicked view is not used.
     */
    private fun openReviewForm( view: View) {
        WebViewLauncher.Builder()
            .url(reviewUrl)
            .title("业务评审表")
            .fragment(mFragment)
            .build()
            .launchWithToken()
    }

    /**
     * Choosing a new payment date clears the return date, so the return date has to be picked
     * again and is rechecked against the new payment date.
     */
    private val onPaymentDateSet = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        val date = DateUtil.formatYmd(year, month, day)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_payment_date).textViewString  = date
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_commit_return_date).textViewString = null
    }
    /**
     * With a blank payment date any return date is accepted. Otherwise a date equal to the payment
     * date is always rejected, and a different one is accepted only when
     * DateUtil.isDateBefore(payment, selected) returns false. A rejected choice leaves the field
     * unchanged and shows a toast.
     */
    private val onReturnDateSet = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        val selectedDate = DateUtil.formatYmd(year, month, day)
        val currentStartDate: String = requireView().findViewById<CustomEditTextClearView>(R.id.cec_payment_date).textViewString

        if (currentStartDate.isBlank()) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_commit_return_date).textViewString = selectedDate
        } else if (currentStartDate != selectedDate && !DateUtil.isDateBefore(currentStartDate, selectedDate)) {
            // 在开始日期之后，正常设置
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_commit_return_date).textViewString = selectedDate
        } else {
            // 不晚于开始日期，提示错误
            ToastUtil.toastBottom("归还日期不能早于支付日期")
        }
    }

    companion object {
        /**
         * Attaches args unchanged as the fragment arguments, which initView then reads.
         */
        fun newInstance(args: Bundle): DepositApplyFragment {
            val apply = DepositApplyFragment()
            apply.arguments = args
            return apply
        }
    }

    /**
     * The base class inflates this layout; it must contain every view id looked up here, including
     * the ViewStub.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_deposit_apply
    }
}
