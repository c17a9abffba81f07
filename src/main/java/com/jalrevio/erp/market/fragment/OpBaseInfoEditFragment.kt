/*
 * Edits the base information of a market opportunity. It shows the current values, lets the user
 * pick the undertaking company and bidding mode on a list screen and two dates in dialogs, checks
 * every field, then posts the result. The data comes either as a parcelable in the arguments or,
 * when that is absent, is fetched by id in loadOpportunity. Both paths end in fillOpportunity,
 * which fills the labels and sets the id fields that the submit step reads. List-screen picks come
 * back through the event bus into onEventReceived. Amounts are shown divided by 10000 and sent
 * multiplied back.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.market_fragment_supplement_business_info_edit.*
import java.util.Calendar

class OpBaseInfoEditFragment : BaseSwipeBackFragment() {

    /**
     * Read once from the arguments. It is null when the bean key is absent, and onLazyInitView
     * then loads the record over the network by id.
     */
    private val opportunity by lazy {
        arguments?.getParcelable<ClueOpportunity>("MARKET_CLUE_OPPORTUNITY_BEAN")
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.market_fragment_supplement_business_info_edit

    /**
     * Wiring happens here rather than in initView, which stays empty. The fields are filled only
     * after the numeric fields get a decimal keyboard and a DecimalInputWatcher, so the watchers
     * also see the values that fillOpportunity sets.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.market_base_supplement_info)
        iv_title_left.setOnClickListener(clickListener)
        cec_undertaking_company.setOnClickListener(clickListener)
        cec_bidding_mode.setOnClickListener(clickListener)
        cec_pre_target_date.setOnClickListener(clickListener)
        cec_pre_tender_date.setOnClickListener(clickListener)
        sb_submit.setOnClickListener(clickListener)
        cec_bs_volume.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        cec_win_volume.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        cec_construction_area.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        cec_win_volume.editText.addTextChangedListener(DecimalInputWatcher(cec_win_volume.editText))
        cec_bs_volume.editText.addTextChangedListener(DecimalInputWatcher(cec_bs_volume.editText))
        cec_construction_area.editText.addTextChangedListener(DecimalInputWatcher(cec_construction_area.editText))

        if (opportunity == null) {
            val id = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
            loadOpportunity(id)
        } else {
            fillOpportunity(opportunity!!)
        }
    }

    /**
     * Results from the list screens opened in the click listener. Code 369 is the same value the
     * bidding-mode picker is opened with as SIMPLE_BEAN_TYPE. Code 343 carries the undertaking
     * company. The bidding-mode id is kept as an Int, so its id text is converted with toInt.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            369 -> {
                val bean = event.date as SimpleBean
                cec_bidding_mode.setTextViewString(bean.name)
                biddingModeId = bean.id.toInt()
            }
            343 -> {
                val bean = event.date as SimpleBean
                cec_undertaking_company.setTextViewString(bean.name)
                undertakingOrgId = bean.id
            }

        }
    }

    /**
     * Ids behind the displayed labels. fillOpportunity and onEventReceived set them, and submit
     * sends them unchanged. businessScope is set only from the loaded record, since no control on
     * this screen changes it.
     */
    var undertakingOrgId: String? = null
    var businessScope: String? = null
    var biddingModeId: Int? = null

    /**
     * Throttled so that fast repeated taps do not open two pickers or send two submits. The soft
     * keyboard is hidden first so that it does not cover a dialog or the next screen.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> hostActivity.onBackPressed()
                R.id.cec_undertaking_company -> {
                    val data = Bundle()
                    data.putInt("SIMPLE_BEAN_TYPE", 11)
                    data.putInt("LIST_INDEX", 0)
                    val fragment = SimpleBeanFragment.newInstance(data)
                    start(fragment)
                }
                R.id.cec_pre_tender_date -> showPreTenderDatePicker()
                R.id.cec_bidding_mode -> {
                    val data = Bundle()
                    data.putInt("SIMPLE_BEAN_TYPE", 369)
                    data.putInt("LIST_INDEX", 0)
                    val fragment = SimpleBeanFragment.newInstance(data)
                    start(fragment)
                }
                R.id.cec_pre_target_date -> showPreTargetDatePicker()
                // Fields are checked in a fixed order. The first failing field shows a toast and
                // returns, so nothing is sent. Each of the two amounts and the area must be
                // non-empty and parse as a number above zero: "0.5" passes, while "0" is rejected
                // by the second check.
                R.id.sb_submit -> {
                    val csTakeOrgName = cec_undertaking_company.textViewString
                    if (TextUtils.isEmpty(csTakeOrgName)) {
                        ToastUtil.showShort("承接公司不能为空！")
                        return
                    }
                    val biddingModeName = cec_bidding_mode.textViewString
                    if (TextUtils.isEmpty(biddingModeName)) {
                        ToastUtil.showShort("招标方式不能为空！")
                        return
                    }
                    val csPlanBidDate = cec_pre_tender_date.textViewString
                    if (TextUtils.isEmpty(csPlanBidDate)) {
                        ToastUtil.showShort("预投标日期不能为空！")
                        return
                    }
                    val csBusinessVolume = cec_bs_volume.editTextString
                    if (TextUtils.isEmpty(csBusinessVolume)) {
                        ToastUtil.showShort("预投标金额不能为空！")
                        return
                    }
                    if (csBusinessVolume.toDouble() <= 0) {
                        ToastUtil.showShort("预投标金额必须大于0！")
                        return
                    }
                    val csBuildingArea = cec_construction_area.editTextString
                    if (TextUtils.isEmpty(csBuildingArea)) {
                        ToastUtil.showShort("施工面积不能为空！")
                        return
                    }
                    if (csBuildingArea.toDouble() <= 0) {
                        ToastUtil.showShort("施工面积必须大于0！")
                        return
                    }
                    val csWinBidDate = cec_pre_target_date.textViewString
                    if (TextUtils.isEmpty(csWinBidDate)) {
                        ToastUtil.showShort("预中标日期不能为空！")
                        return
                    }
                    val projectBidAmount = cec_win_volume.editTextString
                    if (TextUtils.isEmpty(projectBidAmount)) {
                        ToastUtil.showShort("预中标金额不能为空！")
                        return
                    }
                    if (projectBidAmount.toDouble() <= 0) {
                        ToastUtil.showShort("预中标金额必须大于0！")
                        return
                    }
                    // Amounts are entered in units of 10000 and sent as full values
                    val csBusinessVolumeRow = NumberUtils.multiply2(csBusinessVolume, "10000")
                    val projectBidAmountRow = NumberUtils.multiply2(projectBidAmount, "10000")

                    // The building area is sent as typed, unlike the two amounts, which were
                    // scaled above. The opportunity id is taken from the argument bean.
                    val supplementOpportunityInformationreq = ClueOpportunity(csBidMode = biddingModeId,
                            csBusinessScope = businessScope, csBusinessVolume = csBusinessVolumeRow,
                            csPlanBidDate = csPlanBidDate, csTakeOrg = undertakingOrgId, csBuildingArea = csBuildingArea,
                            csWinBidDate = csWinBidDate, projectBidAmount = projectBidAmountRow, opportunityId = opportunity?.opportunityId)
                    // The request body is the whole bean serialized to JSON.
                    val req = GsonUtil.toJson(supplementOpportunityInformationreq)
                    submitOpportunity(req)
                }
            }
        }
    }

    /**
     * Copies a record into the form and the id fields. Status codes -1 to 2 map to fixed labels,
     * and any other code shows a blank status.
     */
    private fun fillOpportunity(o: ClueOpportunity) {
        val statusName = when (o.opportunityStatus) {
            -1 -> "已作废"
            0 -> "前期跟踪"
            1 -> "未中标"
            2 -> "已中标"
            else -> ""
        }
        cec_clue_stauts.setTextViewString(statusName)
        cec_bs_range.setTextViewString(o.csBusinessScopeName)
        businessScope = o.csBusinessScope
        cec_undertaking_company.setTextViewString(o.csTakeOrgName)
        undertakingOrgId = o.csTakeOrg
        cec_bidding_mode.setTextViewString(o.csBidModeName)
        biddingModeId = o.csBidMode
        val tmpRole = o.authority
        // The bidding mode stays editable only when isBidWin is explicitly false
        if (false != tmpRole?.isBidWin) {
            cec_bidding_mode.setDrawableRightShow(false)
            cec_bidding_mode.isEnabled = false
        }
        cec_pre_tender_date.setTextViewString(o.csPlanBidDate)
        // Stored amounts are full values, so they are divided back into units of 10000 for
        // display. For example, 1500000 shows as 150, with the exact formatting left to divide2.
        // An empty amount leaves the field untouched.
        if (!TextUtils.isEmpty(o.csBusinessVolume)) {
            val converCsBusinessVolume = NumberUtils.divide2(o.csBusinessVolume, "10000")
            cec_bs_volume.editText.setText(converCsBusinessVolume)
        }
        // The area is not scaled, because submit also sends it unscaled.
        cec_construction_area.editText.setText(o.csBuildingArea)
        cec_pre_target_date.setTextViewString(o.csWinBidDate)
        if (!TextUtils.isEmpty(o.projectBidAmount)) {
            val converProjectBidAmount = NumberUtils.divide2(o.projectBidAmount, "10000")
            cec_win_volume.editText.setText(converProjectBidAmount)
        }
    }

    private var tenderDatePicker: DatePickerDialog? = null
    private var targetDatePicker: DatePickerDialog? = null

    /**
     * Opens a date dialog for the planned tender date. It starts at today, or at the date already
     * in the field, which is read as three dash-separated parts.
     */
    private fun showPreTenderDatePicker() {
        val dateStr = cec_pre_tender_date.textViewString
        val calendar = Calendar.getInstance()
        var year: Int = calendar[Calendar.YEAR]
        var month: Int = calendar[Calendar.MONTH]
        var day: Int = calendar[Calendar.DAY_OF_MONTH]
        if (!TextUtils.isEmpty(dateStr)) {
            val split = dateStr.split("-")
            year = split[0].toInt()
            // A leading zero is stripped before parsing. Then 1 is subtracted because Calendar and
            // DatePickerDialog count months from zero. For example, a text ending in "-03-07"
            // gives month 2 and day 7.
            month = if (split[1].startsWith("0")) {
                split[1].substring(1, split[1].length).toInt()
            } else {
                split[1].toInt()
            }
            month -= 1
            day = if (split[2].startsWith("0")) {
                split[2].substring(1, split[2].length).toInt()
            } else {
                split[2].toInt()
            }
        }
        val dialog = DatePickerDialog(hostActivity, R.style.base_picker_dialog_light,
                { picker, year, month, dayOfMonth -> onPreTenderDateSet(picker, year, month, dayOfMonth) },
                year, month, day)
        // The earliest selectable date is the current moment, so past days cannot be picked. The
        // initial date is still passed as given.
        val localNowTime = Calendar.getInstance().timeInMillis
        dialog.datePicker.minDate = localNowTime
        tenderDatePicker = dialog
        dialog.show()
    }

    /**
     * The picker reports a zero-based month, and it is handed to DateUtil.formatYmd as is.
     */
    private fun onPreTenderDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        val dataString = DateUtil.formatYmd(year, month, day)
        cec_pre_tender_date.setTextViewString(dataString)
    }

    /**
     * Works the same way as the tender-date picker, but for the target-date field and its own
     * callback.
     */
    private fun showPreTargetDatePicker() {
        val dateStr = cec_pre_target_date.textViewString
        val calendar = Calendar.getInstance()
        var year: Int = calendar[Calendar.YEAR]
        var month: Int = calendar[Calendar.MONTH]
        var day: Int = calendar[Calendar.DAY_OF_MONTH]
        if (!TextUtils.isEmpty(dateStr)) {
            val split = dateStr.split("-")
            year = split[0].toInt()
            month = if (split[1].startsWith("0")) {
                split[1].substring(1, split[1].length).toInt()
            } else {
                split[1].toInt()
            }
            month -= 1
            day = if (split[2].startsWith("0")) {
                split[2].substring(1, split[2].length).toInt()
            } else {
                split[2].toInt()
            }
        }
        val dialog = DatePickerDialog(hostActivity, R.style.base_picker_dialog_light,
                { picker, year, month, dayOfMonth -> onPreTargetDateSet(picker, year, month, dayOfMonth) },
                year, month, day)

        val localNowTime = Calendar.getInstance().timeInMillis
        dialog.datePicker.minDate = localNowTime
        targetDatePicker = dialog
        dialog.show()
    }

    private fun onPreTargetDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        val dataString = DateUtil.formatYmd(year, month, day)
        cec_pre_target_date.setTextViewString(dataString)
    }

    /**
     * Fetches the record by id. On body code "200" it fills the form. Any other code shows the
     * server message, and a transport error shows the exception message.
     */
    private fun loadOpportunity(opportunityId: String?) {
        ApiRequest.getOpportunityDetail(this.currentFragment, opportunityId, object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
            override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                if (response?.body()?.code == "200") {
                    val data = response.body().data
                    fillOpportunity(data)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }

            }

            override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * Shows the server message for every response body. Only code "200" posts event 378 so that
     * other screens can react, and then closes this screen. Any other code leaves the form open
     * for correction.
     */
    private fun submitOpportunity(req: String?) {
        ApiRequest.updateOpportunityBaseInfo(this.currentFragment, req, object : JsonCallback<ObjectDataBase<Any>>(this.hostActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                val dataObjectDataBase = response?.body()
                ToastUtil.showShort(if (response == null || dataObjectDataBase == null) null else dataObjectDataBase.message)
                if (response?.body()?.code == "200") {
                    EventBus.post(Event<Any>(378))
                    hostActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * Opts in to the event bus, which the picker results handled in onEventReceived depend on.
     */
    override fun usesEventBus(): Boolean {
        return true
    }


    /**
     * getInstance only delegates to newInstance. The bundle should carry either the
     * "MARKET_CLUE_OPPORTUNITY_BEAN" parcelable or the "MARKET_CLUE_OPPORTUNITY_ID" string that
     * onLazyInitView falls back to.
     */
    companion object {
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): OpBaseInfoEditFragment {
            val fragment = OpBaseInfoEditFragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
