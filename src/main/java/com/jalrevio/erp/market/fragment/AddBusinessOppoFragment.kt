/*
 * Runs a form that creates a business opportunity from a market clue. The user is filled in first
 * as default principal and company, and the clue either comes in the arguments or is chosen by
 * search. Each picker opens as another fragment through start(...), and its choice comes back
 * through onEventReceived, keyed by event code. That handler stores the id in a field, shows the
 * name in a view, and clears the fields that depend on the changed choice. On submit, checkDate
 * validates the form, uploads the business cards on a coroutine, builds a ClueUploadEntity and
 * hands its JSON to postJson; onDestroyView cancels that coroutine.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.ClueDetail
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.ClueUploadEntity
import com.jalrevio.erp.market.entity.CsMainExtendDto
import com.jalrevio.erp.market.entity.EventPerformance
import com.jalrevio.erp.market.entity.JudeClueEntity
import com.jalrevio.erp.market.entity.PerformanceMember
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NewSimpleBeanFragment
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.lzy.okgo.model.Response
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_add_business_oppo.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each choice is kept twice: the visible name lives in a view and the id lives in a field, and the
 * fields with private setters can only be written from here.
 */
class AddBusinessOppoFragment : BaseFragment() {
    private var clueDetail: ClueDetail? = null
    /**
     * Set from the arguments when a clue is passed in, or from event 359 when one is searched. A
     * failed detail load sets it back to null, and checkDate refuses to submit while it is empty.
     */
    var clueId: String? = null//传入
    var principalId: String? = null
        private set
    var businessScope: String? = null
        private set
    var undertakingCompanyId: String? = null
        private set
    /**
     * Holds "" when cleared, "-2" while the business scope id is 18277, and otherwise the id
     * delivered by event 382.
     */
    private var adviceCompanyId: String? = null
    /**
     * The split chosen on the split screen (event 395). It is nulled whenever the clue, principal,
     * scope or undertaking company changes, so a split built for older choices is not submitted.
     */
    private var performance: EventPerformance? = null
    var principalDepartment: String? = null
        private set
    var biddingMode: Int? = null
        private set
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Received through event 427 and only forwarded to the split screen.
     */
    private var judeClueEntity: JudeClueEntity? = null
    private var crossAreaId: String? = null
    /**
     * The customer id, taken from the clue detail; the contact picker needs it as
     * MARKET_CUSTOMER_ID.
     */
    var crmId: String? = ""
        private set
    /**
     * First copied from the clue detail, then replaced by the id of the contact picked in event
     * 342; it is sent as crmConnectionId.
     */
    var participateUnitIds: String? = ""
        private set
    private var submitJob: Job? = null

    override fun onDestroyView() {
        // The submit coroutine touches views on Main after the network call, so it is cancelled
        // before the views go away.
        submitJob?.cancel()
        super.onDestroyView()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.create_bs_opportunity)
        iv_title_left.setOnClickListener(clickListener)
        cec_principal.setOnClickListener(clickListener)
        cec_bs_range.setOnClickListener(clickListener)
        cec_pre_tender_date.setOnClickListener(clickListener)
        cec_undertaking_company.setOnClickListener(clickListener)
        cec_advice_company.setOnClickListener(clickListener)
        sb_submit.setOnClickListener(clickListener)
        cec_bidding_mode.setOnClickListener(clickListener)
        cec_performance_split.setOnClickListener(clickListener)
        ab_contact_name.setOnClickListener(clickListener)
        cec_performance_split.getLeftLabelView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_market_performance_tips, 0)
        cec_performance_split.getLeftLabelView().setOnClickListener {
            DialogUtils.showEmptyDialog(mActivity)
        }
        // When a clue arrives in the arguments it is fixed, and cec_clue_name gets no listener, so
        // it cannot be searched again.
        clueDetail = arguments?.getParcelable("CLUE_ENTITY")
        ab_punish.initView(mFragment, 2, padding = 48f)
        // Runs before fillTeamPrincipal, so a single-member team can overwrite the user chosen
        // here as default principal.
        fillUserInfo()
        if (clueDetail == null) {
            cec_clue_name.setOnClickListener(clickListener)
        } else {
            cec_clue_name.textViewString = clueDetail?.csName
            // The clue id is read from its own argument key, not from the parcelled detail.
            clueId = arguments?.getString("MARKET_CLUE_ID")
            fillTeamPrincipal()
            fillClueInfo()
        }
        // Allows digits and one decimal point but no sign, so a negative amount cannot be typed.
        cec_bs_volume.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        cec_bs_volume.editText.addTextChangedListener(DecimalInputWatcher(cec_bs_volume.editText))
    }

    /**
     * One throttled listener serves every clickable view and hides the keyboard before it
     * dispatches on the view id.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            hideSoftInput()
            when (view?.id) {
                R.id.sb_submit -> checkDate()
                R.id.cec_clue_name -> {
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_SELF_CLUE)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
                R.id.cec_principal -> {
                    // Needs both a clue id and a loaded team list before the team can be offered
                    // as principals.
                    if (TextUtils.isEmpty(clueId) || clueDetail?.csTeamMembers == null) {
                        ToastUtil.showShort("请先选择线索名称！")
                    } else {
                        // A team of one is already filled in by fillTeamPrincipal, so there is
                        // nobody else to pick.
                        if (clueDetail?.csTeamMembers!!.size == 1) {
                            ToastUtil.showShort("该线索无更多团队成员！")
                        } else {
                            val bundle = Bundle()
                            bundle.putInt("SIMPLE_BEAN_TYPE", 360)
                            // The cast needs csTeamMembers to be an ArrayList at runtime; a
                            // different List type would throw ClassCastException.
                            bundle.putParcelableArrayList("CLUE_TEAM_MEMBER", clueDetail?.csTeamMembers as ArrayList<out Parcelable>)
                            start(SimpleBeanFragment.newInstance(bundle))
                        }
                    }

                }
                R.id.cec_bs_range -> {
                    // The scope picker is filtered by principal and clue, so both must be chosen
                    // first.
                    if (TextUtils.isEmpty(cec_principal.textViewString) || TextUtils.isEmpty(clueId)) {
                        ToastUtil.showShort("请先选择线索以及商机负责人！")
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("SIMPLE_BEAN_TYPE", 13)
                        bundle.putString("OPPORTUNITY_PRINCIPAL_ID", principalId)
                        bundle.putString("CLUE_BS_OP_RANGE_LIMIT", "1")
                        bundle.putString("MARKET_CLUE_ID", clueId)
                        start(SimpleBeanFragment.newInstance(bundle))
                    }
                }
                R.id.cec_bidding_mode -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 369)
                    bundle.putInt("LIST_INDEX", 0)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_undertaking_company -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 11)
                    bundle.putInt("LIST_INDEX", 0)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_advice_company -> {
                    // The advice company list is narrowed by the clue area and the undertaking
                    // company, so both are checked, in that order.
                    if (TextUtils.isEmpty(clueDetail?.csAreaId)) {
                        ToastUtil.showShort("请先选择项目地区！")
                    } else if (TextUtils.isEmpty(undertakingCompanyId)) {
                        ToastUtil.showShort("请先选择承接公司！")
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("SIMPLE_BEAN_TYPE", 6)
                        bundle.putString("MARKET_AREA_ROOTPATH", clueDetail?.csAreaId)
                        bundle.putString("CS_TAKE_ORG", undertakingCompanyId)
                        start(NewSimpleBeanFragment.newInstance(bundle))
                    }
                }
                R.id.cec_pre_tender_date -> showDatePicker()
                R.id.cec_performance_split -> {
                    // The split screen receives every choice it depends on, including the current
                    // performance, so an earlier split can be edited.
                    val principal = cec_principal.textViewString
                    if (TextUtils.isEmpty(principal) || TextUtils.isEmpty(clueId)) {
                        ToastUtil.showShort("请先选择线索以及商机负责人！")
                    } else if (TextUtils.isEmpty(cec_bs_range.textViewString)) {
                        ToastUtil.showShort("请先选择业务范围！")
                    } else {
                        val bundle = Bundle()
                        bundle.putString("OPPORTUNITY_PRINCIPAL_ID", principalId)
                        bundle.putString("OPPORTUNITY_PRINCIPAL_NAME", principal)
                        bundle.putString("MARKET_CLUE_OPPORTUNITY_SCOPE", businessScope)
                        bundle.putString("OPPORTUNITY_PRINCIPAL_DEPARTMENT", principalDepartment)
                        bundle.putParcelable("CLUE_ENTITY", clueDetail)
                        bundle.putParcelable("OP_PERFORMANCE_SPLIT_MEMBER", performance)
                        bundle.putParcelable("IS_BIG_CRM_OR_CROSS_AREA", judeClueEntity)
                        bundle.putString("CROSS_AREA_ID", crossAreaId)
                        bundle.putString("CS_TAKE_ORG", undertakingCompanyId)
                        start(PrePerformantceSplitFragment.newInstance(bundle))
                    }
                }
                R.id.ab_contact_name -> {
                    // The customer name is only filled by fillClueInfo, so in practice this waits
                    // until a clue detail has loaded.
                    if (TextUtils.isEmpty(ab_customer_name.textViewString)) {
                        ToastUtil.showShort("请先选择客户名称！")
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("SIMPLE_BEAN_TYPE", 10)
                        bundle.putString("MARKET_CUSTOMER_ID", crmId)
                        start(SimpleBeanFragment.newInstance(bundle))
                    }
                }
                R.id.iv_title_left -> mActivity.onBackPressed()
            }
        }
    }

    private fun checkDate() {
        if (TextUtils.isEmpty(clueId)) {
            ToastUtil.showShort("线索名称不能为空！")
            return
        }
        val contactName = ab_contact_name.textViewString
        if (TextUtils.isEmpty(contactName)) {
            ToastUtil.showShort("客户联系人姓名不能为空！")
            return
        }
        if (ab_punish.getMediaList().size == 0) {
            ToastUtil.showShort("客户联系人名片不能为空！")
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
        if (TextUtils.isEmpty(undertakingCompanyId)) {
            ToastUtil.showShort("承接公司不能为空！")
            return
        }
        val bsVolume = cec_bs_volume.editTextString
        if (TextUtils.isEmpty(bsVolume)) {
            ToastUtil.showShort("预投标金额不能为空！")
            return
        }
        // Because the input type has no sign flag, the only other value to exclude here is zero.
        if (bsVolume.toDouble() == 0.0) {
            ToastUtil.showShort("预投标金额必须大于0！")
            return
        }
        if (biddingMode == null) {
            ToastUtil.showShort("请选择投标方式！")
            return
        }
        val preDate = cec_pre_tender_date.textViewString
        if (TextUtils.isEmpty(preDate)) {
            ToastUtil.showShort("预投标日期不能为空！")
            return
        }
        val subordinate = cec_performance_split.textViewString
        // The split text is only set in event 395 together with performance, and it is cleared
        // whenever performance is nulled. A non-empty text therefore means performance is present
        // for the list built below.
        if (TextUtils.isEmpty(subordinate)) {
            ToastUtil.showShort("业绩分割不能为空！")
            return
        }

        ApiRequest.logEvent(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "商机创建"))

        // Disabling the button blocks double submission; every failure path re-enables it on Main.
        sb_submit.isEnabled = false
        // The work runs on IO, and each UI step switches to Main.
        submitJob = CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                showLoading()
            }
            val mediaList = ab_punish.getMediaList()
            // The card check above makes the list non-empty, so the upload always runs. A null or
            // empty picture list is treated as a failed upload.
            val deferred = if (mediaList.isNotEmpty()) {
                async {
                    uploadMediaAsPictures(mFragment, mediaList)
                }
            } else null
            val pictureList = deferred?.await()
            if (pictureList == null || pictureList.isEmpty()) {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    ToastUtil.showShort("上传图片失败!")
                    sb_submit.isEnabled = true
                }
            } else {
                // Scales the entered amount by 10000 before sending, so an input of 1.5 becomes a
                // value equal to 15000.
                val volume = NumberUtils.multiply2(bsVolume, "10000")
                // The principal always comes first. The big CRM and area leader entries are added
                // only when their percentages are non-empty, and the extra split members come
                // last.
                val performanceList = ArrayList<PerformanceMember>()
                performanceList.add(PerformanceMember(performance?.principalPercent, principalId))
                if (!TextUtils.isEmpty(performance?.bigCrmPercent)) performanceList.add(PerformanceMember(performance?.bigCrmPercent, performance?.bigCrmId))
                if (!TextUtils.isEmpty(performance?.areaLeaderPercent)) performanceList.add(PerformanceMember(performance?.areaLeaderPercent, performance?.areaLeaderId))
                if (performance?.memberList.orEmpty().isNotEmpty()) performanceList.addAll(performance?.memberList!!)
                // Only one opportunity is built per submission; it carries the ids collected
                // through the pickers.
                val opportunity = ClueOpportunity(csId = clueId, csBidMode = biddingMode, csBusinessScope = businessScope, csTakeOrg = undertakingCompanyId, csBusinessVolume = volume, csOpportunityOwner = principalId, csPlanBidDate = preDate, suggestBuildFiliale = adviceCompanyId, achievements = performanceList)
                val csExtend = clueDetail?.csExtend
                // The clue's basic fields and extension values are copied from clueDetail, the
                // connection id is the picked contact, and businessCards holds the uploaded
                // pictures.
                val entity = ClueUploadEntity(crmConnectionId = participateUnitIds, csMain = ClueEntity(csAreaId = clueDetail?.csAreaId, csName = clueDetail?.csName, crmName = clueDetail?.crmName, csAddress = clueDetail?.csAddress, csLat = clueDetail?.csLat, csLng = clueDetail?.csLng, crmId = crmId),
                    csMainExtend = CsMainExtendDto(csExtend?.csBuildingArea, csExtend?.csExpenseAmount, csExtend?.csInvestorAmount, csExtend?.csProjectType),
                    type = 2, csOpportunitys = arrayListOf(opportunity), csId = clueId, businessCards = pictureList)
                val json = GsonUtil.toJson(entity)
                postJson(json)
            }
        }
    }

    private suspend fun postJson(json: String) {
        // Called from the IO coroutine, so the request runs off the main thread; a null result
        // leaves result?.code null, which counts as failure below.
        val result = ApiRequests.saveAddOpportunity(this, json)
        withContext(Dispatchers.Main) {
            dismissLoadingDialog()
            ToastUtil.showLong(result?.message)
            // Only code "200" leaves the screen; any other outcome lets the user try again.
            if (result?.code == "200") mActivity.onBackPressed() else sb_submit.isEnabled = true
        }
    }

    /**
     * Reopens the picker on the date already chosen, or on today when none is set.
     */
    private fun showDatePicker() {
        val dateStr = cec_pre_tender_date.textViewString
        var year = Calendar.getInstance().get(Calendar.YEAR)
        var month = Calendar.getInstance().get(Calendar.MONTH)
        var day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        if (!dateStr.isNullOrEmpty()) {
            // The text is split on "-" in year-month-day order; a month of "07" becomes 7 and then
            // index 6, because DatePickerDialog months start at zero.
            val list = dateStr.split("-")
            year = list[0].toInt()
            month = if (list[1].startsWith("0")) list[1].substring(1, list[1].length).toInt() - 1 else list[1].toInt() - 1
            day = if (list[2].startsWith("0")) list[2].substring(1, list[2].length).toInt() else list[2].toInt()
        }
        // minDate is set to the current time after construction, so dates before today cannot be
        // chosen.
        datePickerDialog = DatePickerDialog(mActivity, R.style.MyDatePickerDialog, { _, i, i1, i2 ->

            val birthday = DateUtil.formatYmd(i, i1, i2)
            cec_pre_tender_date.textViewString = birthday
            val calendar = Calendar.getInstance()
            val date = calendar.timeInMillis
            // Counts the days from now to the chosen date; fewer than 30 shows tv_bottom_tips, and
            // anything later hides it.
            val date2 = DateUtil.dateFormat.parse(birthday).time
            val daysOfTwo = DateUtil.daysBetween(date, date2)
            if (daysOfTwo < 30) {
                tv_bottom_tips.visibility = View.VISIBLE
            } else {
                tv_bottom_tips.visibility = View.GONE
            }
        }, year, month, day)
        //设置最小日期为当前日期
        datePickerDialog!!.datePicker.minDate = Calendar.getInstance().timeInMillis
        datePickerDialog?.show()
    }

    private fun fillUserInfo() {
        // Values are read from SpHelper with "" as the default. This runs at start and again on
        // each new clue selection to restore the defaults that event 360 may have changed.
        cec_principal.textViewString = SpHelper.get("USER_CHINESE_NAME", "") as String?
        principalId = SpHelper.get("USER_ID", "") as String?
        undertakingCompanyId = SpHelper.get("USER_COMPANY_ID", "") as String?
        cec_undertaking_company.textViewString = SpHelper.get("USER_COMPANY_NAME", "") as String?
        principalDepartment = SpHelper.get("USER_DEPARTMENT", "") as String?
    }

    /**
     * Every failure clears the clue name and clueId, which keeps the pickers and checkDate blocked
     * until a clue loads.
     */
    private fun loadClueDetail() {
        ApiRequest.getPublicClueDetail(mFragment, clueId, object : JsonCallback<ObjectDataBase<ClueDetail>>(mActivity) {
            override fun onError(response: Response<ObjectDataBase<ClueDetail>>?) {
                super.onError(response)
                cec_clue_name.textViewString = ""
                clueId = null
                ToastUtil.showShort(response?.body()?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<ClueDetail>>?) {
                if (response?.body()?.code == "200") {
                    clueDetail = response!!.body().data
                    fillTeamPrincipal()
                    fillClueInfo()
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                    cec_clue_name.textViewString = ""
                    clueId = null
                }
            }
        })
    }

    private fun fillTeamPrincipal() {
        // With no team list only a toast is shown, and the principal stays at the user defaults.
        if (clueDetail?.csTeamMembers == null) {
            ToastUtil.showShort("该线索团队成为空，无法新增商机！")
        } else {
            val memberList = clueDetail?.csTeamMembers!!
            // The principal is assigned only when the team has exactly one member; larger teams
            // keep the default until the picker is used.
            if (memberList.size == 1) {
                val member = memberList[0]
                principalId = member.teamMember
                cec_principal.textViewString = member.teamMemberName
            }
        }
    }

    private fun fillClueInfo() {
        // Copies the customer and project fields shown as read-only data, and seeds crmId and
        // participateUnitIds from the clue.
        clueDetail?.let {
            crmId = it.crmId
            participateUnitIds = it.participateUnitIds
            ab_customer_name.textViewString = it.crmName
            ab_select_area.textViewString = it.csAreaName
            ab_project_name.textViewString = it.csName
            ab_project_address.textViewString = it.csAddress
            ab_project_type.textViewString = it.csProjectTypeName
        }
    }

    /**
     * Each code expects a specific type in event.date, and a different type would throw on the
     * cast. Codes not listed are ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            343 -> {
                val bean = event.date as SimpleBean
                cec_undertaking_company.textViewString = bean.name
                // The split screen receives the undertaking company, so a different company
                // invalidates the stored split.
                if (undertakingCompanyId != bean.id) {
                    performance = null
                    cec_performance_split.textViewString = ""
                    judeClueEntity = null
                }
                // Under scope 18277 the advice company was fixed by event 346 and its picker
                // disabled, so it is left alone; otherwise any earlier choice is cleared.
                if (!businessScope.equals("18277")) {
                    cec_advice_company.textViewString = ""
                    adviceCompanyId = ""
                }
                undertakingCompanyId = bean.id
            }
            369 -> {
                val bean = event.date as SimpleBean
                cec_bidding_mode.textViewString = bean.name
                biddingMode = bean.id.toInt()
            }
            359 -> {
                val bean = event.date as SearchBase
                cec_clue_name.textViewString = bean.name
                // A new clue resets every clue-dependent field and the attached cards. The user
                // defaults are then restored and the new detail is fetched.
                clueId = bean.id
                cec_bs_range.textViewString = ""
                cec_advice_company.textViewString = ""
                adviceCompanyId = ""
                businessScope = ""
                cec_performance_split.textViewString = ""
                performance = null
                judeClueEntity = null
                ab_contact_name.textViewString = ""
                ab_punish.clear()
                fillUserInfo()
                loadClueDetail()
            }
            346 -> {
                val bean = event.date as SimpleBean

                // A scope already used by one of the clue's opportunities is refused, and the
                // return leaves the whole handler without changing any state.
                if (clueDetail?.csOpportunitys != null) {
                    clueDetail?.csOpportunitys?.forEach {
                        if (it.csBusinessScope == bean.id) {
                            ToastUtil.showShort("业务范围已存在，请重新选择！")
                            return
                        }
                    }
                }
                // The split is only discarded when the scope id really changes, so picking the
                // same scope again keeps it.
                if (businessScope != bean.id) {
                    performance = null
                    cec_performance_split.textViewString = ""
                    judeClueEntity = null
                }
                businessScope = bean.id
                cec_bs_range.textViewString = bean.name
                // Scope 18277 fixes the advice company to "-2" and disables its picker; any other
                // scope clears it and re-enables the picker.
                if (bean.id.equals("18277")) {
                    cec_advice_company.textViewString = "暂无"
                    adviceCompanyId = "-2"
                } else {
                    cec_advice_company.textViewString = ""
                    adviceCompanyId = ""
                }
                cec_advice_company.setDrawableRightShow(!businessScope.equals("18277"))
                cec_advice_company.isEnabled = !businessScope.equals("18277")
            }
            // The scope picker is filtered by principal id, so a new principal clears the scope
            // and the split built on it.
            360 -> {
                val bean = event.date as SimpleBean
                cec_principal.textViewString = bean.name
                principalId = bean.id
                principalDepartment = bean.info1
                businessScope = ""
                cec_bs_range.textViewString = ""
                cec_performance_split.textViewString = ""
                performance = null
            }
            395 -> {
                performance = event.date as EventPerformance
                // The label counts the principal plus each filled role and member. A big CRM entry
                // and two members give 4, shown as "Name(60%)等4人" when the principal holds 60.
                var totalPerson = 1
                val principal = cec_principal.textViewString
                if (!TextUtils.isEmpty(performance?.bigCrmPercent)) totalPerson++
                if (!TextUtils.isEmpty(performance?.areaLeaderPercent)) totalPerson++
                if (!performance?.memberList.isNullOrEmpty()) totalPerson += performance?.memberList!!.size
                if (totalPerson == 1) {
                    cec_performance_split.textViewString = "$principal(${performance?.principalPercent}%)"
                } else {
                    cec_performance_split.textViewString = "$principal(${performance?.principalPercent}%)${"等$totalPerson"}人"
                }
            }
            // Kept only to be sent back to the split screen through IS_BIG_CRM_OR_CROSS_AREA.
            427 -> judeClueEntity = event.date as JudeClueEntity
            // Kept only to be sent back to the split screen through CROSS_AREA_ID.
            428 -> crossAreaId = event.date as String
            382 -> {
                val bean = event.date as SimpleBean
                // For this picker the display text comes from info1, not from name.
                cec_advice_company.textViewString = bean.info1
                adviceCompanyId = bean.id
            }
            342 -> {
                val bean = event.date as SimpleBean
                ab_contact_name.textViewString = bean.name
                // The contact's id replaces participateUnitIds, and its files replace any cards
                // already attached.
                participateUnitIds = bean.id
                val pictureList = bean.infoFiles

                ab_punish.clear()
                ab_punish.setPictures(pictureList)

            }
            else -> {
            }
        }
    }

    /**
     * Left empty because all setup happens in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_business_oppo
    }

    override fun isBindEventBus(): Boolean {
        return true
    }

    companion object {
        /**
         * Same as newInstance; the bundle becomes the arguments read in onLazyInitView.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): AddBusinessOppoFragment {
            val fragment = AddBusinessOppoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
