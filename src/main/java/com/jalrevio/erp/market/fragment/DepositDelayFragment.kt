/*
 * Lets a user request a later return date for a bid deposit tied to one sales opportunity, whose
 * id arrives in the fragment arguments. On lazy init it fetches the delay detail on the IO
 * dispatcher and fills the read-only rows. When the returned deposit id is "0", the deposit code
 * row becomes a picker that opens SimpleBeanFragment, and the chosen record comes back as event
 * 417 through onEventReceived. Both paths pass a deadline to setupDatePicker, which sets the
 * allowed range for the promised return date. Submitting checks the form, shows a pledge dialog,
 * uploads any pictures and then posts the JSON payload; success broadcasts event 389 and closes
 * the page.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.CommonHistoryListFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.DepositDelayInfo
import com.jalrevio.erp.market.entity.DepositDelayUpload
import com.jalrevio.erp.market.entity.DepositTempUpload
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsAttachments
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_deposit_delay.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DepositDelayFragment : BaseFragment() {


    companion object {
        /**
         * Passes the bundle through unchanged; it should carry MARKET_CLUE_OPPORTUNITY_ID, which
         * the detail request, the history page and the picker all read.
         */
        fun newInstance(bundle: Bundle?) = DepositDelayFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Id of the deposit being extended, sent as deposit_id on submit. It comes from the detail
     * response or from a picked record, so it must change whenever the shown deposit code changes.
     */
    private var depositId: String? = null
    /**
     * Whether layout_top_info is visible; it starts collapsed and only the tv_deposit_apply_more
     * toggle changes it.
     */
    var expanded:Boolean = false

    /**
     * Stays null until a non-empty deadline is known; while null, tapping the promised date field
     * shows nothing because show() is reached through ?.
     */
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Read from the arguments once, on first access, and reused by every later request.
     */
    private val opportunityIdLazy =
        lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }

    /**
     * 选择保证金编号后回填保证金信息
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Event 417 carries the SimpleBean picked on the page opened from the deposit code
            // row; info7 is its code and id becomes depositId.
            417 -> {
                val bean = event.date as SimpleBean
                getView().run {
                    // Picking a different code clears the date, reason, remark and pictures
                    // entered for the previous deposit; picking the same code again keeps them.
                    if (bean.info7 != cec_deposit_code.textViewString) {
                        cec_promise_return_date.textViewString = ""
                        cm_delay_reason.editText.setText("")
                        cm_remark.editText.setText("")
                        psv_pic_list.clear()
                    }
                    cec_deposit_code.textViewString = bean.info7
                    depositId = bean.id
                    csi_handle_person.setRightText(bean.info1)
                    csi_amount.setRightText(bean.info3)
                    csi_pay_date.setRightText(bean.info4)
                    csi_project_status.setRightText(bean.bank_name)
                    csi_bid_type.setRightText(bean.info2)
                    csi_customer_type.setRightText(bean.bank_account)
                    csi_clander_num.setRightText(bean.info6)
                    csi_back_date.setRightText(bean.info5)
                    // Without a deadline the old dialog is dropped, so the previous deposit's date
                    // range cannot be reused.
                    if (!TextUtils.isEmpty(bean.info5))
                        setupDatePicker(bean.info5)
                    else
                        datePickerDialog = null
                }


            }

        }
    }

    private fun getClueOpportunityId(): String? {
        return opportunityIdLazy.value
    }

    override fun getLayoutId(): Int = R.layout.fragment_deposit_delay
    override fun initView(root: View?, savedInstanceState: Bundle?) {}

    /**
     * Routes each clickable view to the one throttled handler and starts the detail load; the
     * deposit code row is wired later, in fillDepositInfo, and only when it can be picked.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.market_deposit_info)
        iv_title_left.setOnClickListener(clickHandler)
        cec_promise_return_date.setOnClickListener(clickHandler)

        tv_title_right.run {
            text = "延期历史"
            setTextColor(ContextCompat.getColor(mActivity, R.color.base_blue))
            visibility = View.VISIBLE
            setOnClickListener(clickHandler)
        }
        tv_deposit_apply_more.setOnClickListener(clickHandler)
        sb_submit.setOnClickListener(clickHandler)
        tv_pic_title.text = SpanTextBuilder.buildColoredText(
            "上传图片",
            R.color.base_text,
            ScreenUtils.dpToPx(15f),
            "(非必填)",
            R.color.base_text_hint,
            ScreenUtils.dpToPx(15f)
        )

        psv_pic_list.initView(this, maxSize = 9, isRead = false, padding = 48f)
        loadInitData()
    }

    override fun usesEventBus(): Boolean {
        return true

    }

    /**
     * 用户操作
     */
    private val clickHandler = object : ThrottledClickListener(200) {
        override fun onThrottledClick(v: View?) {
            // The soft keyboard is hidden before any action, including leaving the page.
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                }

                R.id.sb_submit -> {
                    confirmSubmit()
                }

                R.id.cec_promise_return_date -> {
                    datePickerDialog?.show()
                }

                R.id.tv_title_right -> {
                    val bundle = Bundle().apply {
                        putString("MARKET_CLUE_OPPORTUNITY_ID", getClueOpportunityId())
                        putString("HISTORY_TITLE", getString(R.string.market_history))
                        putInt("HISTORY_TYPE", 0)
                    }
                    start(CommonHistoryListFragment.newInstance(bundle))
                }

                // Reachable only after fillDepositInfo got depositId "0"; onEventReceived matches
                // the same 417 type when the choice comes back.
                R.id.cec_deposit_code -> {
                    val bundle = Bundle().apply {
                        putInt(
                            "SIMPLE_BEAN_TYPE", 417
                        )
                        putString("MARKET_CLUE_OPPORTUNITY_ID", getClueOpportunityId())
                    }
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.tv_deposit_apply_more -> {
                    if (expanded) {
                        tv_deposit_apply_more.text = "查看全部信息"
                        expanded = false
                        layout_top_info.visibility = View.GONE
                    }

                    else {
                        expanded =  true
                        tv_deposit_apply_more.text = "收起"
                        layout_top_info.visibility = View.VISIBLE
                    }}

            }
        }
    }

    /**
     * 加载初始数据
     */
    private fun loadInitData() {
        // The request runs on IO while the loading dialog shows; any code other than "200" leaves
        // the form empty and shows no message.
        lifecycleScope.launch {
            showLoading()
            val depositApplyInfoBase = withContext(Dispatchers.IO) {
                ApiRequests.getSalesDelayDetail(mFragment, getClueOpportunityId())
            }
            dismissLoadingDialog()
            if (depositApplyInfoBase.code == "200") {
                fillDepositInfo(depositApplyInfoBase.data)
            }

        }
    }

    /**
     * 填充数据
     */
    private fun fillDepositInfo(depositInfoInfo: DepositDelayInfo?) {
        // A null response body also lands in the else branch, and every row is then set from null
        // values.
        depositId = depositInfoInfo?.depositId
        csi_pre_project.setRightText(depositInfoInfo?.projectName)
        // A depositId of "0" turns the code row into a picker with its arrow shown; event 417
        // fills the rows and the date range afterwards.
        if (depositId == "0") {
            cec_deposit_code.setDrawableRightShow(true)
            cec_deposit_code.setOnClickListener(clickHandler)
        } else {
            cec_deposit_code.textViewString = depositInfoInfo?.depositCode
            cec_deposit_code.setDrawableRightShow(false)
            csi_handle_person.setRightText(depositInfoInfo?.fullname)
            csi_amount.setRightText(depositInfoInfo?.amount)
            csi_pay_date.setRightText(depositInfoInfo?.payDate)
            csi_project_status.setRightText(depositInfoInfo?.projectStatus)
            csi_bid_type.setRightText(depositInfoInfo?.bidType)
            csi_customer_type.setRightText(depositInfoInfo?.customerType)
            csi_clander_num.setRightText(depositInfoInfo?.delayDays)
            csi_back_date.setRightText(depositInfoInfo?.deadLine)
            // TextUtils.isEmpty returns true for null, so the !! runs only on a non-empty
            // deadline.
            if (!TextUtils.isEmpty(depositInfoInfo?.deadLine))
                setupDatePicker(depositInfoInfo?.deadLine!!)
        }

    }

    /**
     * 创建时间选择器
     */
    private fun setupDatePicker(maxDateStr: String) {
        // Limits the promised date to a 60-day window that starts the day after the later of the
        // deadline and now. With a deadline ten days ahead, the first allowed day is day 11 and
        // the last is day 70. If the deadline has passed, the window runs from tomorrow to 59 days
        // after tomorrow.
        val maxDate: Calendar
        val minDate: Calendar
        val tomorrowCalender = Calendar.getInstance()
        val todayCalender = Calendar.getInstance()
        // maxDateStr must match the DateUtil.dateFormat pattern.
        val datetime = DateUtil.dateFormat.parse(maxDateStr)
        tomorrowCalender.timeInMillis = datetime.time
        maxDate = if (tomorrowCalender.after(todayCalender)) {
            tomorrowCalender
        } else {
            todayCalender
        }
        // minDate and maxDate are the same Calendar object, so the next add moves both; only
        // minDate is read afterwards.
        minDate = maxDate
        minDate.add(Calendar.DAY_OF_MONTH, 1)
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                val dateStr = DateUtil.formatYmd(year, monthOfYear, dayOfMonth)
                cec_promise_return_date.textViewString = dateStr
            }
        // The dialog opens on the first selectable day.
        val startYear = minDate[Calendar.YEAR]
        val startMonth = minDate[Calendar.MONTH]
        val startDay = minDate[Calendar.DAY_OF_MONTH]

        datePickerDialog = DatePickerDialog(
            mActivity,
            R.style.DatePickerDialog,
            dateSetListener,
            startYear,
            startMonth,
            startDay
        )
        // The minimum must be set before the 59-day add, because that add changes the same
        // Calendar in place.
        datePickerDialog?.datePicker?.minDate = minDate.timeInMillis
        minDate.add(Calendar.DAY_OF_MONTH, 59)
        datePickerDialog?.datePicker?.maxDate = minDate.timeInMillis
    }

    private fun confirmSubmit() {
        val depositCode = cec_deposit_code.textViewString
        val promiseRetrunDate = cec_promise_return_date.textViewString
        val delayReason = cm_delay_reason.memoContent

        // Checks run in form order and stop at the first empty field with a toast; the remark and
        // pictures are optional.
        if (TextUtils.isEmpty(depositCode)) {
            ToastUtil.showShort("保证金编号不能为空！")
            return
        }
        if (TextUtils.isEmpty(promiseRetrunDate)) {
            ToastUtil.showShort("承诺归还日期不能为空！")
            return
        }
        if (TextUtils.isEmpty(delayReason)) {
            ToastUtil.showShort("招标文件要求及承诺收回原因不能为空！")
            return
        }
        // The pledge text is split around promiseRetrunDate, which the dialog shows highlighted
        // between this message and the closing sentence.
        val message = buildString {
            append("根据公司规定，本人于")
            append(csi_pay_date.getRightContent())
            append("领取的上述项目投标保证金原定归还时间为")
            append(csi_back_date.getRightContent())
            append("；申请归还时间延期至")
        }
        DialogUtils.showHighlightTextDialog(
            mActivity,
            "保证金回收责任书",
            "确定",
            "取消",
            message,
            promiseRetrunDate,
            "前收回；如无特殊原因未收回的，请公司暂扣本人月工资或年终效益工资，直到收回后补发。"
        ) { which ->
            if (which == 0) {
                // The upload goes ahead only when the dialog callback reports 0.
                uploadInfo(promiseRetrunDate, delayReason)
            }
        }
    }

    private fun uploadInfo(promiseRetrunDate: String, delayReason: String?) {
        // The remark and media list are read on the main thread before the coroutine switches to
        // IO.
        val remark = cm_remark.memoContent
        val mediaList = psv_pic_list.getMediaList()
        lifecycleScope.launch {
            // Submit stays disabled while the request runs, so it cannot be sent twice; it is
            // enabled again only on failure, since success closes the page.
            sb_submit.isEnabled = false
            showLoading()

            var attachments: List<Attachment>? = null
            var base: ObjectDataBase<String>? = null

            withContext(Dispatchers.IO) {
                // Pictures are uploaded first so their attachments can go into the payload; with
                // no pictures, attachment_list stays null.
                if (!mediaList.isNullOrEmpty()) {
                    attachments = uploadMediaAsAttachments(mFragment, mediaList)
                }

                val uploadData = DepositDelayUpload(
                    deposit_id = depositId,
                    delay_dead_line = "$promiseRetrunDate 00:00:00",
                    bid_memo = delayReason,
                    memo = remark,
                    attachment_list = attachments
                )
                val tempUpload = DepositTempUpload(uploadData)
                val jsonString = GsonUtil.toJson(tempUpload)
                base = ApiRequests.saveSalesDepositDelay(mFragment, jsonString)
            }

            dismissLoadingDialog()

            // The server message is shown whether or not the save worked; a null response falls
            // back to the failure text.
            val message = base?.message ?: "上传失败"
            ToastUtil.showLong(message)

            if (base?.code == "200") {
                // Event 389 tells subscribers listening for that code that a delay was saved,
                // before the page closes.
                EventBus.post(Event<Any>(389))
                mActivity.onBackPressed()
            } else {
                sb_submit.isEnabled = true
            }
        }
    }
}
