/*
 * Edits one contact through a form, which is prefilled from a ContactDetailBean nested in the
 * arguments. In the background it builds three aligned province, city and district lists for a
 * wheel-style area picker. A business-card photo can be uploaded and sent for recognition, and the
 * recognized values overwrite the form fields. Address and category choices arrive on the event
 * bus (codes 340 and 422). Saving validates the form, builds one JSON object and posts it to a
 * check endpoint, whose reply decides whether the same JSON is then sent to create or to update.
 * The region lists must finish loading before the picker opens, and an area must be chosen before
 * the address screen can open.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.overview.ProjectEditLocationFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.ContactCheckBean
import com.jalrevio.erp.entity.ContactDetailBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.AddressEntity
import com.jalrevio.erp.market.entity.CardAnalysisResult
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.photoBrowse.PhotoSingleBrowseFragment
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import picker.CityPicker
import api.ApiRequest
import callback.JsonCallback
import imageloader.ImageLoader
import kotlinx.android.synthetic.main.fragment_info_edit.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class InfoEditFragment : BaseFragment() {

    /**
     * Filled only from the AddressEntity that arrives with event code 340.
     */
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * Uploaded or prefilled card images; only element 0 is shown, recognized and submitted, tagged
     * "businessCard".
     */
    var pictures: List<JavaPicture>? = null

    private var contactDetail: ContactDetailBean? = null
    /**
     * Set to true only at the end of loadCityTree when the province list is non-empty; the area
     * field checks it before opening the picker.
     */
    private var citiesLoaded = false
    /**
     * Index p here lines up with cityList[p] and districtList[p], so the picker's first wheel
     * index selects all three.
     */
    var provinces: List<ProvinceCityBean>? = null
        private set
    /**
     * cityList[p][c] is city c of province p; a province with no cities gets a single blank-named
     * placeholder city.
     */
    val cityList: MutableList<MutableList<ProvinceCityBean>> = ArrayList()
    /**
     * districtList[p][c][d] is district d of city c in province p; blank-named placeholders fill
     * the levels that have no children.
     */
    val districtList: MutableList<MutableList<MutableList<ProvinceCityBean>>> =
        ArrayList()

    /**
     * Set by the picker callback; a null city or district means a coarser level was chosen, and
     * the address screen uses these to pick its centre city.
     */
    private var selectedProvince: ProvinceCityBean? = null
    private var selectedCity: ProvinceCityBean? = null
    private var selectedDistrict: ProvinceCityBean? = null

    /**
     * Built on the first tap of the area field, then reused for later taps.
     */
    private var areaPicker: CityPicker<ProvinceCityBean>? = null
    /**
     * An empty value means there is no card, so tapping the card image does nothing.
     */
    var cardUrl:String = ""
    /**
     * Category id submitted as "contactType"; it comes from the prefilled detail or from info1 of
     * the SimpleBean in event 422.
     */
    private var contactType = ""
    /**
     * Read lazily from the arguments; during an update it takes precedence over the contactId
     * returned by the check call when it is non-empty.
     */
    val contactIdArg by lazy {
        requireArguments().getString("TYPE_CONTACT_ID")
    }

    override fun getLayoutId(): Int = R.layout.fragment_info_edit

    override fun usesEventBus(): Boolean = true

    private val clickListener by lazy {
        ClickListener()
    }

    private var emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"
    /**
     * Id of the deepest region chosen, sent as "contactAddress"; it is prefilled from the detail
     * and replaced on each picker confirm.
     */
    private var areaCode: String? = ""

    /**
     * Left empty; all view setup happens in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_title.text = "信息编辑"
        // The region request starts before the form is prefilled and finishes asynchronously,
        // which is why the area field checks citiesLoaded.
        loadProvinces()
        etCellPhone.editText.inputType = InputType.TYPE_CLASS_PHONE or InputType.TYPE_CLASS_NUMBER
        etPhone.editText.inputType = InputType.TYPE_CLASS_PHONE or InputType.TYPE_CLASS_NUMBER
        etEmail.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        img_back.setOnClickListener(clickListener)
        btnReTake.setOnClickListener(clickListener)
        btnSave.setOnClickListener(clickListener)
        ivCard.setOnClickListener(clickListener)
        etArea.setOnClickListener(clickListener)
        etAddress.setOnClickListener(clickListener)
        tvType.setOnClickListener(clickListener)

        // The detail bean is nested inside a Bundle stored under the same key; when that bundle is
        // absent every field stays empty.
        val bundle = requireArguments().getBundle("TYPE_CONTACT_DETAIL_BEAN")
        bundle?.let {
            contactDetail = it.getSerializable("TYPE_CONTACT_DETAIL_BEAN") as ContactDetailBean
            etName.setText(contactDetail!!.contactName)
            etCellPhone.setText(contactDetail!!.contactMobile)
            etPhone.setText(contactDetail!!.contactOtherMobile)
            etPromotion.setText(contactDetail!!.contactJob)
            etCompany.setText(contactDetail!!.contactUnit)
            etArea.setTextViewString(contactDetail!!.contactAddressName)
            etAddress.setTextViewString(contactDetail!!.contactCompleteAddress)
            tvType.setTextViewString(contactDetail!!.contactTypeName)
            etEmail.setText(contactDetail!!.mail)
            // Prefilled so that saving without reopening the picker keeps the existing area id.
            areaCode = "${contactDetail!!.contactAddress}"
            contactDetail?.let { detail ->
                val type = detail.contactType
                // An empty type from the detail leaves contactType as the empty string.
                if (!TextUtils.isEmpty(type)) {
                    contactType = type
                }

                // Only the first file is used as the card; url!! throws if that file has no URL.
                detail.files?.let { list ->
                    if (list.size > 0) {
                        cardUrl = list[0].url!!
                        pictures = list
                        ImageLoader.load(ivCard, cardUrl)
                    }
                }
            }
        }


    }

    /**
     * Code 340 replaces the address text and coordinates; code 422 replaces the category label and
     * the contactType id; other codes are ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            340 -> {
                val addressEntity = event.date as AddressEntity
                etAddress.setTextViewString(addressEntity.address)
                lat = addressEntity.lat
                lng = addressEntity.lng
            }

            422 ->{
                val simpleBean = event.date as SimpleBean
                tvType.setTextViewString(simpleBean.name)
                contactType = simpleBean.info1
            }



            else -> {}
        }
    }

    /**
     * Fetches the region tree, and on code "200" builds the picker lists from the first top-level
     * node whose id is "0"; any other code shows the server message and the lists stay empty.
     */
    private fun loadProvinces() {
        ApiRequest.getSysAreaTree(this, object : JsonCallback<ListDataBase<ProvinceCityBean>>() {
            override fun onError(response: Response<ListDataBase<ProvinceCityBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<ProvinceCityBean>>?) {
                if ("200" == response?.body()?.code) {

                    // The lists are built on the IO dispatcher instead of inside the network
                    // callback.
                    CoroutineScope(Dispatchers.IO).launch {
                        for (provinceItem in response.body().content) {
                            if (provinceItem.id == "0") {
                                loadCityTree(provinceItem)
                                break
                            }
                        }
                    }


                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    /**
     * Flattens the node's children into the aligned lists. Example: province A has city X with
     * districts d1 and d2, and city Y with none, so it adds cityList [X, Y] and districtList [[d1,
     * d2], [blank]]. Province B has no cities, so it adds cityList [blankCity] and districtList
     * [[blankCity]]. If the node has no children, nothing is added and citiesLoaded stays false.
     */
    private fun loadCityTree(province: ProvinceCityBean) {
        val provinceList = province.children
        if (provinceList?.isNotEmpty() == true) {
            provinces = provinceList

            provinceList.forEach {
                val citydata: MutableList<ProvinceCityBean> = ArrayList()
                val allDistricts: MutableList<MutableList<ProvinceCityBean>> = ArrayList()
                if (it?.children?.isNotEmpty() == true) {

                    citydata.addAll(it.children)

                    it.children.forEach { city ->
                        val districts: MutableList<ProvinceCityBean> = ArrayList()
                        if (city?.children?.isNotEmpty() == true) {
                            districts.addAll(city.children)
                        } else {
                            // Empty placeholder keeps the picker's columns aligned
                            districts.add(ProvinceCityBean("", "", null))
                        }
                        allDistricts.add(districts)
                    }
                } else {
                    val districts: MutableList<ProvinceCityBean> = ArrayList()
                    districts.add(ProvinceCityBean("", "", null))
                    citydata.add(ProvinceCityBean("", "", districts))
                    // In this branch the district level for the province reuses the list holding
                    // the blank city, so its only name is also blank.
                    allDistricts.add(citydata)
                }
                districtList.add(allDistricts)
                cityList.add(citydata)
            }
            citiesLoaded = true
        }
    }

    /**
     * Sends the uploaded card's file name and URL for analysis. A "200" reply with data fills the
     * form; a "200" reply without data, or any other code, shows the server message.
     */
    private fun recognizeCard(picture: JavaPicture?) {
        showLoading()
        ApiRequest.analyzeBusinessCard(
            currentFragment,
            picture?.fileName,
            picture?.url,
            object : JsonCallback<ObjectDataBase<CardAnalysisResult>>() {
                override fun onError(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<CardAnalysisResult>>?) {
                    dismissLoadingDialog()
                    val code = response?.body()?.code

                    if (code == "200") {
                        val result = response?.body()?.data
                        result?.let { fillFromCard(it) } ?:
                        ToastUtil.showShort(response?.body()?.message)
                    } else {
                        ToastUtil.showShort(response?.body()?.message)
                    }


                }
            })
    }

    /**
     * Every recognized field except userName is a list, and only its first entry is used; a
     * missing or empty list leaves that field unchanged. A recognized address sets only the
     * address text, not the coordinates or the area id.
     */
    private fun fillFromCard(result: CardAnalysisResult) {
        dismissLoadingDialog()
        if (result.companyName?.isNotEmpty() == true) {
            val companyName = result.companyName!![0]
            etCompany.editText.setText(companyName)
        }


        result.userName?.let {
            etName.editText.setText(it)
        }


        result.phoneNumber?.let {
            if (it.isNotEmpty()) {
                etCellPhone.editText.setText(it[0])
            }
        }

        result.job?.let {
            if (it.isNotEmpty()) {
                etPromotion.editText.setText(it[0])
            }
        }

        result.emailAddress?.let {
            if (it.isNotEmpty()) {
                etEmail.editText.setText(it[0])
            }
        }

        result.officePhoneNumbers?.let {
            if (it.isNotEmpty()) {
                etPhone.setText(it[0])
            }
        }

        result.addresses?.let {
            if (it.isNotEmpty()) {
                etAddress.setTextViewString(it[0])
            }
        }
    }

    /**
     * Throttled with 100 and dispatched by view id to back, retake, save, card preview, area
     * picker, address search and category list.
     */
    private inner class ClickListener : ThrottledClickListener(100) {
        override fun onThrottledClick(view: View) {
            val id = view.id
            if (id == R.id.img_back) {
                mActivity.onBackPressed()
            } else if (id == R.id.btnReTake) {
                choosePicture()
            } else if (id == R.id.btnSave) {
                submit()
            } else if (id == R.id.ivCard) {
                // Without an uploaded or prefilled card there is nothing to preview.
                if (cardUrl.isEmpty()) return
                start(PhotoSingleBrowseFragment.newInstance(cardUrl))
            } else if (id == R.id.etArea) {
                // Until the region lists are built, a tap only shows a loading toast.
                if (citiesLoaded) {
                    if (areaPicker == null) {
                        showAreaPicker()
                    } else {
                        areaPicker?.show()
                    }
                } else {
                    ToastUtil.showShort("地区数据加载中。。。")
                }
            } else if (id == R.id.etAddress) {
                // An area must be chosen first, because the address screen is centred on that
                // area.
                if (TextUtils.isEmpty(etArea.getTextViewString())) {
                    ToastUtil.showShort("请先选择所属地区！")
                    return
                }

                val locationBundle = Bundle()
                locationBundle.putString(
                    "ENGINEER_PROJECT_ADDRESS", etAddress.getTextViewString()
                )
                locationBundle.putString("SEARCH_TITLE", "选择地址")
                locationBundle.putInt("LOCATION_TYPE", 415)

                // Since && binds tighter than ||, this is true when both city and district are
                // selected, or when no province was picked in this session. A full selection sends
                // the city's name and code; no selection sends only the detail's cityName. A
                // province with a missing city or district goes to the else branch and centres on
                // the province.
                if (selectedDistrict != null && selectedCity != null || selectedProvince == null) {
                    if (selectedCity != null && selectedDistrict != null) {
                        locationBundle.putString(
                            "MARKET_CITY_NAME", selectedCity?.name
                        )
                        locationBundle.putString(
                            "MARKET_CITY_CODE", selectedCity?.govCode
                        )
                    } else {
                        locationBundle.putString(
                            "MARKET_CITY_NAME", contactDetail?.cityName
                        )
                    }

                } else {
                    //默认以省级为中心点
                    locationBundle.putString(
                        "MARKET_CITY_NAME", selectedProvince?.name
                    )
                    locationBundle.putString(
                        "MARKET_CITY_CODE", selectedProvince?.govCode
                    )
                }

                start(
                    ProjectEditLocationFragment.newInstance(
                        locationBundle
                    )
                )
            } else if (id == R.id.tvType) {
                // Opens the category list for type 24; the chosen item is applied in
                // onEventReceived under code 422.
                val classBundle = Bundle()
                classBundle.putInt("SIMPLE_BEAN_TYPE", 24)
                start(SimpleBeanFragment.newInstance(classBundle))
            }
        }
    }


    /**
     * Builds the three-wheel picker. Blank placeholder names decide how deep the selection goes.
     * Example: if province 2 has no cities, cityList[2][0] is blank, so only the province is kept
     * and areaCode becomes the province id. If city 2/1 has no districts, the city is kept. The
     * label joins the names with no separator.
     */
    private fun showAreaPicker() {
        ((CityPicker.CityPickerBuilder(
            mActivity
        ) { options1: Int, options2: Int, options3: Int, _: View? ->

                if (TextUtils.isEmpty(cityList[options1][options2].name)) {
                    selectedProvince = provinces?.get(options1)
                    selectedCity = null
                    selectedDistrict = null
                    areaCode = selectedProvince?.id
                    etArea.setTextViewString(selectedProvince?.name)
                } else {
                    if (TextUtils.isEmpty(districtList[options1][options2][options3].name)) {
                        selectedCity = cityList[options1][options2]
                        selectedProvince = provinces?.get(options1)
                        selectedDistrict = null
                        areaCode = selectedCity?.id
                        etArea.setTextViewString(selectedProvince?.name + selectedCity?.name)
                    } else {
                        selectedDistrict = districtList[options1][options2][options3]
                        selectedCity = cityList[options1][options2]
                        selectedProvince = provinces?.get(options1)
                        areaCode = selectedDistrict?.id
                        etArea.setTextViewString(selectedProvince?.name + selectedCity?.name + selectedDistrict?.name)
                    }
                }
            }).setTitle("城市选择").setTitleTextColor(Color.BLACK).setTitleTextSize(18)
            .setCancelTextColor(
                ContextCompat.getColor(
                    mActivity, R.color.comm_app_gray_main
                )
            ).setSubmitTextColor(
                ContextCompat.getColor(
                    mActivity, R.color.comm_app_blue_main
                )
            ).setSelectedTextColor(
                ContextCompat.getColor(
                    mActivity, R.color.comm_app_orange_main
                )
            ).setDividerColor(
                ResourcesCompat.getColor(
                    mActivity.resources, R.color.comm_app_divider, null
                )
            ) as CityPicker.CityPickerBuilder).let {
            // Wraps the configured builder, feeds it the three aligned lists and shows it; the
            // instance is kept for later taps.
            areaPicker = CityPicker(it)
            areaPicker?.setData(provinces, cityList, districtList)
            areaPicker?.show()
        }
    }

    /**
     * Requests images from the picker and hands the chosen media to the upload step.
     */
    private fun choosePicture() {
        requestPickImages(true, 1) { medias: ArrayList<BaseMedia> ->
            selectAndUploadPics(medias)
        }
    }

    /**
     * Shows loading on the main thread, uploads on IO, then returns to main to report the result;
     * pictures is replaced even when the upload returns nothing.
     */
    private fun selectAndUploadPics(medias: ArrayList<BaseMedia>) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                showLoading()
            }
            // async followed by an immediate await runs the upload in sequence within this
            // coroutine.
            pictures = async {
                uploadMediaAsPictures(currentFragment, medias)
            }.await()

            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                // Stops here if the fragment's view is gone, so destroyed views are never touched.
                if (view == null) return@withContext
                if (pictures.isNullOrEmpty()) {
                    ToastUtil.showShort("上传名片失败，请重试！")
                } else {
                    // Recognition starts before the preview is updated; both use the first
                    // uploaded picture.
                    recognizeCard(pictures!![0])
                    cardUrl = pictures!![0].url!!
                    ImageLoader.load(ivCard, cardUrl)
                }
            }
        }
    }

    /**
     * Checks name, job, company, area and category in that order, and the first empty one shows a
     * toast and stops. Address and phones are optional, and email is checked against the pattern
     * only when non-empty. It then builds the request JSON and posts it to the check endpoint.
     */
    private fun submit() {
        val name = etName.editTextString
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show()
            return
        }

        val job = etPromotion.editTextString
        if (TextUtils.isEmpty(job)) {
            Toast.makeText(context, "请输入职务", Toast.LENGTH_SHORT).show()
            return
        }

        val company = etCompany.editTextString
        if (TextUtils.isEmpty(company)) {
            Toast.makeText(context, "请输入公司", Toast.LENGTH_SHORT).show()
            return
        }

        val area = etArea.getTextViewString()
        if (TextUtils.isEmpty(area)) {
            Toast.makeText(context, "请选择地区", Toast.LENGTH_SHORT).show()
            return
        }

        val typeName = tvType.getTextViewString()
        if (TextUtils.isEmpty(typeName)) {
            Toast.makeText(context, "请选择分类", Toast.LENGTH_SHORT).show()
            return
        }

        val address = etAddress.getTextViewString()
        val cellphone = etCellPhone.editTextString
        val phone = etPhone.editTextString
        val email = etEmail.editTextString
        if (!email.isNullOrEmpty()) {
            if (!email.matches(emailPattern.toRegex())) {
                Toast.makeText(context, "邮箱格式不合法", Toast.LENGTH_SHORT).show()
                return
            }
        }

        val jsonObject = JSONObject()
        // The area is sent as the region id, not as the label shown in the field.
        jsonObject.put("contactAddress", areaCode)
        jsonObject.put("contactCompleteAddress", address)
        jsonObject.put("contactJob", job)
        jsonObject.put("contactMobile", cellphone)
        jsonObject.put("contactName", name)
        jsonObject.put("contactOtherMobile", phone)

        jsonObject.put("contactType", contactType)
        jsonObject.put("contactUnit", company)
        jsonObject.put("mail", email)

        // The first picture is tagged, serialized with Gson and parsed back, so "files" holds a
        // JSON object rather than a string; setting the tag also changes the shared picture.
        if (!pictures.isNullOrEmpty()) {

            pictures!![0].tag="businessCard"
            val jsonArray = JSONArray()
            val gson = Gson()
            val json: String = gson.toJson(pictures!![0])
            val jsonObject2 = JSONObject(json)
            jsonArray.put(jsonObject2)
            jsonObject.put("files", jsonArray)
        }
        showLoading()
        // On "200" with data, a non-empty message asks for confirmation through ConfirmCallback;
        // an empty message posts event 426 and leaves without a create or update call. A non-"200"
        // code shows the server message.
        ApiRequest.checkGroundContact(
            currentFragment,
            jsonObject,
            object : JsonCallback<ObjectDataBase<ContactCheckBean>>() {
                override fun onError(response: Response<ObjectDataBase<ContactCheckBean>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.message())
                    dismissLoadingDialog()
                }


                override fun onSuccess(response: Response<ObjectDataBase<ContactCheckBean>>?) {
                    dismissLoadingDialog()
                    if ("200" == response!!.body().code) {
                        response.body().data?.let { contact ->
                            val message = contact.message

                            if (!message.isNullOrEmpty()) {
                                DialogUtils.showPositiveNegativeDialog(context,
                                    "提示",
                                    "确定",
                                    "取消",
                                    message,
                                    false,
                                    ConfirmCallback(contact, jsonObject))

                            } else {
                                EventBusUtil.post(Event<Any>(426))
                                mActivity.onBackPressed()
                            }
                        }
                    } else {
                        response.body()?.also {
                            ToastUtil.showShort(it.message)
                        }

                    }
                }
            })
    }

    /**
     * Keeps the check result and the same JSON object that was sent for checking. Type 1 sends it
     * to create. Type 2 adds "contactId", taken from the argument or else from the check result,
     * and sends it to update. Any other type sends nothing, and cancel does nothing.
     */
    private inner class ConfirmCallback
        (private val contact: ContactCheckBean, private val json: JSONObject) :
        DialogUtils.ContactDialogListener {
        override fun onCancel() {}

        override fun onConfirm() {
            showLoading()
            when(contact.type){
                1 ->{
                    ApiRequest.createGroundContact(currentFragment,json,UploadCallback())
                }
                2 ->{
                    json.put(
                        "contactId",
                        if (TextUtils.isEmpty(contactIdArg)) contact.contactId else contactIdArg
                    )

                    ApiRequest.postGroundContactBase(currentFragment,json,UpdateCallback())
                }
            }
        }

        // On "200" it posts event 426 and goes back; otherwise it shows the data's message if data
        // exists, else the body's message.
        private inner class UploadCallback :
            JsonCallback<ObjectDataBase<ContactCheckBean>>(){

            override fun onError(response: Response<ObjectDataBase<ContactCheckBean>>?) {
                super.onError(response)
                dismissLoadingDialog()
            }

            override fun onSuccess(response: Response<ObjectDataBase<ContactCheckBean>>?) {
                dismissLoadingDialog()


                if ("200" == response!!.body().code) {
                    EventBusUtil.post(Event<Any>(426))
                    mActivity.onBackPressed()

                } else {
                    response.body().data?.also {
                        ToastUtil.showShort(it.message)
                    } ?: ToastUtil.showShort(response.body().message)
                }
            }
        }

        // Same success path as UploadCallback, but on failure it shows a message only when data is
        // present.
        private inner class UpdateCallback :
            JsonCallback<ObjectDataBase<ContactCheckBean>>(){

            override fun onError(response: Response<ObjectDataBase<ContactCheckBean>>?) {
                super.onError(response)
                dismissLoadingDialog()
            }

            override fun onSuccess(response: Response<ObjectDataBase<ContactCheckBean>>?) {
                dismissLoadingDialog()


                if ("200" == response!!.body().code) {
                    EventBusUtil.post(Event<Any>(426))
                    mActivity.onBackPressed()

                } else {
                    response.body().data?.also {
                        ToastUtil.showShort(it.message)
                    }
                }
            }
        }

    }

    /**
     * The bundle becomes the fragment's arguments and is read under the keys
     * TYPE_CONTACT_DETAIL_BEAN (a nested bundle) and TYPE_CONTACT_ID.
     */
    companion object Factory {

        fun newInstance(bundle: Bundle?) = InfoEditFragment().apply {
            arguments = bundle
        }
    }
}
