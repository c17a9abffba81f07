/*
 * Lets a user create, view or approve a business-travel booking application. The form covers the
 * applicant, start and end dates with half-day parts, internal and external travellers, an invoice
 * header, cost-share items, trip bookings, attachments, budget and remarks. The mode read from the
 * arguments decides how the form starts: create mode fills the applicant from locally stored user
 * data, and the other modes load the saved application through loadTravelDetail and fillForm.
 * Picker screens started from here send their results back as event-bus codes, which
 * onEventReceived applies to the shared lists and their adapters. Date and half-day changes
 * recompute the day count and clear the trip list, and submitApply checks the state, then posts
 * it, uploading any attachments first.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.shortcut.subsidy.adapter.JourneyItemListAdapter
import com.jalrevio.erp.shortcut.subsidy.adapter.JourneyListAdapter
import com.jalrevio.erp.shortcut.subsidy.bean.ApplyerCompareInfo
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApply
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApplyMatter
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApplyTrip
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApplyUser
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean
import com.jalrevio.erp.shortcut.subsidy.bean.TravelInfo
import com.jalrevio.erp.shortcut.subsidy.bean.TravelPostBean
import com.jalrevio.erp.shortcut.subsidy.bean.TripMatter
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import callback.JsonCallback
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Keeps all form state in fields and lists that are edited in place. After every change to
 * tripMatterList or travelInfoList, the matching adapter has to be notified or the list on screen
 * goes stale.
 */
class BussinessTravelApplyFragment : BaseSwipeBackFragment() {

    /**
     * Holds the mode values read from the arguments and the half-day values used by startDateType
     * and endDateType.
     */
    companion object {

        /**
         * Used when the arguments carry no edit type. In this mode the applicant comes from local
         * user data, the delete button is hidden and nothing is loaded from the server.
         */
        val MODE_CREATE = 0

        /**
         * Disables the applicant and invoice pickers and loads the saved application.
         */
        val MODE_VIEW = 1

        /**
         * Shows the left button bar and loads the saved application, while leaving the pickers
         * enabled.
         */
        val MODE_APPROVE = 2

        /**
         * Sent to the server through toString as "0" or "1". fillForm maps "0" back to MORNING and
         * any other value to AFTERNOON.
         */
        val MORNING = 0

        val AFTERNOON = 1

        /**
         * The bundle becomes the arguments, which editType and travelApplyId read lazily on first
         * use.
         */
        fun newInstance(bundle: Bundle): BussinessTravelApplyFragment {

            val fragment = BussinessTravelApplyFragment()

            fragment.arguments = bundle

            return fragment

        }
    }

    /**
     * Falls back to MODE_CREATE both when the key is missing and when the fragment has no
     * arguments at all.
     */
    private val editType by lazy { arguments?.getInt("BUSINESS_APPLY_EDIT_TYPE", 0) ?: MODE_CREATE }

    /**
     * Identifies the saved application for loadTravelDetail and for the delete request. It is null
     * when the argument is absent.
     */
    private val travelApplyId by lazy { arguments?.getString("TRAVEL_APPLY_ID") }

    /**
     * Initial values for the start-date picker, taken from today. Each pick overwrites them, so
     * reopening the picker shows the last chosen start.
     */
    private var startYear = Calendar.getInstance().get(Calendar.YEAR)

    private var startMonth = Calendar.getInstance().get(Calendar.MONTH)

    private var startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * Initial values for the end-date picker. When a later start date wipes the end date, they are
     * set to the new start so the next end pick opens there.
     */
    private var endYear = Calendar.getInstance().get(Calendar.YEAR)

    private var endMonth = Calendar.getInstance().get(Calendar.MONTH)

    private var endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    // 费用分摊列表
    @get:JvmName("tripMatterListField") private val tripMatterList: MutableList<TripMatter> by lazy { ArrayList<TripMatter>() }
    //费用分摊适配器
    @get:JvmName("itemAdapterField") private val itemAdapter by lazy { JourneyItemListAdapter(tripMatterList) }
    // 出差预定列表
    @get:JvmName("travelInfoListField") private val travelInfoList: MutableList<TravelInfo> by lazy { ArrayList<TravelInfo>() }
    //出差预定适配器
    @get:JvmName("journeyAdapterField") private val journeyAdapter by lazy { JourneyListAdapter(travelInfoList) }

    /**
     * Holds the internal travellers returned by event 323. The JvmName renames the getter that the
     * delegated property generates, so it does not clash on the JVM with the public
     * getPeopleList() further down. Each list here uses the same trick for the same reason.
     */
    @get:JvmName("peopleListField") private val peopleList: MutableList<PeopleBean> by lazy { ArrayList<PeopleBean>() }

    /**
     * Holds the external travellers returned by event 332. On submit the list is passed as it is
     * into TravelPostBean.
     */
    @get:JvmName("externalPeopleListField") private val externalPeopleList: MutableList<PeopleBean> by lazy { ArrayList<PeopleBean>() }

    /**
     * Set by fetchApplyerCompare and forwarded to TripMatterFragment when a new cost-share item is
     * added. Both are set to "" when the server leaves either one empty.
     */
    private var departName: String? = null

    private var departId: String? = null

    /**
     * 0 means no start date has been chosen. Both pickers, the half-day toggles and updateDayCount
     * test for 0 before using it. It is parsed from startDate with DateUtil.dateFormat.
     */
    var startTimeMillis = 0L

    /**
     * 0 means no end date. The start picker sets it back to 0 when the chosen start moves past the
     * end.
     */
    var endTimeMillis = 0L

    /**
     * Set only by fillForm, so a new application sends null as the first OaTravelApply argument.
     */
    private var applyId: String? = null

    /**
     * A fresh dialog is built each time one of the show methods runs. These fields only keep the
     * latest dialog.
     */
    private var startDatePicker: DatePickerDialog? = null

    private var endDatePicker: DatePickerDialog? = null

    /**
     * The defaults, morning start and afternoon end, count both end days in full.
     */
    var startDateType = MORNING

    var endDateType = AFTERNOON

    /**
     * Holds dates formatted by DateUtil.formatYmd, with "" meaning not chosen. The pickers and
     * toggles compare startDate and endDate as strings to spot a single-day trip.
     */
    var startDate = ""

    var endDate = ""

    /**
     * Taken from the invoice header's extraThree in event 315 or from the loaded application. A
     * trip cannot be added until it is set, and it is forwarded as JOURNEY_TYPE.
     */
    private var joinType = ""

    /**
     * Organisation of the chosen invoice header. Picking a header with a different org clears the
     * cost shares and trips. A cost-share item cannot be added while it is empty.
     */
    private var orgId = ""

    /**
     * fetchApplyerCompare needs both this and invoiceId, and runs from whichever of events 315 or
     * 318 arrives second.
     */
    private var applyUserId = ""

    /**
     * Sent as the invoice field of OaTravelApply. submitApply refuses to post while it is empty.
     */
    private var invoiceId = ""

    /**
     * Wires every clickable form view to the single mClickListener. It then sets up the lists and
     * attachments and branches on the mode.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // 初始化控件
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "出差预订申请"
        view!!.findViewById<TextView>(R.id.tv_start_date_time).setOnClickListener(mClickListener)
        view!!.findViewById<TextView>(R.id.tv_end_date_time).setOnClickListener(mClickListener)
        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(mClickListener)
        view!!.findViewById<TextView>(R.id.tv_start_date).setOnClickListener(mClickListener)
        view!!.findViewById<TextView>(R.id.tv_end_date).setOnClickListener(mClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_person_list).setOnClickListener(mClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_invoice).setOnClickListener(mClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person_name).setOnClickListener(mClickListener)
        view!!.findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(mClickListener)
        view!!.findViewById<ShapeButton>(R.id.sb_delete).setOnClickListener(mClickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_other_person_list).setOnClickListener(mClickListener)
        view!!.findViewById<ShapeButton>(R.id.sb_save).setOnClickListener(mClickListener)

        // Lets the keyboard enter digits only, because TYPE_CLASS_NUMBER is set without the
        // decimal flag.
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_budget).editText.inputType = InputType.TYPE_CLASS_NUMBER
        // 初始化RecycleView
        RecyclerViewUtil.setupRecycler(view!!.findViewById<RecyclerView>(R.id.rv_business_items))
        RecyclerViewUtil.setupRecycler(view!!.findViewById<RecyclerView>(R.id.rv_business_journey))

        // The adapters are attached before any server data arrives, so the notify calls in
        // fillForm reach lists that are already bound.
        setupItemList()
        setupJourneyList()

        view!!.findViewById<PictureSelectRecyclerView>(R.id.prv_list).initView(
            this,
            9
        )

        // Each mode sets up only the views it needs. Create mode never calls loadTravelDetail.
        if (editType == MODE_CREATE) {
            // 从本地获取一下用户信息展示
            applyUserId = SpUtil["USER_ID", ""] as String
            val name = SpUtil["USER_CHINESE_NAME", ""]
            val jobCode = SpUtil["USER_JOB_CODE", ""]
            val deptName = SpUtil["USER_DEPARTMENT", ""]
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person_name).setTextViewString("$jobCode $name ($deptName)")
            view!!.findViewById<ShapeButton>(R.id.sb_delete).visibility = View.GONE

            // The left button bar is made visible in create and approve modes. View mode leaves it
            // as the layout defines it.
            view!!.findViewById<LinearLayout>(R.id.ll_left_button).visibility = View.VISIBLE
        } else if (editType == MODE_APPROVE) {
            view!!.findViewById<LinearLayout>(R.id.ll_left_button).visibility = View.VISIBLE
            loadTravelDetail()
        } else if (editType == MODE_VIEW) {
            // Locks the applicant and invoice fields so the search screens cannot be opened, while
            // the form is still loaded.
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person_name).isEnabled = false
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_invoice).isEnabled = false

            loadTravelDetail()
        }
    }

    /**
     * On a missing body, any code other than "200", or a network error, it shows a toast and
     * closes the screen. A "200" reply with null data leaves the form empty.
     */
    private fun loadTravelDetail() {
        ApiRequest.getTravelDetail(this, travelApplyId, object : JsonCallback<ObjectDataBase<TravelPostBean>>() {
            override fun onSuccess(response: Response<ObjectDataBase<TravelPostBean>>?) {
                val body = response?.body()
                if (body == null || body.code != "200") {
                    ToastUtil.showShort(response?.body()?.message)
                    mActivity.onBackPressed()
                    return
                }

                body.data?.let { bean -> fillForm(bean) }

            }

            override fun onError(response: Response<ObjectDataBase<TravelPostBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
                mActivity.onBackPressed()
            }
        })
    }

    /**
     * Left empty on purpose, because all setup happens in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun getLayoutId() = R.layout.fragment_bussiness_travel_apply

    /**
     * Receives the results that the picker and detail screens post back, keyed by event code. Each
     * branch replaces or edits the shared state and refreshes the matching view or adapter.
     */
    override fun onEventReceived(event: Event<*>) {

        when (event.code) {
            // Invoice header chosen in the search screen: extraOne is the org id, extraThree is
            // the join type and id is the invoice id.
            315 -> {
                val bean = event.date as SearchBase
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_invoice).setTextViewString(bean.name)
                // 切换了发票抬头后清空费用分摊和出差预订
                if (!TextUtils.isEmpty(orgId) && orgId != bean.extraOne) {
                    tripMatterList.clear()
                    travelInfoList.clear()
                    itemAdapter.notifyDataSetChanged()
                    journeyAdapter.notifyDataSetChanged()
                }
                joinType = bean.extraThree
                orgId = bean.extraOne
                invoiceId = bean.id
                // Asks for the default cost share only when an applicant is known and no items
                // exist yet, so an existing split is never doubled.
                if (!TextUtils.isEmpty(applyUserId) && tripMatterList.size == 0) {
                    fetchApplyerCompare()
                }
            }
            // External travellers: the list is replaced as a whole, and a null or empty result
            // clears the field text.
            332 -> {
                val beans = event.date as MutableList<PeopleBean>?
                externalPeopleList.clear()
                if (beans != null && beans.size != 0) {
                    externalPeopleList.addAll(beans)
                    if (externalPeopleList.size == 1) {
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_other_person_list).setTextViewString(beans[0].name.toString())
                    } else {
                        // For several people the field reads the first name followed by "等N人". For
                        // example, three people show as "A等3人". The span is passed through
                        // toString, so only its text reaches setTextViewString.
                        val spannableContent = SpanTextBuilder.buildColoredText(
                            beans[0].name.toString(),
                            R.color.black_333, ScreenUtils.spToPx(15f)
                            ,
                            "等${beans.size}人",
                            R.color.orange, ScreenUtils.spToPx(14f)
                        )
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_other_person_list).setTextViewString(spannableContent.toString())
                    }

                } else {
                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_other_person_list).setTextViewString("")
                }
            }
            // Applicant chosen: the field shows extraOne, the name and extraTwo in parentheses. A
            // different applicant than before clears the cost shares and trips.
            318 -> {
                val bean = event.date as SearchBase
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person_name).setTextViewString(bean.extraOne + " " + bean.name + " (" + bean.extraTwo + ")")
                if (!TextUtils.isEmpty(applyUserId) && applyUserId != bean.id) {
                    tripMatterList.clear()
                    travelInfoList.clear()
                    itemAdapter.notifyDataSetChanged()
                    journeyAdapter.notifyDataSetChanged()
                }
                applyUserId = bean.id
                if (!TextUtils.isEmpty(invoiceId) && tripMatterList.size == 0) {
                    fetchApplyerCompare()
                }
            }
            // Cost-share result: index -1 means a new item is appended. Any other value is the row
            // position stored by the item click, and the fields are copied into the existing
            // object at that position.
            319 -> {
                val bean = event.date as TripMatter
                if (bean.index == -1) {
                    tripMatterList.add(bean)
                    itemAdapter.notifyDataSetChanged()
                } else {
                    tripMatterList[bean.index].deptId =bean.deptId
                    tripMatterList[bean.index].matterType =bean.matterType
                    tripMatterList[bean.index].name =bean.name
                    tripMatterList[bean.index].projectId =bean.projectId
                    tripMatterList[bean.index].percent =bean.percent
                    tripMatterList[bean.index].projectType =bean.projectType
                    itemAdapter.notifyDataSetChanged()
                }
            }
            // Removes the cost-share item at the position sent with the event.
            320 -> {
                val index = event.date as Int
                tripMatterList.removeAt(index)
                itemAdapter.notifyDataSetChanged()
            }
            // Trip result: index -1 appends a new trip. Otherwise the fields are copied into the
            // row whose position setupJourneyList stored before it opened the detail screen.
            321 -> {
                val det = event.date as TravelInfo
                val index = det.index
                if (index == -1) {
                    travelInfoList.add(det)
                    journeyAdapter.notifyDataSetChanged()
                } else {
                    travelInfoList[index!!].startCity = det.startCity
                    travelInfoList[index].startDate = det.startDate
                    travelInfoList[index].startCityName = det.startCityName
                    travelInfoList[index].startDateType = det.startDateType
                    travelInfoList[index].startPlaceCode = det.startPlaceCode
                    travelInfoList[index].startPlaceName = det.startPlaceName
                    travelInfoList[index].endCity = det.endCity
                    travelInfoList[index].endCityName = det.endCityName
                    travelInfoList[index].endDate = det.endDate
                    travelInfoList[index].endDateType = det.endDateType
                    travelInfoList[index].endPlaceCode = det.endPlaceCode
                    travelInfoList[index].endPlaceName = det.endPlaceName
                    travelInfoList[index].memo = det.memo
                    travelInfoList[index].orderType = det.orderType
                    travelInfoList[index].orderTypeName = det.orderTypeName
                    journeyAdapter.notifyDataSetChanged()
                }

            }
            // Removes the trip at the position sent with the event.
            322 -> {
                val index = event.date as Int
                travelInfoList.removeAt(index)
                journeyAdapter.notifyDataSetChanged()
            }
            // Internal travellers, handled the same way as code 332 but for peopleList and its own
            // field.
            323 -> {
                val beans = event.date as MutableList<PeopleBean>?
                peopleList.clear()
                if (beans != null && beans.size != 0) {
                    peopleList.addAll(beans)
                    if (peopleList.size == 1) {
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_person_list).setTextViewString(beans[0].name.toString())
                    } else {
                        val spannableContent = SpanTextBuilder.buildColoredText(
                            beans[0].name.toString(),
                            R.color.black_333, ScreenUtils.spToPx(15f)
                            ,
                            "等${beans.size}人",
                            R.color.orange, ScreenUtils.spToPx(14f)
                        )
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_person_list).setTextViewString(spannableContent.toString())
                    }

                } else {
                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_person_list).setTextViewString("")
                }
            }
        }
    }

    /**
     * Asks the server for the applicant's department under the chosen invoice. A reply with a code
     * other than "200" or null data is ignored without a message.
     */
    private fun fetchApplyerCompare() {
        ApiRequest.getApplyOrg(this, applyUserId, invoiceId, object : JsonCallback<ObjectDataBase<ApplyerCompareInfo>>() {
            override fun onSuccess(response: Response<ObjectDataBase<ApplyerCompareInfo>>?) {
                if (response?.body()?.code != "200") {
                    return
                }

                val info = response?.body()?.data ?: return

                // When isCompare is 1, a default item is appended. In fillForm's argument order
                // this is matterType 1, no project, the department, percent "100" and index -1, so
                // this single item already passes the 100% check in submitApply.
                if (info.isCompare == 1) {
                    val bean = TripMatter(1, null, info.deptId, "100", info.deptName
                        ?: "", null, -1)
                    tripMatterList.add(bean)
                    itemAdapter.notifyDataSetChanged()
                }

                // The department is kept only when both id and name are present. Otherwise both
                // become "", and TripMatterFragment receives empty values.
                if (!TextUtils.isEmpty(info.deptId) && !TextUtils.isEmpty(info.deptName)) {
                    departId = info.deptId
                    departName = info.deptName
                } else {
                    departId = ""
                    departName = ""
                }
            }
        })
    }

    /**
     * Copies a loaded application into the views and state. Lists are appended to, not cleared
     * first. Dates are also parsed to milliseconds so that the pickers, toggles and trip screens
     * work on the loaded range.
     */
    private fun fillForm(bean: TravelPostBean) {
        bean.oaTravelApply?.let {
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_apply_person_name).
            setTextViewString("${it.applyUserJobNum}  ${it.applyUserName}(${it.applyDeptName})")
            applyUserId = it.applyUserId ?: ""
            applyId = it.applyId
            view!!.findViewById<EditText>(R.id.et_business_reason).setText(it.travelReason)
            view!!.findViewById<TextView>(R.id.tv_start_date).text = it.startDateStr
            view!!.findViewById<TextView>(R.id.tv_end_date).text = it.endDateStr
            startDate = it.startDateStr ?: ""
            endDate = it.endDateStr ?: ""
            // Parsing happens only for dates that are present. A missing date leaves its millis at
            // 0, which the rest of the code reads as not chosen.
            if (it.startDateStr != null) {
                startTimeMillis =  DateUtil.dateFormat.parse(it.startDateStr).time
            }
            if (it.endDateStr != null) {
                endTimeMillis =  DateUtil.dateFormat.parse(it.endDateStr).time
            }

            // "0" means morning, and any other value, null included, means afternoon.
            if (it.startDateType == "0") {
                view!!.findViewById<TextView>(R.id.tv_start_date_time).text = "上午"
                startDateType = MORNING
            } else {
                view!!.findViewById<TextView>(R.id.tv_start_date_time).text = "下午"
                startDateType = AFTERNOON
            }
            if (it.endDateType == "0") {
                view!!.findViewById<TextView>(R.id.tv_end_date_time).text = "上午"
                endDateType = MORNING
            } else {
                view!!.findViewById<TextView>(R.id.tv_end_date_time).text = "下午"
                endDateType = AFTERNOON
            }
            // The day count comes from the server total and is not recomputed. Its "天" suffix is
            // stripped again in submitApply.
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_range_date_count).setTextViewString("${it.travelTotalDays}天")
            // Each applicant user is rebuilt as a PeopleBean from userId, name, job code and
            // department, so the multi-select screen can preselect them.
            if (bean.oaTravelApplyUserList != null && bean.oaTravelApplyUserList?.size != 0) {
                bean.oaTravelApplyUserList?.forEach {
                    peopleList.add(PeopleBean(it.userId, it.userName, null, it.userJobCode, null, null, null, null, it.deptName, null, null, null, null, null, null, null, null, 1))
                }

                if (bean.oaTravelApplyUserList?.size == 1) {
                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_person_list).setTextViewString(bean.oaTravelApplyUserList?.get(0)?.userName.toString())
                } else {
                    val spannableContent = SpanTextBuilder.buildColoredText(
                        bean.oaTravelApplyUserList?.get(0)?.userName.toString(),
                        R.color.black_333, ScreenUtils.spToPx(15f)
                        ,
                        "等${bean.oaTravelApplyUserList?.size}人",
                        R.color.orange, ScreenUtils.spToPx(14f)
                    )
                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_person_list).setTextViewString(spannableContent.toString())
                }
            }
            // External travellers are stored as received and summarised in the field with the same
            // first-name-and-count text.
            if (bean.oaTravelExternaUserlList != null && bean.oaTravelExternaUserlList?.size != 0) {
                externalPeopleList.addAll(bean.oaTravelExternaUserlList!!)
                if (bean.oaTravelExternaUserlList?.size == 1) {
                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_other_person_list).setTextViewString(bean.oaTravelExternaUserlList?.get(0)?.name.toString())
                } else {
                    val spannableContent = SpanTextBuilder.buildColoredText(
                        bean.oaTravelExternaUserlList?.get(0)?.name.toString(),
                        R.color.black_333, ScreenUtils.spToPx(15f)
                        ,
                        "等${bean.oaTravelExternaUserlList?.size}人",
                        R.color.orange, ScreenUtils.spToPx(14f)
                    )
                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_other_person_list).setTextViewString(spannableContent.toString())
                }
            }
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_invoice).setTextViewString(
                it.invoiceName
            )

            // Restores the invoice, join type and org from the loaded application. This lets
            // adding items and trips pass their checks, and lets a later invoice change be
            // compared against this org.
            invoiceId = bean.oaTravelApply?.invoice ?: ""
            joinType = bean.oaTravelApply?.joinType ?: ""
            orgId =  bean.oaTravelApply?.orgId ?: ""
            view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_budget).editText.setText(bean.oaTravelApply?.travelBudget)
            // The display name falls back to the project name when there is no department name.
            // Every loaded item starts with index -1 until it is clicked.
            if (bean.oaTravelApplyMatterList != null && bean.oaTravelApplyMatterList?.isNotEmpty() == true) {
                bean.oaTravelApplyMatterList?.forEach {
                    tripMatterList.add(
                        TripMatter(
                            it.matterType!!,
                            it.projectId,
                            it.deptId,
                            it.percent ?: "",
                            it.deptName ?: it.projectName.toString(),
                            it.projectType, -1
                        )
                    )
                }
                itemAdapter.notifyDataSetChanged()
            }
            // Trips are loaded with index -1. travelTotalDays and the trip dates are not checked
            // against the header dates here.
            if (bean.oaTravelApplyTripList != null && bean.oaTravelApplyTripList?.isNotEmpty() == true) {
                bean.oaTravelApplyTripList?.forEach {

                    travelInfoList.add(
                        TravelInfo(
                            it.startDateStr,
                            it.startDateType,
                            it.endDateStr,
                            it.endDateType,
                            it.startCity,
                            it.startCityName,
                            it.endCityName,
                            it.startPlaceCode,
                            it.startPlaceName,
                            it.endCity,
                            it.endPlaceCode,
                            it.endPlaceName,
                            it.memo,
                            it.orderType,
                            it.trafficTypeName,
                            -1
                        )
                    )
                }
                journeyAdapter.notifyDataSetChanged()
            }

            // Existing attachments are handed to the picture list only when there are some.
            if (bean.attachmentList != null && bean.attachmentList!!.isNotEmpty()) {
                view!!.findViewById<PictureSelectRecyclerView>(R.id.prv_list).setAttachments(bean.attachmentList!!)
            }

            view!!.findViewById<EditText>(R.id.et_remarks).setText(bean.oaTravelApply?.memo)
        }
    }

    /**
     * Returning true subscribes this fragment, so the picker results reach onEventReceived.
     */
    override fun usesEventBus() = true

    /**
     * Builds the cost-share list with a header and a footer whose button adds a new item. Start
     * date, end date and an invoice org must all be set before TripMatterFragment opens.
     */
    private fun setupItemList() {

        val headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bussiness_journey_item_header, null)
        val footerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bussiness_journey_item_footer, null)
        val addItemButton = footerView.findViewById<LinearLayout>(R.id.ll_add_journey_item)
        addItemButton.setOnClickListener(object : ClickListener() {
            override fun onThrottledClick(view: View?) {
                if (TextUtils.isEmpty(startDate)) {
                    ToastUtil.showShort("请先选择开始日期！")
                    return
                }
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtil.showShort("请先选择结束日期！")
                    return
                }
                if (TextUtils.isEmpty(orgId)) {
                    ToastUtil.showShort("请先选择发票抬头！")
                    return
                }
                val bundle = Bundle()
                // Passes the org and the department from fetchApplyerCompare to the cost-share
                // screen.
                bundle.putString("FUCK_MEITUAN_TRIP_ORG_ID", orgId)
                bundle.putString("SALES_DESIGN_COMPANY_DEPART_ID", departId)
                bundle.putString("SALES_DESIGN_COMPANY_DEPART_NAME", departName)
                start(TripMatterFragment.newInstance(bundle))
            }
        })
        itemAdapter.setHeaderView(headerView)
        itemAdapter.setFooterView(footerView)
        // Stores the clicked position on the list object itself. Event 319 later reads it back to
        // know which row to overwrite.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            val bean = tripMatterList[position]
            bean.index = position
            bundle.putString("FUCK_MEITUAN_TRIP_ORG_ID", orgId)
            bundle.putParcelable("FUCK_TRIP_MATTER_OBJECT", bean)
            start(TripMatterFragment.newInstance(bundle))
        }

        view!!.findViewById<RecyclerView>(R.id.rv_business_items).adapter = itemAdapter
    }

    /**
     * Builds the trip list. Both the add button and the item click send the current date range,
     * the half-day types, the join type and the org to JourneyDetailFragment.
     */
    private fun setupJourneyList() {

        val headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bussiness_journey_header, null)
        val footerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bussiness_journey_footer, null)
        journeyAdapter.setHeaderView(headerView)
        journeyAdapter.setFooterView(footerView)
        // Writes the clicked position into the bean before passing it along, so event 321 updates
        // that row rather than appending.
        journeyAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = travelInfoList[position]
            bean.index = position
            val bundle = Bundle()
            bundle.putLong("JOURNEY_START_TIME", startTimeMillis)
            bundle.putInt("JOURNEY_START_TIME_TYPE", startDateType)
            bundle.putInt("JOURNEY_END_TIME_TYPE", endDateType)
            bundle.putLong("JOURNEY_END_TIME", endTimeMillis)
            bundle.putString("JOURNEY_START_DATE", startDate)
            bundle.putString("JOURNEY_END_DATE", endDate)
            bundle.putString("JOURNEY_TYPE", joinType)
            bundle.putParcelable("JOURNEY_BEAN", bean)
            bundle.putString("JOURNEY_ORG_ID", orgId)
            start(JourneyDetailFragment.newInstance(bundle))
        }
        val addItemButton = footerView.findViewById<LinearLayout>(R.id.ll_add_journey)
        addItemButton.setOnClickListener(object : ClickListener() {
            override fun onThrottledClick(view: View?) {
                if (TextUtils.isEmpty(startDate)) {
                    ToastUtil.showShort("请先选择开始日期！")
                    return
                }
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtil.showShort("请先选择结束日期！")
                    return
                }
                // joinType is only set by choosing an invoice header, which is why the message
                // asks for that.
                if (TextUtils.isEmpty(joinType)) {
                    ToastUtil.showShort("请先选择发票抬头！")
                    return
                }
                val bundle = Bundle()
                bundle.putLong("JOURNEY_START_TIME", startTimeMillis)
                bundle.putInt("JOURNEY_START_TIME_TYPE", startDateType)
                bundle.putInt("JOURNEY_END_TIME_TYPE", endDateType)
                bundle.putLong("JOURNEY_END_TIME", endTimeMillis)
                bundle.putString("JOURNEY_START_DATE", startDate)
                bundle.putString("JOURNEY_END_DATE", endDate)
                bundle.putString("JOURNEY_TYPE", joinType)
                bundle.putString("JOURNEY_ORG_ID", orgId)
                start(JourneyDetailFragment.newInstance(bundle))
            }
        })
        view!!.findViewById<RecyclerView>(R.id.rv_business_journey).adapter = journeyAdapter
    }

    //点击事件
    private val mClickListener = object : ClickListener() {
        // One throttled handler for every form click, dispatched by view id.
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                }
                R.id.tv_start_date -> {
                    showStartDatePicker()
                }
                R.id.tv_end_date -> {
                    showEndDatePicker()
                }
                // Toggles the start half-day. If start and end fall on the same day with a morning
                // end, moving the start to the afternoon also moves the end to the afternoon, so
                // the range cannot end before it begins.
                R.id.tv_start_date_time -> {

                    if (startDateType == MORNING) {

                        if (startTimeMillis != 0L && endTimeMillis != 0L && startDate == endDate && endDateType == MORNING) {
                            endDateType = AFTERNOON
                            view!!.findViewById<TextView>(R.id.tv_end_date_time).text = "下午"
                        }
                        startDateType = AFTERNOON

                        view!!.findViewById<TextView>(R.id.tv_start_date_time).text = "下午"
                    } else {
                        startDateType = MORNING
                        view!!.findViewById<TextView>(R.id.tv_start_date_time).text = "上午"
                    }

                    // The day count is recomputed and the trips are dropped, because each trip was
                    // entered against the previous half-day range.
                    updateDayCount()

                    clearTrips()

                }
                // Toggles the end half-day, mirroring the start toggle. On a same-day range with
                // an afternoon start, moving the end to the morning pulls the start back to the
                // morning.
                R.id.tv_end_date_time -> {
                    if (endDateType == MORNING) {
                        endDateType =AFTERNOON
                        view!!.findViewById<TextView>(R.id.tv_end_date_time).text = "下午"
                    } else {
                        if (startTimeMillis != 0L && endTimeMillis != 0L && startDate == endDate && startDateType == AFTERNOON) {
                            startDateType = MORNING
                            view!!.findViewById<TextView>(R.id.tv_start_date_time).text = "上午"
                        }
                        endDateType = MORNING
                        view!!.findViewById<TextView>(R.id.tv_end_date_time).text = "上午"
                    }

                    updateDayCount()

                    clearTrips()

                }

                // Hands a copy of the current selection to the picker so it can show it
                // preselected. The result comes back as event 323.
                R.id.cec_business_person_list -> {
                    val bundle = Bundle()
                    val data = ArrayList<PeopleBean>()
                    data.addAll(peopleList)
                    bundle.putParcelableArrayList("JOURNEY_PEOPLE_BEAN_LIST", data)
                    start(MultiSelectPeopleFragment.newInstance(bundle))
                }
                // The type becomes the first TravelPostBean field: 1 from the commit button and 0
                // from the save button.
                R.id.sb_commit -> {
                    submitApply(1)
                }
                R.id.sb_save -> {
                    submitApply(0)
                }
                // Deletes the loaded application. The server message is shown either way, and only
                // a "200" reply posts event 330 and closes the screen.
                R.id.sb_delete -> {
                    ApiRequest.deleteTravelApply(this, travelApplyId, object: JsonCallback<ObjectDataBase<Any>>(mActivity) {
                        override fun onError(response: Response<ObjectDataBase<Any>>?) {
                            super.onError(response)
                            ToastUtil.showShort(response?.exception?.message)
                        }

                        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                            ToastUtil.showShort(response?.body()?.message)
                            if (response?.body()?.code == "200") {
                                EventBusUtil.post(Event<Any>(330))
                                mActivity.onBackPressed()
                            }
                        }
                    })
                }
                // Opens the external-people picker with a copy of the current list. The result
                // comes back as event 332.
                R.id.cec_business_other_person_list -> {
                    val bundle = Bundle()
                    val data = ArrayList<PeopleBean>()
                    data.addAll(externalPeopleList)
                    bundle.putParcelableArrayList("JOURNEY_PEOPLE_BEAN_LIST", data)
                    start(MultiSelectOtherPeopleFragment.newInstance(bundle))
                }
                // Opens a single-person search seeded with the user's stored department as the
                // keyword. The result comes back as event 318.
                R.id.cec_apply_person_name -> {
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_JAVA_SINGLE_PERSON)
                    bundle.putString("RECYCLER_SEARCH_KEY_WORD", SpUtil["USER_DEPARTMENT", ""] as String)
                    start(SearchRecyclerviewFragment.newInstance(bundle))

                }
                // Opens the invoice-header search. The result comes back as event 315.
                R.id.cec_invoice -> {
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_INVOICE)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
            }
        }
    }

    /**
     * Checks the fields in a fixed order, stopping at the first failure with a toast: applicant,
     * reason, start, end, invoice, at least one cost share, at least one trip, then the percentage
     * total. It then builds the request and posts it, directly or after uploading the attachments.
     */
    private fun submitApply(type: Int) {
        if (TextUtils.isEmpty(applyUserId)) {
            ToastUtil.showShort("请选择申请人！")
            return
        }
        val reason = view!!.findViewById<EditText>(R.id.et_business_reason).text.toString().trim()
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showShort("请填写出差事由！")
            return
        }
        if (TextUtils.isEmpty(startDate)) {
            ToastUtil.showShort("请选择开始日期！")
            return
        }
        if (TextUtils.isEmpty(endDate)) {
            ToastUtil.showShort("请选择结束日期！")
            return
        }

        if (TextUtils.isEmpty(invoiceId)) {
            ToastUtil.showShort("请选择发票抬头！")
            return
        }

        if (tripMatterList.size == 0) {
            ToastUtil.showShort("请添加费用分摊！")
            return
        }

        if (travelInfoList.isEmpty()) {
            ToastUtil.showShort("请添加出差预订！")
            return
        }

        // The percent strings are summed as Float and compared exactly with 100. For example, "60"
        // and "40" pass, while three items of "33" give 99 and are rejected.
        var totalPercent = 0f
        tripMatterList.forEach {
            totalPercent += it.percent!!.toFloat()
        }
        if (totalPercent != 100f) {
            ToastUtil.showShort("所有费用分摊比例总和必须为100%，请修正!")
            return
        }

        // Reads the day count back from the displayed text and strips the unit. For example,
        // "2.5天" is sent as "2.5".
        var totalDayCount =  view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_range_date_count).getTextViewString()

        if (totalDayCount.endsWith("天")) {
            totalDayCount = totalDayCount.replace("天", "")
        }

        // The OaTravelApply arguments are positional. applyId is null for a new application, and
        // the dates and half-day types go as strings.
        val oaTravelApply = OaTravelApply(
            applyId
            , null,
            startDateType.toString()
            , view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_budget).editTextString
            , endDate
            , reason
            , endDateType.toString()
            , invoiceId
            , totalDayCount
            , view!!.findViewById<EditText>(R.id.et_remarks).text.toString().trim()
            , applyUserId
            , startDate)

        // Sends null instead of an empty list when there are no internal travellers. Only each
        // person's userId is sent.
        val users = if (peopleList.size == 0) {
            null
        } else {
            val usersData = ArrayList<OaTravelApplyUser>()
            peopleList.forEach {
                usersData.add(OaTravelApplyUser(it.userId))
            }
            usersData
        }

        // travelInfoList was already checked to be non-empty above, so trips is a list whenever
        // this point is reached.
        val trips = if (travelInfoList.size == 0) {
            null
        } else {
            val tripsData = ArrayList<OaTravelApplyTrip>()

            travelInfoList.forEach {
                tripsData.add(OaTravelApplyTrip(
                    it.startPlaceName
                    , it.startCity, it.memo
                    , it.orderType,
                    it.endCity
                    , it.endDate
                    , it.endDateType
                    , it.endPlaceCode
                    , it.endPlaceName
                    , it.startPlaceCode
                    , it.startDate
                    , it.startDateType))
            }
            tripsData
        }

        // Copies each cost share's percent, type, project, department and project type. The two
        // nulls are left empty.
        val matter = ArrayList<OaTravelApplyMatter>()

        tripMatterList.forEach {
            matter.add(
                OaTravelApplyMatter(
                    it.percent,
                    it.matterType,
                    it.projectId,
                    it.deptId
                    , null, null, it.projectType
                )
            )
        }

        // With no attachments, posts straight away with null media ids. The inline callback
        // handles the result the same way as submitCallback: on "200" it posts event 330 and
        // closes, otherwise it shows the message.
        if (view!!.findViewById<PictureSelectRecyclerView>(R.id.prv_list).getMediaList() == null||view!!.findViewById<PictureSelectRecyclerView>(R.id.prv_list).getMediaList().isEmpty()) {
            val bean = TravelPostBean(type, users, matter, oaTravelApply, trips, externalPeopleList, null)
            ApiRequest.postTravelApply(mFragment, GsonUtil.toJson(bean), object : JsonCallback<ObjectDataBase<Any>>(mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    if (response != null && response.body() != null) {
                        if (response.body()!!.code == "200") {
                            EventBusUtil.post(Event<Any>(330))
                            ToastUtil.showShort(response.body()?.message)
                            mActivity.onBackPressed()
                        } else {
                            ToastUtil.showShort(response.body()!!.message)
                        }
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }

                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                }
            })
        } else {
            // 先上传附件，再提交带附件的申请
            UploadHelper.Builder(mFragment).setType(0).setAttachmentCallback { mediaIds ->
                val bean = TravelPostBean(type, users, matter, oaTravelApply, trips, externalPeopleList, mediaIds)
                // After upload, the returned media ids go into the bean, and the shared
                // submitCallback handles the reply.
                ApiRequest.postTravelApply(mFragment, GsonUtil.toJson(bean), submitCallback)
            }.build().compressAndUpload(view!!.findViewById<PictureSelectRecyclerView>(R.id.prv_list).getMediaList())
        }
    }

    /**
     * Shared reply handler for submissions that include attachments. A "200" reply posts event 330
     * so listening screens can refresh, then closes this screen.
     */
    private val submitCallback =  object : JsonCallback<ObjectDataBase<Any>>() {
        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
            if (response != null && response.body() != null) {
                if (response.body()!!.code == "200") {
                    EventBusUtil.post(Event<Any>(330))
                    ToastUtil.showShort(response.body()?.message)
                    mActivity.onBackPressed()
                } else {
                    ToastUtil.showShort(response.body()!!.message)
                }
            } else {
                ToastUtil.showShort(response?.body()?.message)
            }

        }

        override fun onError(response: Response<ObjectDataBase<Any>>?) {
            super.onError(response)
            ToastUtil.showShort(response?.exception?.message)
        }
    }

    /**
     * Drops only the trips. Cost shares do not depend on dates, so they are kept.
     */
    private fun clearTrips() {
        travelInfoList.clear()
        journeyAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing until both dates are set. The result is a Double, so the field shows text such
     * as "2.5天".
     */
    private fun updateDayCount() {
        if (startTimeMillis != 0L && endTimeMillis != 0L) {

            val dayCount = DateUtil.daysBetween(startTimeMillis, endTimeMillis)
            // The first branch compares against endDateType, so equal halves add 0.5. A morning
            // start with an afternoon end adds 1, and an afternoon start with a morning end adds
            // 0. For example, if DateUtil.daysBetween returns 2.0, the results are 3.0, 2.5 and
            // 2.0.
            val days = when (startDateType) {
                endDateType -> {
                    dayCount + 0.5
                }
                MORNING -> {
                    dayCount + 1
                }
                else -> {
                    //下午出发
                    dayCount + 0
                }
            }

            view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_range_date_count).setTextViewString("${days}天")
        }
    }


    /**
     * Returns the live field values and the same list and adapter objects, not copies. Changing
     * them changes this form.
     */
    fun getOrgId() = orgId

    fun getItemAdapter() = itemAdapter

    fun getTripMatterList() = tripMatterList

    fun getTravelInfoList() = travelInfoList

    fun getJourneyAdapter() = journeyAdapter

    fun getJoinType() = joinType

    fun getExternalPeopleList() = externalPeopleList

    fun getPeopleList() = peopleList

    /**
     * Opens the start-date picker. Picking a different date from the current one clears the trips.
     * If the new start is on a different day and after the end, the end is wiped; otherwise the
     * day count is recomputed.
     */
    private fun showStartDatePicker() {
        startDatePicker = DatePickerDialog(mActivity
            ,R.style.myDialog
            , DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val startDateString = DateUtil.formatYmd(year, month, dayOfMonth)
                if (!TextUtils.isEmpty(startDate) && startDateString != startDate) {
                    //选择了不同日期，清空缓存数据
                    clearTrips()
                }

                startYear = year
                startMonth = month
                startDay = dayOfMonth

                startDate = startDateString
                val date = DateUtil.dateFormat.parse(startDate)
                startTimeMillis = date.time
                //如果已经选择了结束日期，不允许开始日期超过结束日期
                if (endTimeMillis != 0L) {
                    val startTime = Date(endTimeMillis)
                    val endTime = Date(startTimeMillis)
                    // Here endTime holds the new start and startTime holds the end, so the test is
                    // true when the new start comes later than the chosen end.
                    if (startDate != endDate && endTime.after(startTime) ) {
                        view!!.findViewById<TextView>(R.id.tv_end_date).text = ""
                        endDate = ""
                        endTimeMillis = 0L
                        endYear = startYear
                        endMonth = startMonth
                        endDay = startDay
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_range_date_count).setTextViewString("")
                    } else {
                        val dayCount = DateUtil.daysBetween(startTimeMillis, endTimeMillis)
                        // A same-day range from afternoon to morning cannot exist. The start is
                        // therefore moved to the morning, giving 0.0 + 0.5 = 0.5 days when the end
                        // is also morning.
                        if (dayCount == 0.0 && startDateType == AFTERNOON && endDateType == MORNING) {
                            startDateType = MORNING
                            view!!.findViewById<TextView>(R.id.tv_start_date_time).text = "上午"
                        }

                        val days = when (startDateType) {
                            endDateType -> {
                                dayCount + 0.5
                            }
                            MORNING -> {
                                dayCount + 1
                            }
                            else -> {
                                //下午出发
                                dayCount + 0
                            }
                        }
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_range_date_count).setTextViewString("${days}天")
                    }

                }
                view!!.findViewById<TextView>(R.id.tv_start_date).text = startDate
            }
            , startYear, startMonth, startDay)
        // Dates before today cannot be picked as a start.
        startDatePicker?.datePicker?.minDate = Calendar.getInstance().timeInMillis
        startDatePicker?.show()
    }

    /**
     * Opens the end-date picker. A different date clears the trips, and once a start exists the
     * day count is recomputed with the same half-day rules as updateDayCount.
     */
    private fun showEndDatePicker() {
        endDatePicker = DatePickerDialog(mActivity
            ,R.style.myDialog
            ,DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val endDateString = DateUtil.formatYmd(year, month, dayOfMonth)
                if (!TextUtils.isEmpty(endDate) && endDateString != endDate) {
                    clearTrips()
                }

                endYear = year
                endMonth = month
                endDay = dayOfMonth

                endDate = endDateString

                val date = DateUtil.dateFormat.parse(endDate)
                endTimeMillis = date.time
                //如果已经选择了开始日期，重新计算天数
                if (startTimeMillis != 0L) {
                    val dayCount = DateUtil.daysBetween(startTimeMillis, endTimeMillis)

                    // For the same same-day conflict, this picker moves the end to the afternoon,
                    // whereas the start picker moves the start to the morning. This gives 0.0 + 1
                    // = 1 day.
                    if (dayCount == 0.0 && startDateType == AFTERNOON && endDateType == MORNING) {
                        endDateType = AFTERNOON
                        view!!.findViewById<TextView>(R.id.tv_end_date_time).text = "下午"
                    }

                    val days = when (startDateType) {
                        endDateType -> {
                            dayCount + 0.5
                        }
                        MORNING -> {
                            dayCount + 1
                        }
                        else -> {
                            //下午出发
                            dayCount + 0
                        }
                    }

                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_business_range_date_count).setTextViewString("${days}天")
                }
                view!!.findViewById<TextView>(R.id.tv_end_date).text = endDate
            }
            , endYear, endMonth, endDay)
        // The earliest pickable end is the chosen start date, or today when no start has been
        // picked.
        if (startTimeMillis == 0L) {
            endDatePicker?.datePicker?.minDate = Calendar.getInstance().timeInMillis
        } else {
            endDatePicker?.datePicker?.minDate = startTimeMillis
        }
        endDatePicker?.show()

    }
}
