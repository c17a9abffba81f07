/*
 * Drives a customer-entry form that is filled in one of two ways: from a recognized business card
 * (mode 0) or by hand (mode 1). The form's name is checked against the server, and the record is
 * then saved. A name check goes through queryCrmCompany, or through queryCompanyCheck for names
 * picked in the web page. Both feed applyCheckResult, which sets checkPass, crmId and the area
 * data, and prefills or locks fields. Picker screens answer through onEventReceived, and the area
 * tree must finish loading before the area picker opens. submitForm validates the fields, builds a
 * CrmUploadEntity and hands it to saveClue, whose success leads on to goWorkFlow.
 */
package com.jalrevio.erp.market.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import api.ApiRequest
import picker.CityPicker
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.overview.ProjectEditLocationFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.main.fragment.MultiSimpleBeanFragment
import com.jalrevio.erp.market.entity.AddressEntity
import com.jalrevio.erp.market.entity.CardAnalysisResult
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.market.entity.CompanyBaseInfoDto
import com.jalrevio.erp.market.entity.CrmCheckResult
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.market.entity.CrmUploadEntity
import com.jalrevio.erp.market.entity.CustomerInfo
import com.jalrevio.erp.market.entity.QicheckResult
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.jalrevio.erp.widget.webview.WebViewCompatActivity
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import imageloader.ImageLoader
import java.util.ArrayList

class AddCustomerFragment : BaseFragment() {
    /**
     * Picker column data. provinces is the first column, cities[i] is the second column under
     * provinces[i], and districts[i][j] is the third column under cities[i][j]. The three lists
     * are index-aligned and filled together by buildAreaTree.
     */
    private var provinces: List<ProvinceCityBean>? = null
    private val cities: MutableList<List<ProvinceCityBean>> = ArrayList()
    private val districts: MutableList<List<List<ProvinceCityBean>>> = ArrayList()
    /**
     * Set by buildAreaTree. Until then a tap on the area field only shows a loading toast instead
     * of the picker.
     */
    private var cityDataLoaded = false
    /**
     * Area id sent with the record. It holds the deepest level chosen in the area picker, or the
     * area returned by fillCompanyInfo for an existing customer.
     */
    private var areaId: String? = ""
    private var selectedProvince: ProvinceCityBean? = null
    private var selectedCity: ProvinceCityBean? = null
    private var selectedDistrict: ProvinceCityBean? = null
    /**
     * Created on the first area tap and reused afterwards. The lists handed to setPicker are
     * therefore the tree as it stood at that first tap.
     */
    private var optionsPicker: CityPicker<ProvinceCityBean>? = null
    /**
     * True once a check response has been applied. It is cleared when the name text changes after
     * a successful check. In nameMode 1, submit is refused while this is false.
     */
    private var companyNameChecked = false
    /**
     * 0 when the name is chosen through the web page into cec_company_name2. 1 when it is typed
     * into cec_company_name and checked with that field's right-hand label. submitForm reads the
     * name from the field that matches this value.
     */
    private var nameMode = 1
    /**
     * Name of the last successful queryCrmCompany check. It stays empty until then, which keeps
     * the text watcher from reacting to edits before the first check.
     */
    private var lastCompanyName = ""
    /**
     * Uploaded as is. applyCheckResult sets 0 for a name without a usable match, and copies
     * checkResult.checkPass (1) when a match is accepted.
     */
    private var checkPass: Int? = 0
    private var companyTypeId: String? = null
    private var industryId: String? = null
    private var customerTagId: String? = null
    private var positionId: String? = null
    private var relationshipId: String? = null
    private var selectedLabels: MutableList<MultiSimpleBean>? = null
    /**
     * Read and flipped by the collapse toggle. applyCheckResult also sets it when it expands or
     * collapses the info panel in card mode.
     */
    private var crmInfoShown = true
    /**
     * True when the check returned an outside company record (isOther -1). From then on, address
     * and introduction are optional in submitForm, and choosing a new area no longer clears the
     * address.
     */
    private var companyVerified = false
    /**
     * Switched off once an existing customer (isOther 0, 1 or 2) has been filled in. submitForm
     * then skips every company-field rule, and only the contact fields remain required.
     */
    private var validating = true
    /**
     * Only set from fillCompanyInfo, so it is uploaded as null unless the check found an existing
     * customer.
     */
    private var crmId: String? = null
    /**
     * Coordinates come from fillCompanyInfo or from the location event 340. They stay null until
     * one of these runs and are uploaded as strings.
     */
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * -1 until a gender button is chosen. The selector reports a zero-based index, so the first
     * button stores 1 and the second stores 2.
     */
    private var contactGender: Int = -1

    /**
     * A single throttled listener serves every clickable view on the form. It hides the keyboard
     * first and then dispatches on the view id.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> mActivity.onBackPressed()
                // When the flag is true, a tap expands the info panel, changes the label to
                // put_away and clears the flag. Otherwise it collapses the panel, changes the
                // label to look_all_info and sets the flag.
                R.id.tv_put_away -> {
                    if (isCrmInfoShown()) {
                        requireView().findViewById<TextView>(R.id.tv_put_away).setText(getString(R.string.put_away))
                        requireView().findViewById<LinearLayout>(R.id.ll_crm_info).visibility = View.VISIBLE
                        setCrmInfoShown(false)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_crm_info).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_put_away).setText(getString(R.string.look_all_info))
                        setCrmInfoShown(true)
                    }
                }

                // Opens the bundled HTML page in a web view for a result. The chosen company name
                // comes back through onActivityResult.
                R.id.cec_company_name2 -> {
                    val bundle = Bundle()
                    bundle.putString("webviewUrl", "file:///android_asset/html/qcc.html")
                    openActivityForResult(WebViewCompatActivity::class.java, bundle, 1001)
                }

                // The picker is built on the first tap once the tree is loaded. Later taps only
                // show the same instance again.
                R.id.cec_company_area -> {
                    if (cityDataLoaded) {
                        if (optionsPicker == null) {
                            showAreaPicker()
                        } else {
                            optionsPicker?.show()
                        }
                    } else {
                        ToastUtil.showShort("地区数据加载中。。。")
                    }
                }
                // An area must be chosen first, because the location screen is given the chosen
                // city or province, with its government code, as the place to search in.
                R.id.cec_company_address -> {
                    val companyArea = requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).textViewString
                    if (TextUtils.isEmpty(companyArea)) {
                        ToastUtil.showShort("请先选择所属地区！")
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString(
                        "ENGINEER_PROJECT_ADDRESS",
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).textViewString
                    )
                    bundle.putInt("LOCATION_TYPE", 415)
                    // Example: with a province and a city but no district, the first test fails
                    // and a province exists, so the province name and code are sent. With
                    // province, city and district all chosen, the city is sent. With no province
                    // chosen, nothing is added.
                    if ((selectedDistrict != null && selectedCity != null) || selectedProvince == null) {
                        if (selectedCity != null && selectedDistrict != null) {
                            bundle.putString("MARKET_CITY_NAME", selectedCity?.name)
                            bundle.putString("MARKET_CITY_CODE", selectedCity?.govCode)
                        }
                    } else {
                        bundle.putString("MARKET_CITY_NAME", selectedProvince?.name)
                        bundle.putString("MARKET_CITY_CODE", selectedProvince?.govCode)
                    }
                    start(ProjectEditLocationFragment.newInstance(bundle))
                }

                // Each SIMPLE_BEAN_TYPE value tells the shared single-select screen which list to
                // offer.
                R.id.cec_company_type -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 347)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_crm_labels -> {
                    val bundle = Bundle()
                    bundle.putInt("MULTI_SELECT_TYPE", 349)
                    // The current selection is passed along so the multi-select screen can
                    // preselect it. Its answer arrives as event 349.
                    if (selectedLabels?.isNotEmpty() == true) {
                        bundle.putParcelableArrayList("WORKER_LABELS", selectedLabels as ArrayList<out Parcelable>)
                    }
                    start(MultiSimpleBeanFragment.newInstance(bundle))
                }

                // For industry (348), position (350) and relationship weight (351), the same
                // number comes back as the event code handled in onEventReceived.
                R.id.cec_company_industry -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 348)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_contact_position -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 350)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.cec_contact_relationship_weight -> {
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 351)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                // In nameMode 1, the typed name must have passed a check before submit. In
                // nameMode 0, the name is checked when it is chosen, so no such gate applies here.
                R.id.sb_submit -> {
                    if (nameMode == 1 && !companyNameChecked) {
                        ToastUtil.showShort("请点击检核后在提交信息！")
                        return
                    }
                    submitForm()
                }
            }
        }
    }

    /**
     * Wires the shared listener to the remaining pickers, the submit button and the collapse
     * toggle. The title back button and cec_company_name2 are wired separately in onLazyInitView.
     */
    private fun bindClickListeners() {
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_put_away).setOnClickListener(clickListener)
    }

    /**
     * Read once from the arguments. If arguments exist but lack the key, Bundle.getInt returns 0,
     * which selects the card path. If there are no arguments, the value is null and neither entry
     * branch in onLazyInitView runs.
     */
    val mode by lazy {
        arguments?.getInt("ADD_CRM_MODE")
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    /**
     * Sets up the form when the fragment first becomes visible. It chooses nameMode from the
     * company type that was passed in, wires the listeners and starts loading the area tree. It
     * then starts either the card flow or the manual flow, depending on mode.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.add_crm)
        companyTypeId = arguments?.getString("COMPNY_TYPE_ID")
        val companyTypeName = arguments?.getString("COMPNY_TYPE_NAME")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).setTextAuto(companyTypeName)
        // Either of these two type names means the name is picked from the web page. Any other
        // type means the name is typed, and the phone, register-capital and unified-code rows stay
        // hidden until lockQccFields or fillCompanyInfo reveals them.
        if (companyTypeName?.contains("国有企业") == true || companyTypeName?.contains("民营企业") == true) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).visibility = View.GONE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
            nameMode = 0
        } else {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).visibility = View.VISIBLE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).visibility = View.GONE
            nameMode = 1
            requireView().findViewById<LinearLayout>(R.id.ll_company_phone).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_register_capital).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_unified_code).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).setOnClickListener(clickListener)
        bindClickListeners()
        loadProvinces()
        // Register capital accepts decimal numbers only, and a DecimalInputWatcher is attached to
        // the same edit text to police what is typed.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText.inputType =
            InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText.addTextChangedListener(
            DecimalInputWatcher(requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText)
        )
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone).editText.inputType =
            InputType.TYPE_CLASS_PHONE
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editText.inputType =
            InputType.TYPE_CLASS_PHONE
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).getTvRightLabel().text =
            getString(R.string.check_and_analysis)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).getTvRightLabel()
            .setTextColor(ContextCompat.getColor(mActivity, R.color.text_action_blue))
        // The right-hand label of the name field starts a manual check. The loading dialog shown
        // here is dismissed by queryCrmCompany on every path, including an empty name.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).getTvRightLabel()
            .setOnClickListener(object : ThrottledClickListener(500) {
                override fun onThrottledClick(v: View?) {
                    hideSoftInput()
                    val companyName =
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editTextString
                    showLoading()
                    queryCrmCompany(companyName)
                }
            })
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Any edit after a successful check withdraws the checked state, so the user must
                // check again before submitting. Example: after "ABC" was checked, typing "ABCD"
                // clears companyNameChecked and shows the fail tips. Before the first check,
                // lastCompanyName is empty and edits are ignored.
                override fun afterTextChanged(s: Editable?) {
                    val name = s.toString()
                    if (!TextUtils.isEmpty(lastCompanyName) && name != lastCompanyName) {
                        setCompanyNameChecked(false)
                        showFailTips()
                    }
                }
            })
        // The selector index is shifted by one, so the stored gender starts at 1.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_contact_gender).setButtonSelectListener { index ->
            setGender(index + 1)
        }
        // In card mode, recognition fills the name and runs the check on its own. For that reason
        // the name field is locked and its check label hidden.
        if (mode == 0) {
            //名片添加的入口
            val crmCardPic = arguments?.getParcelable<JavaPicture>("CRM_CARD_PIC")
            recognizeCard(crmCardPic)
            requireView().findViewById<CardView>(R.id.cd_card).visibility = View.VISIBLE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).setRightTextLabelVisible(false)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editText.isEnabled = false
            ImageLoader.load(requireView().findViewById(R.id.img_crm_card), crmCardPic?.url)
        } else if (mode == 1) {
            //手动添加的入口
            requireView().findViewById<LinearLayout>(R.id.ll_crm_info).visibility = View.VISIBLE
            // Manual entry shows the tip bar only for typed names (nameMode 1). In nameMode 0 it
            // was already hidden above.
            if (nameMode == 1) {
                requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
            }
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).setRightTextLabelVisible(true)
        }
    }

    /**
     * Sends the card image to the recognition API. A transport error, or a 200 answer without a
     * company name, shows the message and leaves the screen. Other codes only show a toast. On
     * success the loading dialog stays up, because fillFromCard hands over to queryCrmCompany,
     * which dismisses it.
     */
    private fun recognizeCard(crmCardPic: JavaPicture?) {
        showLoading()
        ApiRequest.analyzeBusinessCard(
            this.currentFragment,
            crmCardPic?.fileName,
            crmCardPic?.url,
            object : JsonCallback<ObjectDataBase<CardAnalysisResult>>() {
                override fun onError(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.exception?.message)
                    mActivity.onBackPressed()
                }

                override fun onSuccess(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                    if (response?.body()?.code == "200") {
                        val result = response.body()?.data
                        if (result?.companyName.isNullOrEmpty()) {
                            dismissLoadingDialog()
                            ToastUtil.showShort(response?.body()?.message)
                            mActivity.onBackPressed()
                        } else {
                            fillFromCard(result)
                        }
                    } else {
                        dismissLoadingDialog()
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }
            })
    }

    /**
     * Only the first element of each recognized list (company names, phone numbers, jobs) is used.
     * Empty phone or job lists leave those fields untouched, and the contact name is set only when
     * present. recognizeCard reaches this only after confirming the company-name list is
     * non-empty.
     */
    private fun fillFromCard(result: CardAnalysisResult?) {
        val companyName = result?.companyName!![0]
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).getEditText().setText(companyName)
        if (result.userName != null) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).getEditText()
                .setText(result.userName)
        }
        result.phoneNumber?.apply {
            if (this.isNotEmpty()) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).getEditText()
                    .setText(this[0])
            }
        }
        result.job?.apply {
            if (this.isNotEmpty()) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_job_title).getEditText()
                    .setText(this[0])
            }
        }
        queryCrmCompany(companyName)
    }

    fun setGender(gender: Int) {
        contactGender = gender
    }

    /**
     * Checks a typed or recognized name against the server. An empty name stops with a toast. In
     * card mode any failure leaves the screen, because the name field there is locked and cannot
     * be retried.
     */
    private fun queryCrmCompany(companyName: String?) {
        if (TextUtils.isEmpty(companyName)) {
            dismissLoadingDialog()
            ToastUtil.showShort("公司名称不能为空！")
            return
        }
        ApiRequest.checkCompanyQiChaCha(
            this.currentFragment,
            companyName,
            object : JsonCallback<ObjectDataBase<CrmCheckResult>>() {
                override fun onError(response: Response<ObjectDataBase<CrmCheckResult>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    if (mode == 0) {
                        mActivity.onBackPressed()
                    }
                    ToastUtil.showShort(response?.body()?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<CrmCheckResult>>?) {
                    dismissLoadingDialog()
                    if (response?.body()?.code == "200") {
                        applyCheckResult(response.body()?.data)
                        // Stored after applyCheckResult runs. So if applyCheckResult clears the
                        // name, the text watcher compares that change against the previous value,
                        // which is empty on the first check and therefore ignored.
                        lastCompanyName = companyName!!
                    } else {
                        if (mode == 0) {
                            mActivity.onBackPressed()
                        }
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }
            })
    }

    /**
     * Sorts the check answer into three cases. No match (checkPass 0, or checkPass 1 with isOther
     * -1 and no outside result): checkPass becomes 0, and the name is frozen in card mode or the
     * pass tips appear in manual mode. Usable match: checkPass 1 otherwise. A null answer or any
     * other checkPass value only sets companyNameChecked.
     */
    private fun applyCheckResult(checkResult: CrmCheckResult?) {
        companyNameChecked = true
        if ((checkResult != null && checkResult.checkPass == 1 && checkResult.isOther == -1 && checkResult.result == null) || checkResult?.checkPass == 0) {
            checkPass = 0
            if (mode != 1) {
                requireView().findViewById<LinearLayout>(R.id.ll_crm_info).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bottom_tips).visibility = View.VISIBLE
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).setImgClear(false)
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editText.isEnabled = false
            } else {
                showPassTips()
            }
        } else if (checkResult != null && checkResult.checkPass == 1) {
            checkPass = checkResult.checkPass
            // A disabled customer, or a unitType of 1, is rejected. The name is cleared and the
            // method returns before anything is filled or locked, although checkPass has already
            // been set to 1.
            if (checkResult.companyBaseInfoDto?.customerInfo?.unitStatus == -1) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).getEditText().setText("")
                ToastUtil.showLong("客户禁用状态，请联系客户管理员或重新输入!")
                return
            } else if (checkResult.companyBaseInfoDto?.unitType == 1) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).getEditText().setText("")
                ToastUtil.showLong("客户类型错误，请联系客户管理员或重新输入!")
                return
            }
            // Card mode exposes the collapse toggle, while manual mode shows the warning-style tip
            // bar.
            if (mode != 1) {
                requireView().findViewById<TextView>(R.id.tv_put_away).visibility = View.VISIBLE
            } else {
                showWarnTips()
            }
            // isOther -1 means the data came from the outside query result, and those fields are
            // locked in. 0, 1 or 2 means an existing customer, whose record fills the form and
            // switches off validation. Any other value fills nothing, but the name is still locked
            // below.
            when (checkResult.isOther) {
                -1 -> {
                    companyVerified = true
                    lockQccFields(checkResult.result)
                    // In card mode the info panel opens expanded, and the flag is set to match the
                    // expanded state.
                    if (mode == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_crm_info).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_put_away).setText(getString(R.string.put_away))
                        setCrmInfoShown(false)
                    }
                }

                0, 1, 2 -> {
                    fillCompanyInfo(checkResult.companyBaseInfoDto)
                    validating = false
                    setFieldsEnabled(false)
                    clearHints()
                    // In card mode an existing customer's panel stays collapsed behind the
                    // look_all_info label.
                    if (mode == 0) {
                        requireView().findViewById<TextView>(R.id.tv_put_away).setText(getString(R.string.look_all_info))
                        setCrmInfoShown(true)
                    }
                }
            }
            // After a usable match the name can no longer be edited, cleared or rechecked.
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).setImgClear(false)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editText.isEnabled = false
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).setRightTextLabelVisible(false)
        }
    }

    /**
     * Blanks the hints and hides the arrows and right-hand images on company fields, so that
     * locked fields do not look editable.
     */
    private fun clearHints() {
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).textView?.hint = ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).textView?.hint = ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).setRightImgVisible(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).setDrawableRightShow(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone).setHint("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).textView?.hint = ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).textView?.hint = ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).textView?.hint = ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).setDrawableRightShow(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).setDrawableRightShow(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).setDrawableRightShow(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).setHint("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).setHint("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).setHint("")
        requireView().findViewById<EditText>(R.id.et_introduction).hint = ""
    }

    /**
     * Enables or disables every company field at once. This class calls it only with false, after
     * an existing customer has been filled in.
     */
    private fun setFieldsEnabled(enabled: Boolean) {
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).isClickable = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).isClickable = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).setDrawableRightShow(enabled)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).isClickable = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).isClickable = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone).editText.isEnabled = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone).setImgClear(enabled)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).isClickable = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).isClickable = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).isClickable = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).setRightImgVisible(enabled)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText.isEnabled = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).setImgClear(enabled)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).editText.isEnabled = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).setImgClear(enabled)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).editText.isEnabled = enabled
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).setImgClear(enabled)
        requireView().findViewById<EditText>(R.id.et_introduction).isEnabled = enabled
    }

    /**
     * Copies the registration data from the outside query and locks those fields, while leaving
     * industry clickable. In nameMode 1 it also sets the company type to the private-enterprise
     * name with its fixed id, and reveals the rows hidden at start. The introduction is the brief
     * introduction followed directly by the business scope.
     */
    private fun lockQccFields(result: QicheckResult?) {
        if (nameMode == 1) {
            //同时填充公司性质为民营企业
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).textViewString = "民营企业"
            companyTypeId = "N4402"
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_company_phone).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_register_capital).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_unified_code).visibility = View.VISIBLE
        }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).textViewString = result?.address
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).editText
            .setText(result?.creditReferenceCode)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).editText
            .setText(result?.legalPerson)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText
            .setText(result?.registeredCapital)
        requireView().findViewById<EditText>(R.id.et_introduction)
            .setText("${result?.briefIntroduction}${result?.businessScope}")

        // Industry stays selectable while the address and registration fields are locked.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).isClickable = true
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).isClickable = false
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText.isEnabled = false
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).setImgClear(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).editText.isEnabled = false
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).setImgClear(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).editText.isEnabled = false
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).setImgClear(false)
        requireView().findViewById<EditText>(R.id.et_introduction).isEnabled = false
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).getTextView().setHint("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).setRightImgVisible(false)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).setHint("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).setHint("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).setHint("")
        requireView().findViewById<EditText>(R.id.et_introduction).setHint("")
    }

    /**
     * Copies an existing customer's record into the form and into the ids sent on submit: crmId,
     * areaId, the coordinates, companyTypeId, industryId and customerTagId. Coordinates are parsed
     * only from non-empty strings, so missing values keep whatever was set before.
     */
    private fun fillCompanyInfo(baseInfoDto: CompanyBaseInfoDto?) {
        val baseInfo = baseInfoDto?.baseInfo
        val customerInfo = baseInfoDto?.customerInfo
        crmId = baseInfoDto?.crmId
        areaId = baseInfo?.area
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).textViewString =
            baseInfo?.pathName?.toString() ?: ""
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).textViewString =
            baseInfo?.address?.toString() ?: ""
        if (!baseInfo?.lng.isNullOrEmpty()) {
            lng = baseInfo?.lng?.toDouble()
        }
        if (!baseInfo?.lat.isNullOrEmpty()) {
            lat = baseInfo?.lat?.toDouble()
        }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone).getEditText()
            .setText(baseInfoDto?.crmTel)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).textViewString =
            baseInfo?.customerNatureName
        companyTypeId = baseInfo?.customerNature
        // If the stored nature is one of the two web-picked types, a typed name switches to
        // nameMode 0. The name moves into cec_company_name2, which submitForm then reads, and the
        // hidden company rows are shown.
        if (nameMode == 1 && (baseInfo?.customerNatureName?.contains("国有企业") == true || baseInfo?.customerNatureName?.contains(
                "民营企业"
            ) == true)
        ) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).visibility = View.GONE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).visibility = View.VISIBLE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2)
                .setTextAuto(requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).textStringAuto)
            nameMode = 0
            requireView().findViewById<LinearLayout>(R.id.ll_company_phone).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_register_capital).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_unified_code).visibility = View.VISIBLE
        }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).textViewString =
            customerInfo?.industryTypeName
        industryId = customerInfo?.industryType
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).textViewString =
            customerInfo?.customerTagName
        customerTagId = customerInfo?.customerTag
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital)
            .setText(baseInfo?.registeredCapital)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).editText
            .setText(baseInfo?.legalPerson)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).editText.setText(baseInfoDto?.onlyCode)
        requireView().findViewById<EditText>(R.id.et_introduction)
            .setText("${baseInfo?.briefIntroduction}${baseInfo?.businessScope}")
    }

    /**
     * Tip style for a name without a usable match (checkPass 0) in manual mode.
     */
    private fun showPassTips() {
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setTextColor(ContextCompat.getColor(mActivity, R.color.tip_pass_text))
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_tip_check_crm_no_pass, 0, 0, 0)
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tip_pass_bg))
        requireView().findViewById<TextView>(R.id.tv_tips).text = getString(R.string.check_crm_no_pass)
    }

    /**
     * Tip style shown when the name is edited after a check, asking for a new check.
     */
    private fun showFailTips() {
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setTextColor(ContextCompat.getColor(mActivity, R.color.text_action_blue))
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_clue_check_tips, 0, 0, 0)
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tip_fail_bg))
        requireView().findViewById<TextView>(R.id.tv_tips).text = getString(R.string.add_crm_tips)
    }

    /**
     * Tip style for a name with a usable match in manual mode.
     */
    private fun showWarnTips() {
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setTextColor(ContextCompat.getColor(mActivity, R.color.tip_warn_text))
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tip_warn_bg))
        requireView().findViewById<TextView>(R.id.tv_tips)
            .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_tip_check_rcm_name_pass, 0, 0, 0)
        requireView().findViewById<TextView>(R.id.tv_tips).text = getString(R.string.check_crm_success)
    }

    /**
     * Builds the three-level picker over the loaded tree. The depth taken depends on the
     * placeholders from buildAreaTree. An empty second-column name takes only a province, and an
     * empty third-column name takes province plus city. Otherwise all three levels are taken.
     * areaId follows the deepest level taken, and the label joins the chosen names without
     * separators.
     */
    private fun showAreaPicker() {
        val builder = CityPicker.Builder(mActivity) { options1, option2, options3, v ->
            if (validating && !companyVerified) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).textViewString = ""
            }
            // Example: choosing (2, 0, 3) where cities[2][0] is a placeholder sets
            // selectedProvince to provinces[2]. It clears city and district, and uses the province
            // id as areaId.
            val districtName = getCities()?.get(options1)?.get(option2)?.name
            if (TextUtils.isEmpty(districtName)) {
                selectedProvince = getProvinces()?.get(options1)
                selectedCity = null
                selectedDistrict = null
                areaId = selectedProvince?.id
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).textViewString =
                    selectedProvince?.name
            } else {
                val districtName = getDistricts()?.get(options1)?.get(option2)?.get(options3)?.name
                if (TextUtils.isEmpty(districtName)) {
                    selectedCity = getCities()?.get(options1)?.get(option2)
                    selectedProvince = getProvinces()?.get(options1)
                    selectedDistrict = null
                    areaId = selectedCity?.id
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).textViewString =
                        selectedProvince?.name.toString() + selectedCity?.name.toString()
                } else {
                    selectedDistrict = getDistricts()?.get(options1)?.get(option2)?.get(options3)
                    selectedCity = getCities()?.get(options1)?.get(option2)
                    selectedProvince = getProvinces()?.get(options1)
                    areaId = selectedDistrict?.id
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).textViewString =
                        selectedProvince?.name.toString() + selectedCity?.name.toString() + selectedDistrict?.name.toString()
                }
            }
        }.apply {
            setTitleText("城市选择")
                .setTitleColor(Color.BLACK)
                .setContentTextSize(18)
                .setSubmitColor(ContextCompat.getColor(mActivity, R.color.theme_blue))
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.picker_cancel_gray))
                .setTitleBgColor(ContextCompat.getColor(mActivity, R.color.white))
                .setDividerColor(ResourcesCompat.getColor(mActivity.resources, R.color.picker_divider, null))
        }
        // Kept in optionsPicker so later taps reuse this picker instead of building a new one.
        optionsPicker = CityPicker(builder)
        optionsPicker?.setPicker(provinces, cities, districts)
        optionsPicker?.show()
    }

    /**
     * The web page's answer is recognized by result code 1001. The company name in the "qcc" extra
     * is shown in cec_company_name2 and checked with queryCompanyCheck.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", resultCode.toString())
        if (resultCode == 1001) {
            val company = data?.getStringExtra("qcc")
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).setTextAuto(company)
            queryCompanyCheck(company)
        }
    }

    /**
     * Requests the area tree. A transport error or a non-200 code only shows a toast.
     */
    private fun loadProvinces() {
        ApiRequest.getSysAreaTree(this, object : JsonCallback<ListDataBase<ProvinceCityBean>>() {
            override fun onError(response: Response<ListDataBase<ProvinceCityBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<ProvinceCityBean>>?) {
                if (response?.body()?.code == "200") {
                    // Moves the work off the main thread. selectDefaultProvince receives the whole
                    // response.
                    CoroutineScope(Dispatchers.IO).launch {
                        selectDefaultProvince(response)
                    }
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    /**
     * Turns a root node into the picker's index-aligned columns. Each child of the root becomes a
     * first-column entry, its children form the second column, and their children form the third.
     * Missing levels get placeholder beans built from empty strings, so every entry has at least
     * one entry below it. Results are appended, and an empty root leaves cityDataLoaded unchanged.
     */
    fun buildAreaTree(province: ProvinceCityBean) {
        val areaTree = province.children
        if (!areaTree.isNullOrEmpty()) {
            this.provinces = areaTree
            for (city in areaTree) {
                val districtNames = ArrayList<ProvinceCityBean>()
                val provinceDistrictNames = ArrayList<List<ProvinceCityBean>>()
                if (!city.children.isNullOrEmpty()) {
                    districtNames.addAll(city.children!!)
                    for (districtNameBean in city.children!!) {
                        val districtPerCityNameList = ArrayList<ProvinceCityBean>()
                        if (!districtNameBean.children.isNullOrEmpty()) {
                            districtPerCityNameList.addAll(districtNameBean.children!!)
                        } else {
                            districtPerCityNameList.add(ProvinceCityBean("", "", null))
                        }
                        provinceDistrictNames.add(districtPerCityNameList)
                    }
                } else {
                    val districtPerCityNameList = ArrayList<ProvinceCityBean>()
                    districtPerCityNameList.add(ProvinceCityBean("", "", null))
                    districtNames.add(ProvinceCityBean("", "", districtPerCityNameList))
                    provinceDistrictNames.add(districtNames)
                }
                districts.add(provinceDistrictNames)
                cities.add(districtNames)
            }
            // Set only after at least one entry has been appended, which lets the area field open
            // the picker.
            cityDataLoaded = true
        }
    }

    /**
     * Checks a name picked in the web page. When the outside result is present, the answer is
     * forced to checkPass 1 and isOther -1, which routes applyCheckResult to lockQccFields. Unlike
     * queryCrmCompany, this does not update lastCompanyName.
     */
    private fun queryCompanyCheck(companyName: String?) {
        showLoading()
        ApiRequest.getQiChaChaCheck(
            this.currentFragment,
            companyName,
            object : JsonCallback<ObjectDataBase<CrmCheckResult>>() {
                override fun onError(response: Response<ObjectDataBase<CrmCheckResult>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    if (mode == 0) {
                        mActivity.onBackPressed()
                    }
                    ToastUtil.showShort(response?.body()?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<CrmCheckResult>>?) {
                    dismissLoadingDialog()
                    if (response?.body()?.code == "200") {
                        val checkResult = response.body()?.data
                        if (checkResult?.result != null) {
                            checkResult.checkPass = 1
                            checkResult.isOther = -1
                        }
                        applyCheckResult(checkResult)
                    } else {
                        if (mode == 0) {
                            mActivity.onBackPressed()
                        }
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }
            })
    }

    /**
     * Collects the form, checks the required fields, disables the submit button and uploads the
     * record. Contact name, phone, job title and position level are always required.
     */
    private fun submitForm() {
        val companyName = if (nameMode == 0) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name2).textStringAuto
        } else {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).editTextString
        }
        val companyArea = requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).textViewString
        val companyAddress =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).textViewString
        val companyType = requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).textViewString
        val companyIndustry = requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).textViewString
        val companyTags = requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).textViewString
        val companyRegisterCapital = requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editTextString
        val unifiedCode = requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).editTextString
        val introduction = requireView().findViewById<EditText>(R.id.et_introduction).text.toString().trim()
        // Company fields are checked only while validating is on. Address and introduction are
        // skipped once companyVerified is set, and register capital is required only in nameMode 0
        // for unverified companies.
        if (validating) {
            if (TextUtils.isEmpty(companyName)) {
                ToastUtil.showShort("客户名称不能为空！")
                return
            }
            if (TextUtils.isEmpty(companyArea)) {
                ToastUtil.showShort("所属地区不能为空！")
                return
            }
            if (!companyVerified && TextUtils.isEmpty(companyAddress)) {
                ToastUtil.showShort("公司地址不能为空！")
                return
            }
            if (TextUtils.isEmpty(companyType)) {
                ToastUtil.showShort("公司性质不能为空！")
                return
            }
            if (TextUtils.isEmpty(companyIndustry)) {
                ToastUtil.showShort("所属行业不能为空！")
                return
            }
            if (nameMode == 0 && !companyVerified && TextUtils.isEmpty(companyRegisterCapital)) {
                ToastUtil.showShort("注册资本不能为空！")
                return
            }
            if (!companyVerified && TextUtils.isEmpty(introduction)) {
                ToastUtil.showShort("简介不能为空！")
                return
            }
        }
        val bdcContactName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).editTextString
        if (TextUtils.isEmpty(bdcContactName)) {
            ToastUtil.showShort("姓名不能为空！")
            return
        }
        val contactPhone = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editTextString
        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtil.showShort("手机不能为空！")
            return
        }
        val contactJobTitle =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_job_title).editTextString
        if (TextUtils.isEmpty(contactJobTitle)) {
            ToastUtil.showShort("职位不能为空！")
            return
        }
        val contactPosition =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).textViewString
        if (TextUtils.isEmpty(contactPosition)) {
            ToastUtil.showShort("职位等级不能为空！")
            return
        }
        // Disabled before the request so that repeated taps cannot post twice. saveClue enables it
        // again on failure.
        requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = false

        val bdcRemark = requireView().findViewById<EditText>(R.id.et_int).text.toString().trim()
        val companyPhone =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone).editTextString

        // Customer info is sent only when a tag id or an industry id exists. For example, an
        // industryId with an empty customerTagId still builds CustomerInfo, carrying an empty tag
        // id.
        val customerInfo = if (TextUtils.isEmpty(customerTagId) && TextUtils.isEmpty(industryId)) null else CustomerInfo(
            customerTagId, companyTags, industryId
        )

        // A single contact built from the contact fields. Its remark comes from et_int.
        val connections: MutableList<CrmConnection> = ArrayList()
        val connection = CrmConnection(
            null, null, null, contactPhone,
            contactJobTitle, positionId, null, bdcContactName,
            null, null, bdcRemark, null, null, 0
        )

        connections.add(connection)
        // The arguments are positional and must follow the constructor's order. checkPass, crmId,
        // areaId and companyTypeId come from the check and the pickers, and the coordinates are
        // sent as strings or null.
        val entity = CrmUploadEntity(
            companyAddress,
            areaId,
            introduction,
            null,
            checkPass,
            connections,
            null,
            crmId,
            companyName,
            companyPhone,
            customerInfo,
            companyTypeId,
            lat?.toString(),
            null,
            lng?.toString(),
            unifiedCode,
            companyRegisterCapital,
            2
        )
        showLoading()
        saveClue(GsonUtil.toJson(entity))
    }

    /**
     * Posts the JSON. On an error or a non-200 code, the dialog closes and the submit button is
     * enabled again. A 200 with no data leaves the screen. With data, the result goes to
     * goWorkFlow without the dialog being closed here.
     */
    private fun saveClue(clueJson: String?) {
        ApiRequest.saveCrmCustomer(
            this.currentFragment,
            clueJson,
            object : JsonCallback<ObjectDataBase<ClueSaveResult>>() {
                override fun onError(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                    ToastUtil.showShort(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                    if (response?.body()?.code == "200") {
                        val clueResult = response.body()?.data
                        if (clueResult == null) {
                            dismissLoadingDialog()
                            mActivity.onBackPressed()
                            ToastUtil.showShort(response?.body()?.message)
                            return
                        }
                        goWorkFlow(clueResult)
                    } else {
                        dismissLoadingDialog()
                        requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }
            })
    }

    private fun goWorkFlow(clueResult: ClueSaveResult?) {
        // defaultSubmitRequest runs on the IO dispatcher. defaultShowSubmitResult is called on
        // the main dispatcher with its return value.
        CoroutineScope(Dispatchers.IO).launch {
            // Calling async and awaiting it at once makes the request a child coroutine that runs
            // to completion before the main-thread step starts.
            val result = async { defaultSubmitRequest(clueResult) }
            val message = result.await()
            withContext(Dispatchers.Main) {
                defaultShowSubmitResult(message)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_customer
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Receives answers from the picker screens. Codes 348, 350 and 351 carry a SimpleBean, whose
     * name is shown and whose info1 is kept as the id. Code 349 carries the label list, and 340
     * carries an address with coordinates.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            348 -> {
                val simpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).textViewString =
                    simpleBean.name
                industryId = simpleBean.info1
            }

            350 -> {
                val simpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).textViewString =
                    simpleBean.name
                positionId = simpleBean.info1
            }

            // Example: labels A and B with codes x and y give the text "A；B" and customerTagId
            // "x,y".
            349 -> {
                selectedLabels = event.date as MutableList<MultiSimpleBean>
                if (!selectedLabels.isNullOrEmpty()) {
                    var selectedNames = ""
                    selectedLabels?.forEach {
                        selectedNames += it.typeName + "；"
                    }
                    // Drops the trailing separator. The list is non-empty here, so there is always
                    // one to drop.
                    selectedNames = selectedNames.substring(0, selectedNames.length - 1)
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).textViewString =
                        selectedNames
                    var selectedIds = ""
                    selectedLabels?.forEach {
                        selectedIds += it.typeCode + ","
                    }
                    selectedIds = selectedIds.substring(0, selectedIds.length - 1)
                    customerTagId = selectedIds
                } else {
                    // An empty selection clears both the text and the tag id. If industryId is
                    // also empty, submit then sends no CustomerInfo.
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).textViewString = ""
                    customerTagId = ""
                }
            }

            // The location screen returns the address and its coordinates, and the coordinates are
            // uploaded with the record.
            340 -> {
                val locationEntity = event.date as AddressEntity
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).textViewString =
                    locationEntity.address
                lat = locationEntity.lat
                lng = locationEntity.lng
            }
            351 -> {
                val simpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight).textViewString =
                    simpleBean.name
                relationshipId = simpleBean.info1
            }
        }
    }

    fun isCompanyNameChecked(): Boolean {
        return companyNameChecked
    }

    fun getNameMode(): Int {
        return nameMode
    }

    /**
     * Read by the area picker callback. These getters return the live lists held by the fragment.
     */
    fun getCities(): MutableList<List<ProvinceCityBean>> {
        return cities
    }

    fun getDistricts(): MutableList<List<List<ProvinceCityBean>>> {
        return districts
    }

    fun getProvinces(): List<ProvinceCityBean>? {
        return provinces
    }

    fun isValidating(): Boolean {
        return validating
    }

    /**
     * Read by the collapse toggle to decide whether to expand or collapse.
     */
    fun isCrmInfoShown(): Boolean {
        return crmInfoShown
    }

    fun isCompanyVerified(): Boolean {
        return companyVerified
    }

    /**
     * Called with false by the name text watcher to withdraw a check.
     */
    fun setCompanyNameChecked(companyNameChecked: Boolean) {
        this.companyNameChecked = companyNameChecked
    }

    fun setCrmInfoShown(crmInfoShown: Boolean) {
        this.crmInfoShown = crmInfoShown
    }

    companion object {
        /**
         * The bundle becomes the arguments as given. It supplies ADD_CRM_MODE and, when present,
         * COMPNY_TYPE_ID, COMPNY_TYPE_NAME and CRM_CARD_PIC, which onLazyInitView reads.
         */
        fun newInstance(mode: Bundle?): AddCustomerFragment {
            val fragment = AddCustomerFragment()
            fragment.arguments = mode
            return fragment
        }
    }
}
