/*
 * Edits the company details of one CRM customer and saves them. The screen opens with two parallel
 * loads: the region tree, which buildCityLists flattens into three parallel nested lists for the
 * province/city/district picker, and the saved company record, which fillCompanyInfo writes into
 * the form and the tracked ids. Selections made on child screens come back through EventBus codes
 * 347, 348, 349 and 402 and update both the shown text and the hidden ids (customerNature,
 * industryType, customerTag, lat, lng). areaId and the selected province, city and district are
 * shared between the picker callback, the address tap and the submit. On submit, checkData
 * validates the form, sends a CrmUploadEntity as JSON, and on code "200" posts event 400 and
 * leaves the screen.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import picker.CityPicker
import api.ApiRequest
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.overview.ProjectEditLocationFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.main.fragment.MultiSimpleBeanFragment
import com.jalrevio.erp.market.entity.AddressEntity
import com.jalrevio.erp.market.entity.CompanyBaseInfoDto
import com.jalrevio.erp.market.entity.CrmBaseInfo
import com.jalrevio.erp.market.entity.CrmUploadEntity
import com.jalrevio.erp.market.entity.CustomerInfo
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil.showShort
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * @function: 编辑客户信息
 */

class EditCustomerInfoFragment : BaseFragment() {
    /**
     * Set from event 347's info1 or from the loaded record's customerNature, and sent unchanged on
     * submit; stays null if neither happens.
     */
    private var customerNature: String? = null // 公司性质
    /**
     * Set only when editType is 0, from event 348 or the loaded customerInfo; together with
     * customerTag it decides whether a CustomerInfo is submitted.
     */
    private var industryType: String? = null // 所属行业ID
    /**
     * Comma-joined typeCode values of the chosen labels, e.g. codes A and B give "A,B"; set to an
     * empty string when event 349 delivers an empty list.
     */
    private var customerTag: String? = null // 客户标签
    /**
     * Read from the arguments in onLazyInitView before loadCompanyInfo runs; it is used both to
     * fetch the record and as the record id on submit.
     */
    private var crmId: String? = null
    /**
     * Coordinates come from event 402 or from the loaded record's strings, and are sent as
     * strings; null if neither source gave a value.
     */
    private var lat: Double? = null
    private var lng: Double? = null

    /**
     * 省集合
     */
    var provinces: List<ProvinceCityBean>? = null

    /**
     * 选择的省
     */
    private var selectedProvince: ProvinceCityBean? = null

    /**
     * 选择的市
     */
    private var selectedCity: ProvinceCityBean? = null

    /**
     * 选择的区
     */
    private var selectedDistrict: ProvinceCityBean? = null

    /**
     * Current label choices, handed back to the multi-select screen so earlier picks appear
     * preselected; also seeded from the saved customerTag codes.
     */
    private var selectedLabels: MutableList<MultiSimpleBean>? = null


    /**
     * 城市加载完毕
     */
    private var citiesLoaded: Boolean = false

    /**
     * Built on the first area tap after the region data has loaded, then reused for later taps.
     */
    private var pickerView: CityPicker<ProvinceCityBean>? = null


    /**
     * 市集合
     */
    val cities: MutableList<MutableList<ProvinceCityBean?>> = ArrayList()

    /**
     * 区集合
     */
    val districts: MutableList<MutableList<MutableList<ProvinceCityBean?>>> = ArrayList()


    /**
     * Id of the deepest chosen level (district, else city, else province); replaced by the loaded
     * record's area, so a save without re-picking keeps the stored area.
     */
    private var areaId: String? = ""


    /**
     * 参数
     */
    private val editType: Int? by lazy {
        // Bundle.getInt returns 0 for a missing key, so a bundle without this key behaves like
        // type 0 and shows the extra fields; the value is null only when there are no arguments.
        arguments?.getInt("TYPE_OF_EDIT_CRM_BASE_INFO")
    }


    companion object Factory {
        /**
         * Callers put TYPE_OF_EDIT_CRM_BASE_INFO and MARKET_CRM_ID into args; both are read later
         * from the fragment's arguments.
         */
        fun newInstance(args: Bundle): EditCustomerInfoFragment {
            val fragment = EditCustomerInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getContentViewLayoutID(): Int = R.layout.fragment_edit_customer_info

    /**
     * Left empty; every view setup happens in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    /**
     * Needed so that onEventReceived gets the results sent back by the picker screens.
     */
    override fun isRegisterEventBus(): Boolean = true

    /**
     * The region request starts first so the tree can build while the form is set up; crmId must
     * be read before loadCompanyInfo at the end, because that call passes it.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // 页面标题
        requireView().findViewById<TextView>(R.id.tv_page_title)
            .setText(getString(R.string.edit_company_info))

        // 加载地区信息
        loadProvinces()

        // 注册资本
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        // The watcher is bound to the same EditText it listens to, so it can correct the decimal
        // text as it is typed.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText.addTextChangedListener(
            DecimalInputWatcher(requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).editText)
        )

        // 联系电话
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone).editText.inputType =
            InputType.TYPE_CLASS_PHONE


        // The cast throws if the argument holds a non-String value; a missing key gives null.
        crmId = arguments?.get("MARKET_CRM_ID") as String?
        if (editType == 0) {
            // 所属行业
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry).isVisible =
                true
            // crm标签
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).isVisible = true

            // 统一代码
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code).isVisible =
                true
            // The divider views are shown with their fields; for other edit types all six stay
            // hidden, and fillCompanyInfo also skips their data.
            requireView().findViewById<View>(R.id.view_unified_code).isVisible = true
            requireView().findViewById<View>(R.id.view_crm_labels).isVisible = true
            requireView().findViewById<View>(R.id.view_company_indsutry).isVisible = true
        }

        // Listeners are bound before the record loads, so taps can come while fields are still
        // empty.
        bindClickListeners()

        loadCompanyInfo()
    }

    /**
     * Each code matches a type passed to a child screen (347, 348, 349 by bundle; 402 from the
     * location screen). The payload is cast directly, so a different payload type throws.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            347 -> {
                val cBean: SimpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type)
                    .setTextViewString(cBean.name)
                // The name is shown and info1 is kept as the id sent on submit.
                customerNature = cBean.info1

            }

            402 -> {
                val cBean: AddressEntity = event.date as AddressEntity
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address)
                    .setTextViewString(cBean.address)
                // Coordinates are replaced together with the address text, which keeps them paired
                // with the shown address.
                lat = cBean.lat
                lng = cBean.lng

            }

            348 -> {
                val cBean: SimpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry)
                    .setTextViewString(cBean.name)
                industryType = cBean.info1

            }

            349 -> {
                var content = ""
                var content2 = ""
                val cBean: MutableList<MultiSimpleBean> =
                    event.date as MutableList<MultiSimpleBean>
                // The list is kept so that reopening the label screen preselects it.
                selectedLabels = cBean
                // An empty list clears both the shown text and the submitted tag codes.
                if (cBean.isNotEmpty()) {

                    // 名字
                    for (index in cBean.indices) {
                        // Names are joined with a full-width semicolon, e.g. X and Y give "X；Y；",
                        // which the next line trims to "X；Y".
                        content = "$content${cBean[index].typeName}；"
                    }
                    // Safe only because the list is non-empty here, so at least one trailing
                    // separator exists.
                    content = content.substring(0, content.length - 1)
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels)
                        .setTextViewString(content)

                    // CODE
                    for (index in cBean.indices) {
                        // Codes use a plain comma, which fillCompanyInfo later splits on when it
                        // rebuilds the labels.
                        content2 = "$content2${cBean[index].typeCode},"
                    }
                    content2 = content2.substring(0, content2.length - 1)
                    customerTag = content2
                } else {
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels)
                        .setTextViewString("")
                    customerTag = ""
                }
            }
        }
    }

    /**
     * # checkData
     *
     */
    private fun checkData() {
        // Reads every field first. The checks below run in order, and the first empty one shows
        // its message and stops; phone, labels and unified code are never required.
        val companyName =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name).getTextViewString()
        val companyArea =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area).getTextViewString()
        val address =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address).getTextViewString()
        val companyType =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type).getTextViewString()
        val crmLabels =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels).getTextViewString()
        val registerCapital =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital).getEditTextString()
        val legalRepresentative =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative).getEditTextString()
        val introduction =
            requireView().findViewById<EditText>(R.id.et_introduction).text.toString().trim()
        val businessScope =
            requireView().findViewById<EditText>(R.id.et_business_scope).text.toString().trim()

        if (TextUtils.isEmpty(companyName)) {
            showShort("客户名称不能为空！")
            return
        }

        if (TextUtils.isEmpty(companyArea)) {
            showShort("所属地区不能为空！")
            return
        }

        if (TextUtils.isEmpty(address)) {
            showShort("公司地址不能为空！")
            return
        }

        if (TextUtils.isEmpty(companyType)) {
            showShort("公司性质不能为空！")
            return
        }

        if (TextUtils.isEmpty(registerCapital)) {
            showShort("注册资本不能为空！")
            return
        }

        if (TextUtils.isEmpty(legalRepresentative)) {
            showShort("法人代表不能为空！")
            return
        }

        if (TextUtils.isEmpty(businessScope)) {
            showShort("经营范围不能为空！")
            return
        }

        if (TextUtils.isEmpty(introduction)) {
            showShort("简介不能为空！")
            return
        }
        // The button is disabled only after all checks pass, so a failed check leaves it usable.
        requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = false
        val companyPhone =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone)
                .getEditTextString()

        // A CustomerInfo is sent only for edit type 0 when at least one of tag or industry is
        // non-empty; otherwise the payload carries null for it.
        val customInfo: CustomerInfo? =
            if (editType == 0 && (!TextUtils.isEmpty(customerTag) || !TextUtils.isEmpty(industryType))) {
                CustomerInfo(
                    customerTag, crmLabels, industryType
                )
            } else {
                null
            }

        // The arguments are positional and must follow CrmUploadEntity's constructor order; lat
        // and lng go as strings, or null when unknown.
        val submitDate: CrmUploadEntity = CrmUploadEntity(
            address,
            areaId, introduction,
            businessScope,
            null, null, null,
            crmId,
            companyName, companyPhone,
            customInfo,
            customerNature,
            lat?.toString(),
            legalRepresentative,
            lng?.toString(),
            null,
            registerCapital,
            2
        )

        requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = false
        // Runs in lifecycleScope, so it is tied to the fragment's lifecycle; only the network call
        // is moved to the IO dispatcher.
        lifecycleScope.launch {
            showLoading()
            val data = withContext(Dispatchers.IO) {
                ApiRequests.saveSupplierBasic(
                    mFragment,
                    GsonUtil.toJson(submitDate)
                )
            }
            dismissLoadingDialog()
            showShort(data.message)
            // Success notifies listeners with event 400 and closes the screen; any other code
            // re-enables the button so the user can retry.
            if (data.code == "200") {
                EventBus.post(Event<Any>(400))
                mActivity.onBackPressed()
            } else {
                requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
            }

        }

    }

    /**
     * # 绑定监听
     *
     */
    private fun bindClickListeners() {
        // Every control shares one throttled listener, which dispatches on the view id.
        requireView().findViewById<ImageView>(R.id.iv_title_left)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels)
            .setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)
    }


    /**
     * # 省市区选择器
     *
     */
    private fun showCityPicker() {
        // The callback gets the three wheel indexes. Any new choice clears the address text, so an
        // address from the previous area is not kept. An empty-named placeholder built by
        // buildCityLists marks a missing level.
        val cityPickerBuilder =
            CityPicker.CityPickerBuilder(mActivity) { options1, options2, options3, v ->
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address)
                    .setTextViewString("")
                // A province without cities has only a placeholder city with an empty name at
                // index 0, so the province itself is the chosen area.
                if (TextUtils.isEmpty(cities[options1][options2]?.name)) {
                    selectedProvince = provinces?.get(options1)
                    selectedCity = null
                    selectedDistrict = null
                    areaId = selectedProvince?.id

                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area)
                        .setTextViewString(selectedProvince?.name)
                } else {
                    // A city without districts has a single empty-named placeholder district, so
                    // the city becomes the deepest level.
                    if (TextUtils.isEmpty(districts[options1][options2][options3]?.name)) {
                        selectedCity = cities[options1][options2]
                        selectedProvince = provinces?.get(options1)
                        selectedDistrict = null
                        areaId = selectedCity?.id
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area)
                            .setTextViewString("${selectedProvince?.name}${selectedCity?.name}")
                    } else {
                        selectedDistrict = districts[options1][options2][options3]
                        selectedCity = cities[options1][options2]
                        selectedProvince = provinces?.get(options1)
                        areaId = selectedDistrict?.id
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area)
                            .setTextViewString("${selectedProvince?.name}${selectedCity?.name}${selectedDistrict?.name}")
                    }
                }

            }
                .setTitleText("城市选择")
                .setTitleColor(-0x1000000)
                .setTitleSize(18)
                .setButtonColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.default_toolbar_title_color
                    )
                )
                .setDividerColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.material_grey_300
                    )
                )
                .setTitleBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.material_grey_50
                    )
                )
                .setBackgroundColor(ResourcesCompat.getColor(mActivity.resources, R.color.colorCircle, null))
        // The three lists can be passed together because buildCityLists appends exactly one entry
        // per province to both cities and districts, keeping their indexes aligned.
        pickerView = CityPicker(cityPickerBuilder)
        pickerView?.setPicker(provinces, cities, districts)
        pickerView?.show()
    }


    /**
     * 监听器
     */
    private val clickListener = object : ThrottledClickListener() {
        // The keyboard is hidden before any action, so it does not stay over a picker or the next
        // screen.
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                // 返回
                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                }
                // 所属地区
                R.id.cec_company_area -> {
                    // The picker is built only after citiesLoaded is set; until then a loading
                    // message is shown.
                    if (citiesLoaded) {
                        if (pickerView == null) {
                            showCityPicker()
                        } else {
                            pickerView?.show()
                        }
                    } else {
                        showShort("地区数据加载中。。。")
                    }
                }
                // 公司性质
                R.id.cec_company_type -> {
                    // The chosen item comes back as event 347.
                    val temBundle = Bundle()
                    temBundle.putInt(
                        "SIMPLE_BEAN_TYPE",
                        347
                    )
                    start(SimpleBeanFragment.newInstance(temBundle))
                }
                // 所属行业
                R.id.cec_company_industry -> {
                    // The chosen item comes back as event 348.
                    val temBundle = Bundle()
                    temBundle.putInt(
                        "SIMPLE_BEAN_TYPE",
                        348
                    )
                    start(SimpleBeanFragment.newInstance(temBundle))
                }
                // 标签
                R.id.cec_crm_labels -> {
                    val temBundle = Bundle()
                    temBundle.putInt(
                        "MULTI_SELECT_TYPE",
                        349
                    )
                    // Earlier choices are passed only when there are any; the cast needs the list
                    // to be a java.util.ArrayList.
                    if (selectedLabels != null && selectedLabels!!.isNotEmpty()) {
                        temBundle.putParcelableArrayList(
                            "WORKER_LABELS",
                            selectedLabels as java.util.ArrayList<out Parcelable>
                        )
                    }
                    start(MultiSimpleBeanFragment.newInstance(temBundle))
                }
                // 公司地址
                R.id.cec_company_address -> {


                    // An area is required first, because its name and code are passed to the
                    // location screen.
                    if (TextUtils.isEmpty(
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area)
                                .getTextViewString()
                        )
                    ) {
                        showShort("请先选择所属地区！")
                        return
                    }

                    val temBundle = Bundle()
                    temBundle.putString(
                        "ENGINEER_PROJECT_ADDRESS",
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address)
                            .getTextViewString()
                    )
                    temBundle.putInt(
                        "LOCATION_TYPE",
                        416
                    )
                    // With province only, or province and city but no district, the province's
                    // name and govCode are sent. With both city and district, the city's are sent.
                    // If nothing was picked in this session, as with an area loaded from the
                    // server, neither key is set.
                    if ((selectedDistrict == null || selectedCity == null) && selectedProvince != null) {
                        temBundle.putString("MARKET_CITY_NAME", selectedProvince?.name)
                        temBundle.putString("MARKET_CITY_CODE", selectedProvince?.govCode)
                    } else if (selectedCity != null && selectedDistrict != null) {
                        temBundle.putString("MARKET_CITY_NAME", selectedCity?.name)
                        temBundle.putString("MARKET_CITY_CODE", selectedCity?.govCode)
                    }
                    start(ProjectEditLocationFragment.newInstance(temBundle))
                }

                // 提交
                R.id.sb_submit -> {
                    // The submit goes through validation; checkData itself disables the button.
                    checkData()
                }
            }

        }
    }


    /**
     * 构建城市三级列表
     */
    private fun buildCityLists(provinceBean: ProvinceCityBean) {

        // With an empty tree, citiesLoaded is never set, so area taps keep showing the loading
        // message.
        if (provinceBean.children.isNullOrEmpty()) {
            return
        }

        // The root's children are the provinces; cities[i] and districts[i] below both belong to
        // provinces[i].
        provinces = provinceBean.children
        if (!provinces.isNullOrEmpty()) {
            // 获取省
            provinces?.forEach { proItem ->
                // 每个省下面的城市数据
                val cityTemList: MutableList<ProvinceCityBean?> = ArrayList()
                // 该省各城市的区数据
                val districtItem: MutableList<MutableList<ProvinceCityBean?>> = ArrayList()
                // Each city gets one district row. A city without districts gets one empty-named
                // placeholder, so every index the picker can choose exists.
                if (!proItem.children.isNullOrEmpty()) {
                    // 有城市或地区
                    cityTemList.addAll(proItem.children!!)
                    proItem.children?.forEach itemLoop@{ cityItem ->
                        // 每个城市下面的区数据
                        val distListItem: MutableList<ProvinceCityBean?> = ArrayList()
                        if (cityItem.children.isNullOrEmpty()) {
                            // 没有地区
                            distListItem.add(ProvinceCityBean("", "", null))
                            districtItem.add(distListItem)
                            // Acts as continue: it moves on to the next city after the placeholder
                            // row is added.
                            return@itemLoop
                        } else {
                            // 有地区
                            distListItem.addAll(cityItem.children!!)
                            districtItem.add(distListItem)
                        }
                    }
                } else {
                    // 没有城市
                    val nullCityDistListItem: MutableList<ProvinceCityBean> = ArrayList()
                    nullCityDistListItem.add(ProvinceCityBean("", "", null))
                    cityTemList.add(
                        ProvinceCityBean(
                            "",
                            "",
                            nullCityDistListItem
                        )
                    )
                    // For a province without cities, the one-item city list also serves as its
                    // district row, so districts[i][0][0] is the empty-named placeholder city.
                    districtItem.add(cityTemList)
                }

                // Both lists are appended rather than replaced, one entry per province in the same
                // order.
                districts.add(districtItem)
                cities.add(cityTemList)
            }

            // Set last, on the background thread, so the picker is allowed only after every
            // province is processed.
            citiesLoaded = true
        }

    }

    /**
     * # loadProvinces
     *
     */
    private fun loadProvinces() {
        // The callback fires when the request finishes. Only a "200" body is used, and the tree's
        // root is the item whose id is "0".
        ApiRequest.getSysAreaTree(this,
            object : JsonCallback<ListDataBase<ProvinceCityBean>>() {
                override fun onError(response: Response<ListDataBase<ProvinceCityBean>>?) {
                    super.onError(response)
                    showShort(response?.body()?.message)
                }

                override fun onSuccess(response: Response<ListDataBase<ProvinceCityBean>>?) {
                    if (response?.body()?.code == "200") {
                        // Building runs in a new CoroutineScope on the IO dispatcher, which is not
                        // bound to the fragment's lifecycle.
                        CoroutineScope(Dispatchers.IO).launch {
                            // If no item has id "0", nothing is built and citiesLoaded stays
                            // false.
                            for (item in response.body().content) {
                                if (item.id == "0") {
                                    buildCityLists(item)
                                    break
                                }

                            }

                        }
                    } else {
                        // Any other code only shows the server message, and the area picker stays
                        // unavailable.
                        showShort(response?.body()?.message)

                    }

                }

            })
    }

    /**
     *
     * 加载公司信息
     */
    private fun loadCompanyInfo() {
        // Loads the saved record on the IO dispatcher and fills the form on the main thread.
        lifecycleScope.launch {
            val baseInfoDto = withContext(Dispatchers.IO) {
                ApiRequests.getCompanyBaseInfo(
                    mFragment,
                    crmId
                )
            }

            // A non-200 response is ignored without a message, and the form stays empty.
            if (baseInfoDto.code == "200") {
                // The cast throws if data is null or of another type.
                fillCompanyInfo(baseInfoDto.data as CompanyBaseInfoDto)
            }
        }
    }

    /**
     * # 填数据
     *
     */
    private fun fillCompanyInfo(baseInfoDto: CompanyBaseInfoDto) {
        // Writes the saved record into the form and also restores the hidden ids, so an unchanged
        // form can be saved again. The selected province, city and district stay unset.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_name)
            .setTextViewString(baseInfoDto.crmName)
        val baseInfo: CrmBaseInfo? = baseInfoDto.baseInfo
        val customerInfo: CustomerInfo? = baseInfoDto.customerInfo
        // 地址
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_address)
            .setTextViewString(baseInfo?.address?.toString() ?: "")

        // 地区
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_area)
            .setTextViewString(baseInfo?.pathName?.toString() ?: "")


        // Overwrites the initial empty string and may become null when the record has no area.
        areaId = baseInfo?.area
        // 经度
        val longitude: String? = baseInfo?.lng
        if (!longitude.isNullOrEmpty()) {
            lng = longitude.toDouble()
        }
        // 纬度
        val latitude: String? = baseInfo?.lat
        if (!latitude.isNullOrEmpty()) {
            lat = latitude.toDouble()
        }
        // 电话
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_phone)
            .getEditText().setText(baseInfoDto.crmTel)

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_type)
            .setTextViewString(
                baseInfo?.customerNatureName
            )

        // Restored so that saving without reopening the nature picker keeps the stored value.
        customerNature = baseInfo?.customerNature

        // Industry and labels are restored only for the edit type that shows those fields.
        if (editType == 0) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_company_industry)
                .setTextViewString(customerInfo?.industryTypeName)
            industryType = customerInfo?.industryType

            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_labels)
                .setTextViewString(customerInfo?.customerTagName)
            customerTag = customerInfo?.customerTag
            // Each comma-separated code becomes a MultiSimpleBean with a null first argument, e.g.
            // "A,B" adds two entries to any existing list.
            if (!TextUtils.isEmpty(customerTag)) {
                if (selectedLabels == null) {
                    selectedLabels = mutableListOf<MultiSimpleBean>()
                }
                customerTag?.split(",")?.forEach {
                    selectedLabels?.add(
                        MultiSimpleBean(
                            null, it
                        )
                    )
                }
            }
        }


        // The field's own setText is used here, while other fields set the inner EditText or the
        // text view.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_register_capital)
            .setText(baseInfo?.registeredCapital)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_legal_representative)
            .getEditText().setText(baseInfo?.legalPerson)
        // The unified code is shown but never read by checkData, so it is not part of the
        // submitted data.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_unified_code)
            .setTextViewString(baseInfoDto.onlyCode)
        requireView().findViewById<EditText>(R.id.et_business_scope).setText(baseInfo?.businessScope)

        requireView().findViewById<EditText>(R.id.et_introduction)
            .setText(baseInfo?.briefIntroduction)
    }
}
