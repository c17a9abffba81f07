/*
 * Runs a visit-application form with two modes, picked by the ssl_visitor selector: customerType 0
 * for a visitor and 1 for a resident. onLazyInitView wires the listeners, builds the plate list
 * and loads the user's own profile. That profile's office and first plate go into
 * permanentOfficePlace and currentCarNumber. Picker results come back through dialogs, the contact
 * picker (request 105) and bus events 216 and 4, and are kept in fields. submit() reads those
 * fields and the form views, checks each mode's required fields, builds a VisitorJson and posts it
 * on the IO dispatcher, closing the page when the reply code is "200".
 */
package com.jalrevio.erp.work.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.entity.VisitorJson
import com.jalrevio.erp.greendao.UserInfo
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NewSimpleBeanFragment
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.utils.permission.PermissionCallback
import com.jalrevio.erp.utils.permission.PermissionEnum
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.CustomNumSelectView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.jalrevio.erp.widget.keyboard.VehicleDialog
import com.jalrevio.erp.work.adapter.VisitorCardNumberAdapter
import java.util.ArrayList
import java.util.Calendar
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VistorApplyFragment : BaseFragment() {
    /**
     * Set only by the ssl_visitor listener; every mode-dependent branch reads it, and the form
     * starts at 0 because onLazyInitView selects position 0.
     */
    private var customerType = 0  // 0: 访客, 1: 常驻人员
    /**
     * Holds the tapped location button index plus one, so the first button gives 1. Switching
     * customer type puts it back to -1, and both submit and the destination picker stop while it
     * is unset.
     */
    private var visitLocation = -1 // 到访地点，-1 为未选择
    private lateinit var vehicleDialog: VehicleDialog
    /**
     * Set once the tips panel is closed with tv_close; later switches to resident mode then leave
     * the panel hidden.
     */
    private var tipsHidden = false

    /**
     * Built on first tap of the date field, with today as the initial date.
     */
    private val datePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        // Android's picker gives a zero-based month, and it is passed to DateUtil.formatYmd
        // exactly as received.
        DatePickerDialog(_mActivity, R.style.DatePickerDialog, { _, year, month, day ->
            val dayStr = DateUtil.formatYmd(year, month, day)
            view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_time)?.textViewString = dayStr
        },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]).apply {
            // Uses the same Calendar's current time, so days before today cannot be picked.
            datePicker.minDate = calendar.timeInMillis
        }
    }

    /**
     * Filled from a 216 event. visitorUserId is sent as user_Id in visitor mode, and visitorName
     * only feeds the display.
     */
    private var visitorName: String? = null
    private var visitorUserId: String? = null
    /**
     * Index into R.array.visitor_type picked in showVisitPurposeDialog. It stays null until a
     * pick, and submit refuses visitor mode while it is null.
     */
    private var visitPurpose: Int? = null
    /**
     * Index into R.array.visitor_self_location. It comes from the profile or the office dialog and
     * is cleared when it clashes with the chosen location.
     */
    private var permanentOfficePlace: Int? = null
    /**
     * First plate from the profile. It is kept apart from carNumbers so updateFormVisibility can
     * put it back each time resident mode is entered.
     */
    private var currentCarNumber: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_vistor_apply_layout
    }

    /**
     * Nothing happens here; all view setup is done in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * initCarList runs before loadSelfDefault so the adapter is attached and vehicleDialog exists
     * before any profile plate is added or the add-car row is tapped.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view?.findViewById<TextView>(R.id.tv_page_title)?.text = "访客申请"
        view?.findViewById<TextView>(R.id.tv_title_right)?.text = "申请记录"
        view?.findViewById<TextView>(R.id.tv_title_right)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_title_right)?.setTextColor(Color.parseColor("#E5AA6A"))

        view?.findViewById<CustomEditTextClearView>(R.id.tv_visitor_destination)?.apply {
            // Prefills the destination with the address that a visitor-mode submit last saved.
            textViewString = SpUtil.get("VISITOR_ADDRESS", "") as String
        }

        view?.findViewById<SingleSelectLayout>(R.id.ssl_visitor)?.setPositionSelect(0)
        // Tapping a location clears the destination, because it was chosen for the previous
        // location. In resident mode, an office equal to the new location is also cleared.
        // Example: office 2 and tapped index 2 clear the office; tapped index 1 keeps it.
        view?.findViewById<SingleSelectLayout>(R.id.ssl_visitor_location)?.setButtonSelectListener { index ->
            view?.findViewById<CustomEditTextClearView>(R.id.tv_visitor_destination)?.textViewString = ""
            visitLocation = index + 1
            if (customerType == 1) {
                permanentOfficePlace?.let {
                    if (it == index) {
                        view?.findViewById<CustomEditTextClearView>(R.id.cec_permanent)?.textViewString = ""
                        permanentOfficePlace = null
                    }
                }
            }
        }
        view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_phone)?.editText?.inputType =
            InputType.TYPE_CLASS_PHONE

        // Switching mode rebuilds the visible fields and the plate list. It also clears the
        // location, since both modes share the location selector.
        view?.findViewById<SingleSelectLayout>(R.id.ssl_visitor)?.setButtonSelectListener { index ->
            customerType = index
            updateFormVisibility(index == 0)
            view?.findViewById<SingleSelectLayout>(R.id.ssl_visitor_location)?.resetSelection()
            visitLocation = -1
        }
        bindClickListeners()
        initCarList()

        loadSelfDefault()
    }

    /**
     * Fetches the applicant's own record. The result is applied only when its code is "200";
     * otherwise it is dropped without a message.
     */
    private fun loadSelfDefault() {
        lifecycleScope.launch {
            val data = withContext(Dispatchers.IO) { ApiRequests.getVisitorInfo(mFragment, "0") }
            if (200.toString() == data.code)
                applyVisitorJson(data.data)
        }
    }

    /**
     * Shows the visitor fields (purpose, visited person, name, phone, company, headcount) or the
     * resident fields (permanent office, report memo, tips). It then rebuilds carNumbers for the
     * new mode.
     */
    private fun updateFormVisibility(isVisitor: Boolean) {
        if (isVisitor) {
            view?.findViewById<TextView>(R.id.tv_car_type)?.text = "访客车辆（非必填）"
            if (view?.findViewById<LinearLayout>(R.id.ll_tips)?.visibility == View.VISIBLE)   // 隐藏tips
                view?.findViewById<LinearLayout>(R.id.ll_tips)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.tv_car_type)?.text = "车辆报备（必填）"
            if (!tipsHidden)
                view?.findViewById<LinearLayout>(R.id.ll_tips)?.visibility = View.VISIBLE
        }
        view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_purpos)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.view_visitor_purpos)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_name)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.view_visited_name)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<CustomEditTextClearView>(R.id.cec_permanent)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.view_permanent)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE

        view?.findViewById<LinearLayout>(R.id.ll_visitor_name)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.view_visitor_name)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.view_visitor_phone)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_phone)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.view_visitor_company)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_company)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE

        view?.findViewById<LinearLayout>(R.id.ll_occupation_person)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.view_occupation_person)?.visibility =
            if (isVisitor) View.VISIBLE else View.GONE
        // These later assignments override the ones above for cec_permanent and view_permanent, so
        // in the end both are shown only in resident mode.
        view?.findViewById<CustomEditTextClearView>(R.id.cec_permanent)?.visibility =
            if (isVisitor) View.GONE else View.VISIBLE
        view?.findViewById<CustomMemoLayout>(R.id.cml_report_memo)?.visibility =
            if (isVisitor) View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.view_permanent)?.visibility =
            if (isVisitor) View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.view_report_memo)?.visibility =
            if (isVisitor) View.GONE else View.VISIBLE

        /**
         * 访客不需要展示车辆报备
         * 人员需要
         */
        if (carNumbers.isNotEmpty())
            // Plates typed in one mode are dropped on every switch. Only the profile plate comes
            // back, and only for residents.
            carNumbers.clear()
        if (!isVisitor && !TextUtils.isEmpty(currentCarNumber)) {
            carNumbers.add(currentCarNumber!!)
        }
        cardNumberAdapter.notifyDataSetChanged()

        // A resident with a plate loses the add row, so at most one plate can be added from the
        // UI; visitors can add many.
        if (!isVisitor && carNumbers.isNotEmpty()) {
            view?.findViewById<LinearLayout>(R.id.ll_add_cars)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.ll_add_cars)?.visibility = View.VISIBLE
        }
    }

    /**
     * One throttled listener serves every clickable view. It hides the keyboard first and then
     * dispatches on the view id.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            hideSoftInput()
            when (view?.id) {
                R.id.tv_visitor_destination -> {
                    // The destination list depends on the location, so it cannot open before a
                    // location button is tapped.
                    if (visitLocation < 1) {
                        ToastUtil.showShort("请选择到访地点！")
                        return
                    }
                    // Writes into this fragment's own arguments bundle, when it has one, and hands
                    // that bundle to the list fragment. The pick comes back as a bus event with
                    // code 4.
                    arguments?.putInt("VISITOR_ADDRESS", visitLocation)
                    arguments?.putInt("SIMPLE_BEAN_TYPE", 4)
                    start(NewSimpleBeanFragment.newInstance(arguments))
                }
                R.id.cec_visitor_time -> datePickerDialog.show()
                R.id.cec_visitor_purpos -> showVisitPurposeDialog()
                // The chosen person comes back as a 216 event handled in onEventReceived.
                R.id.cec_visitor_name -> start(SinglePeopleFragment.newInstance())

                R.id.cec_permanent -> showPermanentOfficeDialog()
                // Index -1 with no number tells the dialog listener to append a new plate rather
                // than replace one.
                R.id.ll_add_cars -> vehicleDialog.showWithNumber(childFragmentManager, mFragment.tag, -1, null)  // 车牌弹框
                R.id.img_visitor_contact -> pickContact()   // 通讯录

                R.id.iv_title_left -> _mActivity.onBackPressed()
                R.id.tv_title_right -> start(VisitorListFragment.newInstance())
                R.id.sb_submit -> submit()
                R.id.tv_close -> {
                    this@VistorApplyFragment.view?.findViewById<LinearLayout>(R.id.ll_tips)?.visibility = View.GONE
                    tipsHidden = true
                }
            }
        }
    }

    /**
     * Backing list shared by reference with cardNumberAdapter. Every change to it must be followed
     * by a notify call on the adapter.
     */
    private val carNumbers: MutableList<String> = arrayListOf()
    private val cardNumberAdapter: VisitorCardNumberAdapter by lazy {
        VisitorCardNumberAdapter(carNumbers)
    }

    private fun initCarList() {
        RecyclerViewUtil.setup(view?.findViewById<RecyclerView>(R.id.rv_visitor_cars))
        view?.findViewById<RecyclerView>(R.id.rv_visitor_cars)?.setHasFixedSize(false)
        // A delete removes the row and renumbers the rows after it, so later delete taps report
        // the right positions.
        cardNumberAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int ->
            when (itemView.id) {
                R.id.tv_card_delete -> {
                    carNumbers.removeAt(position)
                    cardNumberAdapter.notifyItemRemoved(position)
                    // Example: three plates, delete position 0; the size is now 2, so positions 0
                    // to 1 are rebound.
                    cardNumberAdapter.notifyItemRangeChanged(position, carNumbers.size - position)
                    // Any delete frees space, so the add row comes back in either mode.
                    if (view?.findViewById<LinearLayout>(R.id.ll_add_cars)?.visibility == View.GONE) {
                        view?.findViewById<LinearLayout>(R.id.ll_add_cars)?.visibility = View.VISIBLE
                    }
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.rv_visitor_cars)?.adapter = cardNumberAdapter

        vehicleDialog = VehicleDialog()
        // The dialog reports index -1 for a new plate and a row index for an edit in place.
        vehicleDialog.setListener { index, carId ->
            when (index) {
                -1 -> {
                    carNumbers.add(carId)
                    cardNumberAdapter.notifyDataSetChanged()
                    if (carNumbers.size > 0) {
                        // Only resident mode is limited to one plate, so only there is the add row
                        // hidden after an add.
                        if (customerType == 1)  // 人员
                            view?.findViewById<LinearLayout>(R.id.ll_add_cars)?.visibility = View.GONE
                    }
                }
                else -> {
                    carNumbers[index] = carId
                    cardNumberAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Attaches the shared throttled listener to every tappable view; which action runs is decided
     * by the when on view id.
     */
    private fun bindClickListeners() {
        view?.findViewById<ImageView>(R.id.iv_title_left)?.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_title_right)?.setOnClickListener(clickListener)
        view?.findViewById<ShapeButton>(R.id.sb_submit)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_time)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_purpos)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_permanent)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_name)?.setOnClickListener(clickListener)
        view?.findViewById<LinearLayout>(R.id.ll_add_cars)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_name)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_name)?.setOnClickListener(clickListener)
        view?.findViewById<ImageView>(R.id.img_visitor_contact)?.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_close)?.setOnClickListener(clickListener)

        view?.findViewById<CustomEditTextClearView>(R.id.tv_visitor_destination)?.setOnClickListener(clickListener)
    }

    /**
     * 申请人车辆档案车牌号、常驻办公场所
     * @param visitorJson
     */
    private fun applyVisitorJson(visitorJson: VisitorJson?) {
        // The office index is looked up directly in visitor_self_location, so the server value
        // must be a valid zero-based index into that array.
        if (null != visitorJson?.permanent_Office_Place) {
            permanentOfficePlace = visitorJson?.permanent_Office_Place
            val array = resources.getStringArray(R.array.visitor_self_location)
            view?.findViewById<CustomEditTextClearView>(R.id.cec_permanent)?.textViewString =
                array[this.permanentOfficePlace!!]
        }
        if (visitorJson?.visit_Carnum != null) {  // 车辆档案
            // Only the first stored plate is used. Example: "A123,B456" gives "A123".
            currentCarNumber = visitorJson.visit_Carnum!!.split(",")[0]
            // The plate joins the list now only if the user is already in resident mode. Otherwise
            // updateFormVisibility adds it on the switch.
            if (!TextUtils.isEmpty(currentCarNumber) && customerType == 1) {
                carNumbers.add(currentCarNumber!!)
                cardNumberAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showPermanentOfficeDialog() {
        val array = resources.getStringArray(R.array.visitor_self_location)
        DialogUtils.showListDialog(_mActivity, "常驻办公地", array) { _, which ->
            if (customerType == 1) {
                // The location holds the button index plus one, so one is subtracted before
                // comparing. Example: visitLocation 3 blocks which == 2.
                val position = visitLocation - 1
                if (position == which) {
                    ToastUtil.showLong("到访地点不能与常驻办公地相同！")
                    return@showListDialog
                }
            }
            view?.findViewById<CustomEditTextClearView>(R.id.cec_permanent)?.textViewString =
                array[which]
            permanentOfficePlace = which
        }
    }

    /**
     * Checks the shared fields first (time, location, address), then the fields of the current
     * mode. It stops at the first missing one with a toast.
     */
    private fun submit() {
        val visitTime = view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_time)?.textViewString
        if (TextUtils.isEmpty(visitTime)) {
            ToastUtil.showShort("到访时间不能为空！")
            return
        }
        if (visitLocation == -1) {
            ToastUtil.showShort("到访地点不能为空！")
            return
        }
        val destination = view?.findViewById<CustomEditTextClearView>(R.id.tv_visitor_destination)?.textViewString
        if (TextUtils.isEmpty(destination)) {
            ToastUtil.showShort("具体地址不能为空！")
            return
        }

        var visitorJson: VisitorJson? = null
        if (customerType == 0) { // 客户
            if (visitPurpose == null) {
                ToastUtil.showShort("到访目的不能为空！")
                return
            }
            val visitedName = view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_name)?.textViewString
            if (TextUtils.isEmpty(visitedName)) {
                ToastUtil.showShort("被访人不能为空！")
                return
            }
            val customerName = view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_name)?.editTextString
            if (TextUtils.isEmpty(customerName)) {
                ToastUtil.showShort("访客姓名不能为空！")
                return
            }
            val visitorPhone = view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_phone)?.editTextString
            if (TextUtils.isEmpty(visitorPhone)) {
                ToastUtil.showShort("访客手机不能为空！")
                return
            }
            if (!isValidPhone(visitorPhone!!)) {
                ToastUtil.showShort("手机号码不符合规则！")
                return
            }
            val userNum = view?.findViewById<CustomNumSelectView>(R.id.custom_view_select_num)?.totalNum
            // Both values are saved before the request runs, so they persist even when the server
            // rejects it.
            SpUtil.put("VISITOR_LOCATION", visitLocation)
            SpUtil.put("VISITOR_ADDRESS", destination!!)

            visitorJson = VisitorJson()
            visitorJson.apply {
                this.area = visitLocation
                this.address = destination
                customer_Type = customerType
                start_Date = visitTime
                user_Name = visitedName
                user_Id = visitorUserId
                user_Count = userNum
                customer_Name = customerName
                customer_Tel = visitorPhone
                visit_Type = visitPurpose
                if (!TextUtils.isEmpty(view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_company)?.editTextString))
                    company = view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_company)?.editTextString
                // The creator id comes from the stored USER_ID, read as a String with an empty
                // default.
                create_User_Id = SpUtil.get("USER_ID", "") as String
            }
        } else { // 人员
            if (permanentOfficePlace == null) {
                ToastUtil.showShort("常驻办公地不能为空！")
                return
            }
            if (carNumbers.isEmpty()) {
                ToastUtil.showShort("车辆报备不能为空！")
                return
            }
            val reportMemo = view?.findViewById<CustomMemoLayout>(R.id.cml_report_memo)?.memoContent
            if (TextUtils.isEmpty(reportMemo)) {
                ToastUtil.showShort("报备事由不能为空！")
                return
            }
            visitorJson = VisitorJson()
            visitorJson.apply {
                this.area = visitLocation
                this.address = destination
                customer_Type = customerType
                start_Date = visitTime
                this.memo = reportMemo // 報備事由作為備註
                permanent_Office_Place = permanentOfficePlace
                create_User_Id = SpUtil.get("USER_ID", "") as String
                // In resident mode the applicant is also the visited user, so user_Id repeats the
                // creator id.
                user_Id = create_User_Id
            }
        }
        // Joins the plates with commas and drops the trailing one. Example: ["A1","B2"] gives
        // "A1,B2,", then "A1,B2". With no plates, visit_Carnum stays unset.
        var carNumber = ""
        for (cardNumber in carNumbers) {
            carNumber += "$cardNumber,"
        }
        if (!TextUtils.isEmpty(carNumber)) {
            visitorJson?.visit_Carnum = carNumber.substring(0, carNumber.length - 1)
        }
        // The server message is shown whatever the outcome, and the page closes only on code
        // "200".
        lifecycleScope.launch {
            showLoading()
            val request =
                withContext(Dispatchers.IO) { ApiRequests.addCustomerVisit(mFragment, GsonUtil.toJson(visitorJson)) }
            dismissLoadingDialog()
            ToastUtil.showShort(request.message)
            if (request.code == "200") {
                _mActivity.onBackPressed()
            }
        }
    }


    /**
     * Matches exactly 11 digits: a 1, then one of 3 to 9, then nine more. Example: "13812345678"
     * passes; "12812345678" and "+8613812345678" fail.
     */
    private fun isValidPhone(inputText: String): Boolean {
        val p = Pattern.compile("^1[3456789]\\d{9}$")
        val m = p.matcher(inputText)
        return m.matches()
    }

    /**
     * 选择访客目的
     */
    private fun showVisitPurposeDialog() {
        val array = resources.getStringArray(R.array.visitor_type)
        // The shown text and visitPurpose come from the same array position, so they stay in step.
        DialogUtils.showListDialog(_mActivity, "到访目的", array) { _, which ->
            view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_purpos)?.textViewString =
                array[which]
            visitPurpose = which
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 105 is the request code passed to startActivityForResult in pickContact.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            val contactData = data!!.data
            val managedQuery = _mActivity.managedQuery(contactData, null, null, null, null)
            managedQuery.moveToFirst()
            // Reads the picked contact's id, then queries its phone rows by that id.
            val contactId = managedQuery.getString(managedQuery.getColumnIndex(ContactsContract.Contacts._ID))
            val phoneCursor = _mActivity.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=" + contactId,
                null, null)
            var name: String? = null
            val phones = mutableListOf<String>()
            // Every phone row adds a number. The name is taken from each row, so the last row's
            // display name wins.
            while (phoneCursor!!.moveToNext()) {
                name = phoneCursor.getString(
                    phoneCursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val numberString = phoneCursor.getString(
                    phoneCursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER))
                // Strips dashes and spaces. Example: "138-1234 5678" becomes "13812345678", which
                // isValidPhone then accepts.
                phones.add(numberString.replace("-", "").replace(" ", ""))
            }
            phoneCursor.close()
            if (TextUtils.isEmpty(name)) {
                ToastUtil.toastBottom("抱歉，未获取到联系人的姓名，请手动输入")
            } else {
                view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_name)?.editText?.setText(name)
            }
            // No numbers gives a hint to type one, one number is filled in, and several open a
            // list to choose from.
            if (phones.isEmpty()) {
                ToastUtil.toastBottom("抱歉，未获取到联系人的电话号码，请手动输入")
            } else if (phones.size == 1) {
                view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_phone)?.setText(phones[0])
            } else {
                val phoneArray = phones.toTypedArray()
                val phoneDialogTip = if (TextUtils.isEmpty(name)) "请选择电话号码" else StringUtils.concat(
                    "请选择", "${name}的号码之一")
                DialogUtils.showListDialog(_mActivity, phoneDialogTip, phoneArray) { _, which ->
                    view?.findViewById<CustomEditTextClearView>(R.id.et_visitor_phone)?.setText(phoneArray[which])
                }
            }
        }
    }

    private fun pickContact() {
        // Asks for READ_CONTACTS. A denial shows a toast, and a grant opens the system contact
        // picker.
        CompatPermissionManager.with(_mActivity).tag(2).permission(PermissionEnum.READ_CONTACTS).callback(object : PermissionCallback {
            override fun onPermissionsDenied(denied: ArrayList<PermissionEnum?>?) {
                ToastUtil.toastBottom("由于您拒绝读取通讯录的权限，请您手动输入联系人和电话号码")
            }

            override fun onPermissionsGranted(grant: ArrayList<PermissionEnum?>?) {
                val intent = Intent(Intent.ACTION_PICK)
                intent.data = ContactsContract.Contacts.CONTENT_URI
                // Checks that some app handles ACTION_PICK before launching, so a device without
                // one gets a toast rather than a crash.
                if (intent.resolveActivity(_mActivity.packageManager) != null) {
                    startActivityForResult(intent, 105)
                } else {
                    ToastUtil.toastBottom("抱歉，匹配不到通讯录应用，请手动输入客户和联系方法~")
                }
            }
        }).checkAsk()
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Results from the pickers started by this form arrive here by event code.
     */
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            // 人
            216 -> {
                // A missing user, name or KeyID leaves the current visited person unchanged.
                val user = event.date as UserInfo?
                if (null == user) return
                if (TextUtils.isEmpty(user.Name) || TextUtils.isEmpty(user.KeyID))
                    return
                visitorName = user.Name
                visitorUserId = user.KeyID
                view?.findViewById<CustomEditTextClearView>(R.id.cec_visitor_name)?.setTextViewString(visitorName)
            }

            //单选
            4 -> {
                // The picked item's name fills the destination field; no id is kept, and submit
                // sends only this text.
                val bean = event.date as SimpleBean
                view?.findViewById<CustomEditTextClearView>(R.id.tv_visitor_destination)?.setTextViewString(bean.name)
            }
        }
    }

    companion object {

        /**
         * Creates the fragment with no arguments bundle.
         */
        fun newInstance(): VistorApplyFragment {
            return VistorApplyFragment()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the permission result to CompatPermissionManager so the callback set in
        // pickContact is called.
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        // Releases CompatPermissionManager's activity hold before the view is torn down.
        CompatPermissionManager.recycleActivity()
        super.onDestroyView()
    }
}
