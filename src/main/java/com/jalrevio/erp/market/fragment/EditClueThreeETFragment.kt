/*
 * Edits a sales clue's project name, customer, area and address, along with a change reason, then
 * submits them and starts a workflow step. On lazy init the page requests the area tree, fills its
 * fields from the arguments and wires one throttled click listener. Customer and address choices
 * come back as events 341 and 340. The area tree is flattened on a background thread into three
 * index-aligned nested lists for the CityPicker, with empty-named placeholders where a level is
 * missing. Submit checks five fields, posts JSON and, on code "200", runs a workflow request in a
 * coroutine before leaving the page.
 */
package com.jalrevio.erp.market.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.overview.ProjectEditLocationFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.AddressEntity
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.requestStringSuspendByCode
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import api.ApiRequest
import callback.JsonCallback
import com.lzy.okgo.model.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import picker.CityPicker

class EditClueThreeETFragment : BaseSwipeBackFragment() {

    /**
     * Comes only from the MARKET_CLUE_ID argument and is sent as csId.
     */
    private var clueId: String? = null
    private var projectName: String? = null
    private var crmName: String? = null
    private var crmId: String? = null
    /**
     * Starts from the arguments and is overwritten by the picker with the id of the deepest real
     * level chosen (province, city or district). It is sent as csAreaId.
     */
    private var clueAreaId: String? = null
    private var clueAreaName: String? = null
    private var clueAddressName: String? = null
    /**
     * Stored as strings: either copied from the arguments or produced by toString() on the lat/lng
     * of an event 340 AddressEntity.
     */
    private var clueLat: String? = null
    private var clueLng: String? = null
    /**
     * Built on the first area tap after the data has loaded, then reused through show() on later
     * taps.
     */
    private var cityPicker: CityPicker<ProvinceCityBean>? = null

    // 加载状态标识
    @Volatile
    private var citiesLoaded: Boolean = false
    /**
     * Holds the root node's children list itself, not a copy. Its indexes line up with the outer
     * index of cityList and districtList.
     */
    private var provinceList: List<ProvinceCityBean>? = null
    /**
     * Indexed as cityList[province][city]. It is filled on an IO thread, and only citiesLoaded
     * tells the main thread that the fill is complete.
     */
    private var cityList: MutableList<MutableList<ProvinceCityBean>> = mutableListOf()
    /**
     * Indexed as districtList[province][city][district], matching the three wheel indexes the
     * picker reports.
     */
    private var districtList: MutableList<MutableList<MutableList<ProvinceCityBean>>> = mutableListOf()
    /**
     * Set by the picker callback. These fields decide which name and code the location page
     * receives.
     */
    private var selectedProvince: ProvinceCityBean? = null
    private var selectedCity: ProvinceCityBean? = null
    private var selectedDistrict: ProvinceCityBean? = null
    /**
     * Left empty because all setup happens in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {

        return R.layout.market_fragment_change_third_factor_clue
    }

    /**
     * Returning true is what routes events to onEventReceived below.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // 设置标题
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "线索三要素"

        // The area request starts before any other setup, so the tree can be built while the user
        // fills in the form.
        initCities()

        // This call needs the inflated view, because it writes argument values straight into the
        // widgets.
        readArguments()
        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_crm_name).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_clue_area).setOnClickListener(clickListener)
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_address).setOnClickListener(clickListener)
        view!!.findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)

        // Keeps the reason counter in the form "count/500" up to date after each edit.
        view!!.findViewById<EditText>(R.id.et_change_reason).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Only a length of exactly 500 turns the count red. For example, 120 characters
                // shows "120/500" all in the default color, and 500 shows a red "500".
                val s: SpannableStringBuilder = if (editable.toString().length == 500) {
                    SpanTextBuilder.buildColoredText(editable.toString().length.toString(), R.color.colorFF2F47, ScreenUtils.spToPx(14f).toInt(), "/500", R.color.color303133, ScreenUtils.spToPx(14f)
                        .toInt())
                } else {
                    SpanTextBuilder.buildColoredText(editable.toString().length.toString(), R.color.color303133, ScreenUtils.spToPx(14f).toInt(), "/500", R.color.color303133, ScreenUtils.spToPx(14f)
                        .toInt())
                }

                view!!.findViewById<TextView>(R.id.tv_change_text_num).setText(s)
            }
        })
    }

    /**
     * Event 340 carries an AddressEntity and event 341 carries a SearchBase. The casts throw if a
     * payload of another type arrives with these codes.
     */
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            340 -> {
                val addressEntity = event.date as AddressEntity
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_address).setTextViewString(addressEntity.address)
                clueLat = addressEntity.lat.toString()
                clueLng = addressEntity.lng.toString()
            }

            341 -> {
                val data = event.date as SearchBase
                crmId = data.id
                view!!.findViewById<CustomEditTextClearView>(R.id.cec_crm_name).setTextViewString(data.name)
            }
        }

    }

    /**
     * Every click first hides the soft keyboard, then branches on the view id.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.sb_submit -> {

                    submitClue()
                }

                R.id.cec_crm_name -> {
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_CRM_NAME)
                    // The search page is opened in CRM-name mode. Its result returns as event 341.
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }

                R.id.cec_clue_area -> {
                    // 检查省市区数据是否已加载
                    if (!citiesLoaded) {
                        ToastUtil.showShort("地区数据加载中。。。")
                        return
                    }

                    if (cityPicker == null) {
                        showPicker()
                    } else {
                        cityPicker!!.show()
                    }
                }

                R.id.cec_project_address -> {
                    val clueAreaNameTV = view!!.findViewById<CustomEditTextClearView>(R.id.cec_clue_area)
                    // The area text can come from the arguments, so the address page may open
                    // without any picker selection having been made.
                    if (TextUtils.isEmpty(clueAreaNameTV.getTextViewString())) {
                        ToastUtil.showShort("请先选择地区！")
                    } else {
                        val bundle = Bundle()
                        val clueAddressNameTV = view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_address)
                        bundle.putString("ENGINEER_PROJECT_ADDRESS", clueAddressNameTV.getTextViewString())
                        bundle.putInt("LOCATION_TYPE", 415)
                        // In Kotlin, && binds tighter than ||. With a district and a city
                        // selected, the city's name and code are sent. With nothing selected, no
                        // city keys are sent. With a province selected but a missing city or
                        // district, the province's name and code are sent, so even a
                        // province-plus-city choice passes the province.
                        if (selectedDistrict != null && selectedCity != null || selectedProvince == null) {
                            if (selectedCity != null && selectedDistrict != null) {
                                bundle.putString("MARKET_CITY_NAME", selectedCity?.name)
                                bundle.putString("MARKET_CITY_CODE", selectedCity?.govCode)
                            }
                        } else {
                            bundle.putString("MARKET_CITY_NAME", selectedProvince?.name)
                            bundle.putString("MARKET_CITY_CODE", selectedProvince?.govCode)
                        }
                        // The address page's result returns as event 340.
                        start(ProjectEditLocationFragment.newInstance(bundle))
                    }
                }

                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                }
            }
        }
    }

    /**
     * Copies each MARKET_* argument into its field and its widget. With null arguments, every
     * field stays null and the widgets receive null.
     */
    private fun readArguments() {
        clueId = arguments?.getString("MARKET_CLUE_ID")
        projectName = arguments?.getString("MARKET_PROJECT_NAME")
        // The project name goes into the editable field, and submitClue later reads it back from
        // there rather than from projectName.
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_name).getEditText()!!.setText(projectName)

        crmName = arguments?.getString("MARKET_CRM_NAME")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_crm_name).setTextViewString(crmName)
        crmId = arguments?.getString("MARKET_CRM_ID")
        clueAreaId = arguments?.getString("MARKET_CLUE_AREA_ID")

        clueAreaName = arguments?.getString("MARKET_CLUE_AREA_NAME")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_clue_area).setTextViewString(clueAreaName)
        clueAddressName = arguments?.getString("MARKET_CLUE_ADDRESS_NAME")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_address).setTextViewString(clueAddressName)
        clueLat = arguments?.getString("MARKET_CLUE_LAT")
        clueLng = arguments?.getString("MARKET_CLUE_LNG")
    }

    /**
     * This only delegates and adds no logic of its own.
     */
    private fun showPicker(){
        showCityPicker()
    }

    private fun showCityPicker() {
        // The three option values are wheel indexes into cityList and districtList, which use the
        // same nesting.
        val builder = CityPicker.CityPickerBuilder(mActivity) { options1, options2, options3, v ->
                    view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_address).setTextViewString("")
                    val name = cityList.get(options1)[options2].name
                    // An empty city name marks the placeholder of a province without cities. For
                    // example, in that case cityList[p] is [placeholder], so the province itself
                    // becomes the area and clueAreaId is the province's id.
                    if (TextUtils.isEmpty(name)) {
                        selectedProvince = getProvinceList()?.get(options1)
                        selectedCity = null
                        selectedDistrict = null
                        clueAreaId = selectedProvince?.id
                        view!!.findViewById<CustomEditTextClearView>(R.id.cec_clue_area).setTextViewString(selectedProvince?.name)
                    } else {
                        val name = getDistrictList().get(options1)[options2][options3].name
                        // An empty district name marks the placeholder of a city without
                        // districts, so the city becomes the selected area.
                        if (TextUtils.isEmpty(name)) {
                            selectedCity = getCityList().get(options1)[options2]
                            selectedProvince = getProvinceList()?.get(options1)
                            selectedDistrict = null
                            clueAreaId = selectedCity?.id
                            view!!.findViewById<CustomEditTextClearView>(R.id.cec_clue_area).setTextViewString(selectedProvince?.name + selectedCity?.name)
                        } else {
                            selectedDistrict = getDistrictList().get(options1)[options2][options3]
                            selectedCity = getCityList().get(options1)[options2]
                            selectedProvince = getProvinceList()?.get(options1)
                            clueAreaId = selectedDistrict?.id
                            // The names are joined with no separator. For example, "A" + "B" + "C"
                            // is shown as "ABC".
                            view!!.findViewById<CustomEditTextClearView>(R.id.cec_clue_area).setTextViewString(selectedProvince?.name + selectedCity?.name + selectedDistrict?.name)
                        }
                    }
                }
                .setTitle("城市选择")
                .setTitleTextColor(Color.BLACK)
                .setTitleTextSize(18)
                .setCancelTextColor(ContextCompat.getColor(mActivity,R.color.color3F68DF))
                .setSubmitTextColor(ContextCompat.getColor(mActivity,R.color.colorFF8820))
                .setTextColorSelected(ContextCompat.getColor(mActivity,R.color.white))
                .setBackgroundColor(ResourcesCompat.getColor(mActivity.resources, R.color.colorFFFFFF, null))

        cityPicker = CityPicker<ProvinceCityBean>(builder).apply {
            // The same three lists are indexed in the callback above, so they must not be rebuilt
            // while the picker is in use.
            setPicker(provinceList, cityList, districtList)
            show()
        }
    }

    /**
     * The checks run in form order, and the first empty field shows its toast and stops the
     * submit.
     */
    private fun submitClue() {
        // 提交前校验
        val editTextString = view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_name).getEditTextString()
        val textViewString = view!!.findViewById<CustomEditTextClearView>(R.id.cec_crm_name).getTextViewString()
        val textViewString1 = view!!.findViewById<CustomEditTextClearView>(R.id.cec_clue_area).getTextViewString()
        val textViewString2 = view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_address).getTextViewString()
        // Only the reason is trimmed, so a reason made only of spaces counts as empty.
        val reasonStr = view!!.findViewById<EditText>(R.id.et_change_reason).text.toString().trim()
        if(TextUtils.isEmpty(editTextString)){
            ToastUtil.showShort("项目名称不能为空！")
            return
        }
        if (TextUtils.isEmpty(textViewString)) {
            ToastUtil.showShort("客户名称不能为空！")
            return
        }
        if (TextUtils.isEmpty(textViewString1)) {
            ToastUtil.showShort("项目地区不能为空！")
            return
        }
        if (TextUtils.isEmpty(textViewString2)) {
            ToastUtil.showShort("项目地址不能为空！")
            return
        }
        if(TextUtils.isEmpty(reasonStr)){
            ToastUtil.showShort("变更原因不能为空！")
            return
        }

        val jsonObject = JSONObject()
        ApiRequest.logEvent(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "三要素变更"))
        showLoading()
        // Disabling the button blocks a second submit. Each failure path re-enables it, while the
        // success path leaves it disabled until the workflow step finishes.
        view?.findViewById<ShapeButton>(R.id.sb_submit)!!.setEnabled(false)
        // crmId comes from the arguments or event 341, while crmName is taken from the widget text
        // rather than the crmName field.
        jsonObject.put("crmId", crmId)
        jsonObject.put("crmName", textViewString)
        jsonObject.put("csAddress", textViewString2)
        jsonObject.put("csAreaId", clueAreaId)
        jsonObject.put("csId", clueId)
        jsonObject.put("csLat", clueLat)
        jsonObject.put("csLng", clueLng)
        jsonObject.put("csName", editTextString)
        jsonObject.put("reason", reasonStr)

        ApiRequest.submitFactorChange(mFragment, jsonObject.toString(), object : JsonCallback<ObjectDataBase<ClueSaveResult>>() {
            override fun onSuccess(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                // Success requires a non-null body whose code is exactly the string "200". Any
                // other result closes the loading dialog, re-enables the button and shows the
                // server's message.
                if (response?.body() != null && "200" == response.body().code) {
                    goWorkFlow(response.body().data)
                } else {
                    dismissLoadingDialog()
                    view!!.findViewById<ShapeButton>(R.id.sb_submit).setEnabled(true)
                    ToastUtil.showShort(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                super.onError(response)
                dismissLoadingDialog()
                view!!.findViewById<ShapeButton>(R.id.sb_submit).setEnabled(true)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * The coroutine scope is not tied to the fragment, so the main-thread block must check that
     * the fragment is still attached. Null keyID, deptID or code values are sent as empty strings.
     */
    private fun goWorkFlow(clueSaveResult: ClueSaveResult) {
        CoroutineScope(Dispatchers.IO).launch {
            val deferred = async {
                requestStringSuspendByCode(
                    mFragment, clueSaveResult.keyID ?: "", clueSaveResult.deptID
                        ?: "", "/wf/teles/edit", clueSaveResult.code ?: ""
                )
            }
            val tip = deferred.await()
            withContext(Dispatchers.Main) {
                // This check has to come first, because the view!! lookups below would throw once
                // the view is destroyed. In that case the dialog is not dismissed here.
                if (!isAdded || view == null) return@withContext
                dismissLoadingDialog()
                // A non-empty result counts as success: it is shown as a long toast and the page
                // closes. An empty result shows a failure toast and re-enables submit.
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtil.showLong(tip)
                    mActivity.onBackPressed()
                } else {
                    ToastUtil.showShort("提交失败！")
                    view!!.findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                }
            }
        }
    }

    /**
     * Fetches the flat area list and searches it linearly for the node whose id is "0". It then
     * builds the picker lists from that root's subtree.
     */
    private fun initCities() {
        ApiRequest.getSysAreaTree(this, object : JsonCallback<ListDataBase<ProvinceCityBean>>() {
            override fun onError(response: Response<ListDataBase<ProvinceCityBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<ProvinceCityBean>>?) {
                if (response?.body() != null && "200" == response.body().code) {
                    // The tree is walked off the main thread. Only citiesLoaded, set at the end of
                    // buildCityTree, marks the lists as ready.
                    CoroutineScope(Dispatchers.IO).launch {
                        val body = response.body()
                        val sourceList = body.content
                        var province: ProvinceCityBean? = null
                        var i = 0
                        while (i < sourceList.size) {
                            // 根节点的id为"0"
                            if (sourceList[i]!!.id == "0") {
                                province = sourceList[i]
                                break
                            }
                            i++
                        }

                        // Without a root node, nothing is built and the area picker stays blocked.
                        if (province == null) {
                            return@launch
                        }
                        //组装
                        buildCityTree(province)
                    }
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    /**
     * Produces one city list and one district list-of-lists per province. ProvinceCityBean("", "",
     * null) placeholders keep every picker column non-empty, and the picker callback detects them
     * by their empty names.
     */
    private fun buildCityTree(sysAreaBase: ProvinceCityBean) {
        // A root with no children leaves all lists empty and citiesLoaded false.
        if (sysAreaBase.children != null && sysAreaBase.children.isNotEmpty()) {
            provinceList = sysAreaBase.children
            for (bean in sysAreaBase.children) {
                val dbCity: MutableList<ProvinceCityBean> = ArrayList()
                val dbDistrict: MutableList<MutableList<ProvinceCityBean>> = ArrayList()
                if (bean.children != null && bean.children.isNotEmpty()) {
                    dbCity.addAll(bean.children)
                    for (bean in bean.children) {
                        val dbDis: MutableList<ProvinceCityBean> = ArrayList()
                        if (bean.children != null && bean.children.isNotEmpty()) {
                            dbDis.addAll(bean.children)
                        } else {
                            // A city without districts gets one placeholder, so district index 0
                            // resolves to an empty name.
                            dbDis.add(ProvinceCityBean("", "", null))
                        }
                        dbDistrict.add(dbDis)
                    }
                } else {
                    dbCity.add(
                            ProvinceCityBean("", "", mutableListOf(
                                    ProvinceCityBean("", "", null)
                            ))
                    )
                    // 没有下级城市时，区县层沿用同一个占位城市列表
                    dbDistrict.add(dbCity)
                }
                // Entries are appended, not replaced, so index p matches provinceList only while
                // both lists started out empty.
                getDistrictList().add(dbDistrict)
                getCityList().add(dbCity)
            }

            // Set only after every province has been added. @Volatile lets the main-thread click
            // handler see the value written on the IO thread.
            citiesLoaded = true
        }

    }


    fun getProvinceList(): List<ProvinceCityBean>? {
        return provinceList
    }

    /**
     * These getters return the live mutable lists, so callers can change the picker's data.
     */
    fun getCityList(): MutableList<MutableList<ProvinceCityBean>> {
        return cityList
    }

    fun getDistrictList(): MutableList<MutableList<MutableList<ProvinceCityBean>>> {
        return districtList
    }



    companion object {
        /*
      * 编辑线索
      * */

        fun newInstance(args: Bundle?): EditClueThreeETFragment {
            // The arguments are read later, in readArguments, using the MARKET_* keys.
            val fragment = EditClueThreeETFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
