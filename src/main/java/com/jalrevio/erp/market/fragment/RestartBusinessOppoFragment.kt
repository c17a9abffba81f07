/*
 * Restarts a business opportunity for a clue: the screen collects a restart reason, a contact,
 * business-card pictures, scope, companies, bid amount, bidding mode, planned tender date and a
 * performance split, then uploads the pictures and posts a ClueOpportunity as JSON. The
 * opportunity, customer id and clue id come from the fragment arguments, and the signed-in user's
 * name, id, company and department come from SpUtil as defaults. Choices made in child fragments
 * return as Event objects through onEventReceived, which writes them into the private fields that
 * submit validates and packs. On open, loadClueDetail fetches the clue detail that later pickers
 * need, and a failed load closes the page.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.ClueDetail
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.EventPerformance
import com.jalrevio.erp.market.entity.JudeClueEntity
import com.jalrevio.erp.market.entity.PerformanceMember
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NewSimpleBeanFragment
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestartBusinessOppoFragment : BaseFragment() {

    companion object {
        /**
         * The caller's bundle becomes the arguments as is, so it must carry the keys read by the
         * lazy properties below; a null bundle leaves all three of them null.
         */
        fun newInstance(bundle: Bundle?): RestartBusinessOppoFragment {
            val fragment = RestartBusinessOppoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read once on first access; it seeds the business scope at start-up and supplies
     * opportunityId when submitting.
     */
    private val clueOpportunity by lazy {
        arguments?.getParcelable<ClueOpportunity>("MARKET_CLUE_OPPORTUNITY_BEAN")
    }

    /**
     * Required by the contact picker, which refuses to open while this is empty.
     */
    private val crmId by lazy {
        arguments?.getString("MARKET_CRM_ID")
    }

    /**
     * Used to load the clue detail, by the performance-split picker, and as csId in the submitted
     * opportunity.
     */
    private val clueId by lazy {
        arguments?.getString("MARKET_CLUE_ID")
    }

    private var crmContactId: String? = null

    /**
     * Holds "-2" when the business scope is "18277"; otherwise it is filled from the
     * suggested-company picker and cleared when the undertaking company changes.
     */
    private var adviceCompanyId: String? = null

    private var companyId: String? = null

    private var principalId: String? = null

    private var businessScope: String? = null

    private var department: String? = null

    /**
     * Stays null until a bidding mode is picked, which is what submit checks for.
     */
    private var biddingMode: Int? = null

    private var crossAreaId: String? = null

    /**
     * The last performance split received; it is reset when the undertaking company changes, and
     * submit turns it into the achievements list.
     */
    private var performance: EventPerformance? = null

    private var judeClue: JudeClueEntity? = null

    /**
     * Filled asynchronously by loadClueDetail, so it may still be null if the user taps a picker
     * before the request returns.
     */
    private var clueDetail: ClueDetail? = null

    private var datePickerDialog: DatePickerDialog? = null

    /**
     * These getters expose the current selections to any caller holding this fragment; each
     * returns whatever the field holds at that moment, which may be null or empty.
     */
    fun getCompanyId(): String? {
        return companyId
    }

    fun getBusinessScope(): String? {
        return businessScope
    }

    fun getPrincipalId(): String? {
        return principalId
    }

    fun getDepartment(): String? {
        return department
    }

    fun getBiddingMode(): Int? {
        return biddingMode
    }

    /**
     * Setup runs in a fixed order: listeners first, then fillUserInfo's defaults, then the scope
     * from the passed opportunity, because the suggested-company field's state depends on
     * businessScope already being set.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view?.findViewById<TextView>(R.id.tv_page_title)?.text = this.getString(R.string.restart_op)
        // The label joins a main part and a grey hint part, both at 15dp converted to pixels.
        val custom = SpanTextBuilder.buildColoredText("上传名片", R.color.text_main_black, ScreenUtils.dpToPx(15f), "(必填，至少上传一张)", R.color.text_hint_gray, ScreenUtils.dpToPx(15f))
        view?.findViewById<TextView>(R.id.tv_bscard_label)?.text = custom
        view?.findViewById<ImageView>(R.id.iv_title_left)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_crm_contact)?.setOnClickListener(clickListener)
        view?.findViewById<PictureSelectRecyclerView>(R.id.psrv_business)?.initView(this, 2, null, false, 48f, 0)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_principal)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_bs_range)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_pre_tender_date)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_undertaking_company)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_advice_company)?.setOnClickListener(clickListener)
        view?.findViewById<ShapeButton>(R.id.sb_submit)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_bidding_mode)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_performance_split)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_performance_split)?.getLeftLabelView()?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_market_performance_tips, 0)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_performance_split)?.getLeftLabelView()?.setOnClickListener({ onPerformanceLabelClicked(it) })
        fillUserInfo()
        view?.findViewById<CustomEditTextClearView>(R.id.cec_bs_range)?.textViewString = clueOpportunity?.csBusinessScopeName
        businessScope = clueOpportunity?.csBusinessScope
        // For scope "18277" the suggested-company field hides its arrow and ignores taps; for any
        // other scope, including null, it stays selectable.
        view?.findViewById<CustomEditTextClearView>(R.id.cec_advice_company)?.setDrawableRightShow(!businessScope.equals("18277"))
        view?.findViewById<CustomEditTextClearView>(R.id.cec_advice_company)?.isEnabled = !businessScope.equals("18277")
        if (businessScope.equals("18277")) {
            view?.findViewById<CustomEditTextClearView>(R.id.cec_advice_company)?.setTextViewString("暂无")
            adviceCompanyId = "-2"
        }
        val editText = view?.findViewById<CustomEditTextClearView>(R.id.cec_bs_volume)?.editText
        // Allows digits and one decimal point; DecimalInputWatcher further filters what is typed.
        editText?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText?.addTextChangedListener(DecimalInputWatcher(editText))
        loadClueDetail()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_restart_business_oppo
    }

    /**
     * Every SpUtil value is read with an empty-string default and cast to String, so a missing key
     * yields "" rather than null; the principal and company therefore start as the current user.
     */
    private fun fillUserInfo() {
        view?.findViewById<CustomEditTextClearView>(R.id.cec_principal)?.textViewString = SpUtil.get("USER_CHINESE_NAME", "") as String
        principalId = SpUtil.get("USER_ID", "") as String
        companyId = SpUtil.get("USER_COMPANY_ID", "") as String
        view?.findViewById<CustomEditTextClearView>(R.id.cec_undertaking_company)?.textViewString = SpUtil.get("USER_COMPANY_NAME", "") as String
        department = SpUtil.get("USER_DEPARTMENT", "") as String
    }

    /**
     * Each tap first hides the keyboard, then either opens a picker fragment whose result comes
     * back through onEventReceived or runs an action; a failed precondition shows a toast and
     * returns without navigating.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.cec_crm_contact -> {
                    if (TextUtils.isEmpty(crmId)) {
                        ToastUtil.showShort("客户id为空！")
                        return
                    }

                    val bundle = Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 10)
                        putString("MARKET_CUSTOMER_ID", crmId)
                    }
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_performance_split -> {
                    // The principal's display name is read here so the split screen can label the
                    // main member.
                    val principal = view?.findViewById<CustomEditTextClearView>(R.id.cec_principal)?.textViewString
                    if (TextUtils.isEmpty(clueId)) {
                        ToastUtil.showShort("线索id为空！")
                        return
                    }
                    if (TextUtils.isEmpty(businessScope)) {
                        ToastUtil.showShort("请先选择业务范围！")
                        return
                    }
                    val bundle = Bundle().apply {
                        putString("OPPORTUNITY_PRINCIPAL_ID", principalId)
                        putString("OPPORTUNITY_PRINCIPAL_NAME", principal)
                        putString("MARKET_CLUE_OPPORTUNITY_SCOPE", businessScope)
                        putString("CS_TAKE_ORG", companyId)
                        putString("OPPORTUNITY_PRINCIPAL_DEPARTMENT", department)
                        putParcelable("CLUE_ENTITY", clueDetail)
                        putInt("PRE_PERFORMANCE_TYPE", 0)
                        putParcelable("OP_PERFORMANCE_SPLIT_MEMBER", performance)
                        putParcelable("IS_BIG_CRM_OR_CROSS_AREA", judeClue)
                        putString("CROSS_AREA_ID", crossAreaId)
                    }
                    start(PrePerformantceSplitFragment.newInstance(bundle))
                }
                R.id.cec_undertaking_company -> {
                    val bundle = Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 11)
                        putInt("LIST_INDEX", 0)
                    }
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_pre_tender_date -> {
                    showDatePicker()
                }
                R.id.cec_advice_company -> {
                    // The area comes from the loaded clue detail, so this toast also appears when
                    // that request has not finished or failed to populate csAreaId.
                    val saleContractAreaId = clueDetail?.csAreaId
                    if (TextUtils.isEmpty(saleContractAreaId)) {
                        ToastUtil.showShort("请先选择项目地区！")
                        return
                    }
                    if (TextUtils.isEmpty(companyId)) {
                        ToastUtil.showShort("请先选择承接公司！")
                        return
                    }
                    val bundle = Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 6)
                        putString("MARKET_AREA_ROOTPATH", clueDetail?.csAreaId)
                        putString("CS_TAKE_ORG", companyId)
                    }
                    start(NewSimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_bidding_mode -> {
                    val bundle = Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 369)
                        putInt("LIST_INDEX", 0)
                    }
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.sb_submit -> submit()
                R.id.iv_title_left -> mActivity.onBackPressed()
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops, so only one
     * message is ever shown per tap; nothing is uploaded until every check passes.
     */
    private fun submit() {
        val restartResaon = view?.findViewById<CustomMemoLayout>(R.id.cm_restart_resaon)?.memoContent
        if (TextUtils.isEmpty(restartResaon)) {
            ToastUtil.showShort("重启原因不能为空！")
            return
        }

        if (TextUtils.isEmpty(crmContactId)) {
            ToastUtil.showShort("联系人不能为空！")
            return
        }

        val cards = view?.findViewById<PictureSelectRecyclerView>(R.id.psrv_business)?.getMediaList()
        if (cards == null || cards.isEmpty()) {
            ToastUtil.showShort("名片不能为空！")
            return
        }

        if (TextUtils.isEmpty(clueId)) {
            ToastUtil.showShort("线索id不能为空！")
            return
        }

        if (TextUtils.isEmpty(principalId)) {
            ToastUtil.showShort("商机负责人不能为空！")
            return
        }

        if (TextUtils.isEmpty(businessScope)) {
            ToastUtil.showShort("业务范围不能为空！")
            return
        }

        if (TextUtils.isEmpty(companyId)) {
            ToastUtil.showShort("承接公司不能为空！")
            return
        }

        val bsVolume = view?.findViewById<CustomEditTextClearView>(R.id.cec_bs_volume)?.editTextString?:""
        if (TextUtils.isEmpty(bsVolume)) {
            ToastUtil.showShort("预投标金额不能为空！")
            return
        }
        // A value such as "0" or "0.00" parses to 0.0 and is rejected; any nonzero value passes
        // this check.
        if (java.lang.Double.parseDouble(bsVolume) == 0.0) {
            ToastUtil.showShort("预投标金额必须大于0！")
            return
        }

        if (biddingMode == null) {
            ToastUtil.showShort("请选择投标方式！")
            return
        }

        val preTenderDate = view?.findViewById<CustomEditTextClearView>(R.id.cec_pre_tender_date)?.textViewString?:""
        if (TextUtils.isEmpty(preTenderDate)) {
            ToastUtil.showShort("预投标日期不能为空！")
            return
        }

        val markOpportunityPercent = view?.findViewById<CustomEditTextClearView>(R.id.cec_performance_split)?.textViewString
        if (TextUtils.isEmpty(markOpportunityPercent)) {
            ToastUtil.showShort("业绩分割不能为空！")
            return
        }

        // lifecycleScope runs on the main thread, so the loading dialog and button change happen
        // before the IO work; disabling the button stops a second submission while this request is
        // running.
        lifecycleScope.launch {
            showLoading()
            view?.findViewById<ShapeButton>(R.id.sb_submit)?.isEnabled = false
            withContext(Dispatchers.IO) {
                // The picture list is read again here rather than reusing cards, so it reflects
                // the view at the moment of upload.
                val pictures = uploadMediaAsPictures(currentFragment, view?.findViewById<PictureSelectRecyclerView>(R.id.psrv_business)?.getMediaList()!!)
                if (pictures == null || pictures.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        view?.findViewById<ShapeButton>(R.id.sb_submit)?.isEnabled = true
                        ToastUtil.showShort("名片上传失败！")
                    }
                    // This leaves only the IO block; the launched coroutine then ends without
                    // sending the request.
                    return@withContext
                }
                // The typed amount and the string "10000" go through NumberUtils.multiply2, and
                // that result is sent as csBusinessVolume.
                val newScope = NumberUtils.multiply2(bsVolume, "10000")
                // The principal is always the first member; the big-customer and area-leader
                // members follow only when their percent is non-empty, then any extra members.
                // With both percents set and two extra members the list has four entries.
                val newMember = mutableListOf<PerformanceMember>()
                val main = PerformanceMember(performance?.principalPercent, principalId)
                newMember.add(main)
                if (!TextUtils.isEmpty(performance?.bigCrmPercent)) {
                    val big = PerformanceMember(performance?.bigCrmPercent, performance?.bigCrmId)
                    newMember.add(big)
                }
                if (!TextUtils.isEmpty(performance?.areaLeaderPercent)) {
                    val leader = PerformanceMember(performance?.areaLeaderPercent, performance?.areaLeaderId)
                    newMember.add(leader)
                }
                if (performance?.memberList != null && performance?.memberList?.isNotEmpty() == true) {
                    newMember.addAll(performance!!.memberList!!)
                }
                val param = ClueOpportunity(
                    csId = clueId,
                    csBidMode = biddingMode,
                    csBusinessScope = businessScope,
                    csBusinessVolume = newScope,
                    csOpportunityOwner = principalId,
                    csPlanBidDate = preTenderDate,
                    csTakeOrg = companyId,
                    opportunityId = clueOpportunity?.opportunityId,
                    suggestBuildFiliale = adviceCompanyId,
                    achievements = newMember,
                    crmConnectionId = crmContactId,
                    businessCards = pictures,
                    restartReason = view?.findViewById<CustomMemoLayout>(R.id.cm_restart_resaon)?.memoContent
                )
                // The request is made synchronously inside the IO context; its message is shown
                // whatever the outcome.
                val jsonResponse = ApiRequests.restartOpportunity(currentFragment, GsonUtil.toJson(param))
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    ToastUtil.showLong(jsonResponse.message)
                    // On code "200" the page posts event 418 and closes; on anything else the
                    // button is re-enabled so the user can retry.
                    if (jsonResponse.code == "200") {
                        EventBus.post(Event<Any>(418))
                        mActivity.onBackPressed()
                    } else {
                        view?.findViewById<ShapeButton>(R.id.sb_submit)?.isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Returning true registers this fragment to receive the events handled below.
     */
    override fun getUsesEventBus(): Boolean {
        return true
    }

    /**
     * Each branch casts event.date to the type that the matching sender puts there; codes not
     * listed are ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            343 -> {
                val simpleBean = event.date as SimpleBean
                view?.findViewById<CustomEditTextClearView>(R.id.cec_undertaking_company)?.textViewString = simpleBean.name
                // The old company id is compared before being overwritten, so the split and clue
                // judgement are cleared only when the company really changes; picking the same
                // company keeps them.
                if (companyId != simpleBean.id) {
                    performance = null
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_performance_split)?.textViewString = ""
                    judeClue = null
                }
                // The suggested company depends on the undertaking company, so it is cleared,
                // except for scope "18277" where the fixed "-2" value must survive.
                if (!businessScope.equals("18277")) {
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_advice_company)?.textViewString = ""
                    adviceCompanyId = ""
                }
                companyId = simpleBean.id
            }
            342 -> {
                val simpleBean = event.date as SimpleBean
                view?.findViewById<CustomEditTextClearView>(R.id.cec_crm_contact)?.textViewString = simpleBean.name
                crmContactId = simpleBean.id
                val cards = simpleBean.infoFiles
                // The picker is cleared before setting the contact's files, so cards from a
                // previously chosen contact do not remain.
                view?.findViewById<PictureSelectRecyclerView>(R.id.psrv_business)?.clear()
                view?.findViewById<PictureSelectRecyclerView>(R.id.psrv_business)?.setPictures(cards)

            }
            395 -> {
                performance = event.date as EventPerformance
                val principal = view?.findViewById<CustomEditTextClearView>(R.id.cec_principal)?.textViewString
                // The count starts at 1 for the principal and adds one for each filled role plus
                // the extra members. Example: big-customer percent set, no area leader, two
                // members gives 4, so the field shows the principal's percent with a count suffix
                // of 4.
                var num = 1
                if (!TextUtils.isEmpty(performance?.bigCrmPercent)) num++
                if (!TextUtils.isEmpty(performance?.areaLeaderPercent)) num++
                if (performance?.memberList != null && performance?.memberList?.isNotEmpty() == true) num += performance!!.memberList!!.size
                if (num == 1)
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_performance_split)?.textViewString = "${principal}(${performance?.principalPercent}%)"
                else
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_performance_split)?.textViewString = "${principal}(${performance?.principalPercent}%)等${num}人"
            }
            427 -> {
                judeClue = event.date as JudeClueEntity
            }
            428 -> {
                crossAreaId = event.date as String
            }
            382 -> {
                val simpleBean = event.date as SimpleBean
                adviceCompanyId = simpleBean.id
                view?.findViewById<CustomEditTextClearView>(R.id.cec_advice_company)?.textViewString = simpleBean.info1
            }
            369 -> {
                val simpleBean = event.date as SimpleBean
                view?.findViewById<CustomEditTextClearView>(R.id.cec_bidding_mode)?.textViewString = simpleBean.name
                // The picked item's id is parsed as an Int; submit only checks that this field is
                // no longer null.
                biddingMode = simpleBean.id.toInt()
            }
        }
    }

    /**
     * The detail is stored for the suggested-company and performance-split pickers; a non-"200"
     * code or a network error closes the page, since those pickers cannot work without it.
     */
    private fun loadClueDetail() {
        ApiRequest.getPublicClueDetail(currentFragment, clueId, object : JsonCallback<ObjectDataBase<ClueDetail>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<ClueDetail>>?) {
                if (response?.body()?.code == "200") {
                    clueDetail = response!!.body().data
                } else {
                    mActivity?.onBackPressed()
                    ToastUtil.showShort(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<ClueDetail>>?) {
                super.onError(response)
                mActivity?.onBackPressed()
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * The dialog opens on the date already in the field, or on today when the field is empty.
     */
    private fun showDatePicker() {
        val preTenderDate = view?.findViewById<CustomEditTextClearView>(R.id.cec_pre_tender_date)?.textViewString?:""
        val calendar = Calendar.getInstance()
        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH]
        var day = calendar[Calendar.DAY_OF_MONTH]
        if (!TextUtils.isEmpty(preTenderDate)) {
            // The text is split on "-" into year, month and day; a month part "03" becomes 3, then
            // 2, because Calendar months count from zero, and a day part "07" becomes 7.
            val ymdArr : List<String> = preTenderDate.split("-")
            year = ymdArr[0].toInt()
            month = if (ymdArr[1].startsWith("0")) ymdArr[1].substring(1).toInt() else ymdArr[1].toInt()
            month -= 1
            day = if (ymdArr[2].startsWith("0")) ymdArr[2].substring(1).toInt() else ymdArr[2].toInt()
        }
        datePickerDialog = DatePickerDialog(mActivity, R.style.MyDatePickerDialog, { datePicker: DatePicker, y: Int, m: Int, d: Int -> onDateSet(datePicker, y, m, d) }, year, month, day)
        // Dates before the current moment cannot be picked.
        datePickerDialog?.datePicker?.setMinDate(Calendar.getInstance().timeInMillis)
        datePickerDialog?.show()
    }

    /**
     * The picker's month argument is zero-based and is passed to DateUtil.formatYmd unchanged.
     */
    private fun onDateSet(dataPicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val selectalbeDate = DateUtil.formatYmd(year, month, dayOfMonth)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_pre_tender_date)?.textViewString = selectalbeDate
        val currentTime = Calendar.getInstance().timeInMillis
        // The formatted text is parsed back with DateUtil.dateFormat so the day gap is measured
        // from now to the chosen date.
        val selectedTime = DateUtil.dateFormat.parse(selectalbeDate).time
        val betweenDays = DateUtil.daysBetween(currentTime, selectedTime)
        // A tender date fewer than 30 days away shows the bottom tip: 10 days out shows it, 45
        // days out hides it.
        if (betweenDays < 30) {
            view?.findViewById<TextView>(R.id.tv_bottom_tips)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tv_bottom_tips)?.visibility = View.GONE
        }
    }

    /**
     * Tapping the split label's icon opens the dialog from DialogUtils.showEmptyDialog; the tapped
     * view is not used.
     */
    private fun onPerformanceLabelClicked(view: View) {
        DialogUtils.showEmptyDialog(mActivity)
    }
}
