/*
 * Edits a single journey leg for a business-trip application. It takes dates, a plan type, start
 * and arrival places and a memo, and returns the result by posting an EventBus event before
 * closing. Plan types come from the server. City data is parsed from an asset file on a pool
 * thread, and `cityDataLoaded` gates the city pickers until that finishes. For a journey type of
 * "2" with 飞机 or 火车 chosen, picking a city triggers a station lookup, and the stations the user
 * picks are saved instead of the cities. A plan type must be chosen before either city picker
 * opens.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import picker.CityPicker
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.shortcut.subsidy.bean.TravelInfo
import com.jalrevio.erp.shortcut.subsidy.bean.TravelStation
import com.jalrevio.erp.shortcut.subsidy.bean.TravelType
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThreadPoolHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.WebLinkUtils
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.Response
import callback.JsonCallback

/**
 * 行程细化页
 */
class JourneyDetailFragment : BaseSwipeBackFragment() {

    /**
     * Null until a plan type is picked or restored from `travelInfo`. Saving requires both this
     * and `planTypeName`, but the city clicks check only the name.
     */
    private var planTypeId: String? = null
    var cityList: List<ProvinceCityBean>? = null
    private var planTypePicker: CityPicker<TravelType>? = null
    private var startCityPicker: CityPicker<ProvinceCityBean>? = null
    private var arrivalCityPicker: CityPicker<ProvinceCityBean>? = null
    var travelInfo: TravelInfo? = null
    /**
     * Passed as the `index` of `loadStations` by the start picker. The station dialog compares
     * against this value to decide that the pick fills the start field.
     */
    var stationIndex = 0 //选择出发站点
    var planTypes: MutableList<TravelType>? = null
    var startCity: ProvinceCityBean? = null
    var arrivalCity: ProvinceCityBean? = null
    var startStation: TravelStation? = null
    var endStation: TravelStation? = null
    /**
     * Written by `loadCityRunnable` on a pool thread and read on the main thread. It is set last,
     * so a reader that sees true also sees `cityList` and `cityGroups` filled.
     */
    @Volatile
    private var cityDataLoaded: Boolean = false
    private var planTypeName: String? = null
    /**
     * Overwritten in `onLazyInitView` from the arguments, which default to 0, and again by
     * `fillFromTravelInfo` when editing.
     */
    var startDateType: Int? = BussinessTravelApplyFragment.MORNING
    var endDateType: Int? = BussinessTravelApplyFragment.AFTERNOON
    /**
     * Passed by the arrival picker as the `loadStations` index. Any value unequal to
     * `stationIndex` sends the selection to the arrival field and `endStation`.
     */
    val trainType = 1//选择到达站点
    val typeTwo = "2"
    val typeOne = "1"

    var startDate: String? = ""
    var endDate: String? = ""
    var journeyType: String? = ""
    private var orgId: String? = ""

    companion object {
        /**
         * The bundle keys read in `onLazyInitView` are the JOURNEY_* strings, plus an optional
         * parcelable "JOURNEY_BEAN" when editing an existing leg.
         */
        fun newInstance(bundle: Bundle): JourneyDetailFragment {
            val fragment = JourneyDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_journey_detail
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * A single listener serves every clickable view and dispatches on the view id.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            when (view?.id) {
                //返回
                R.id.iv_title_left -> mActivity.onBackPressed()
                R.id.sb_delete -> {
                    //删除行程
                    val event = Event<Int?>(322)
                    // Sends the index of the leg being edited with event 322. The delete button is
                    // only made visible when `travelInfo` exists.
                    event.date = travelInfo?.index
                    EventBus.post(event)
                    mActivity.onBackPressed()
                }
                R.id.sb_commit -> {
                    //保存行程
                    if (TextUtils.isEmpty(startDate)) {
                        ToastUtil.showShort("请选择开始日期！")
                        return
                    }
                    if (TextUtils.isEmpty(endDate)) {
                        ToastUtil.showShort("请选择结束日期！")
                        return
                    }
                    if (planTypeName == null || planTypeId == null) {
                        ToastUtil.showShort("请选择计划预订！")
                        return
                    }
                    if (TextUtils.isEmpty(requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city)
                                    .textViewString)) {
                        ToastUtil.showShort("请选择出发城市！")
                        return
                    }
                    if (TextUtils.isEmpty(requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city)
                                    .textViewString)) {
                        ToastUtil.showShort("请选择到达城市!")
                        return
                    }
                    // A new leg is sent with index -1. An edited leg keeps its original index so
                    // the receiver can match it.
                    var index: Int? = -1
                    if (travelInfo != null) {
                        index = travelInfo?.index
                    }
                    // This chooses which fields are filled. Journey type "1", or "2" with a plan
                    // other than 飞机/火车, sends the city ids and names with the place fields null.
                    // Every other case, for example type "2" with 火车, sends the station codes and
                    // names with the city ids null.
                    val travelInfo: TravelInfo = if (journeyType != typeOne && (journeyType != typeTwo || planTypeName == "飞机" || planTypeName == "火车")) {
                        //站点选择
                        TravelInfo(startDate, startDateType, endDate, endDateType,
                                startCity = null,
                                startCityName = startStation?.name,
                                endCityName = endStation?.name, startPlaceCode = startStation?.code,
                                startPlaceName = startStation?.name, endCity = null, endPlaceCode = endStation?.code,
                                endPlaceName = endStation?.name,
                                memo = requireView().findViewById<EditText>(R.id.et_memo).text.toString().trim(),
                                orderType = planTypeId, orderTypeName = planTypeName, index = index
                        )
                    } else {
                        //城市选择
                        TravelInfo(startDate, startDateType, endDate, endDateType,
                                startCity = startCity?.id,
                                startCityName = startCity?.name,
                                endCityName = arrivalCity?.name, startPlaceCode = null,
                                startPlaceName = null, endCity = arrivalCity?.id, endPlaceCode = null,
                                endPlaceName = null,
                                memo = requireView().findViewById<EditText>(R.id.et_memo).text.toString().trim(),
                                orderType = planTypeId, orderTypeName = planTypeName, index = index
                        )
                    }
                    // Event 321 carries the assembled `TravelInfo` back to whoever listens.
                    val event = Event<TravelInfo>(321)
                    event.date = travelInfo
                    EventBus.post(event)
                    mActivity.onBackPressed()
                }
                R.id.cec_plan_type -> {
                    //计划预定
                    if (planTypePicker == null) {
                        loadPlanTypes()
                    } else {
                        planTypePicker?.show()
                    }
                }
                R.id.cec_start_city -> {
                    if (planTypeName == null) {
                        ToastUtil.showShort("请先选择计划预订！")
                        return
                    }
                    // If the asset could not be parsed or was empty, this flag stays false, and
                    // every click only shows the waiting toast.
                    if (cityDataLoaded) {
                        //开始城市
                        if (startCityPicker == null) {
                            createStartCityPicker()
                        } else {
                            startCityPicker?.show()
                        }
                    } else {
                        ToastUtil.showShort("稍等，加载城市数据中。。")
                    }
                }
                R.id.cec_arrival_city -> {
                    if (planTypeName == null) {
                        ToastUtil.showShort("请先选择计划预订！")
                        return
                    }
                    if (cityDataLoaded) {
                        //到达城市
                        if (arrivalCityPicker == null) {
                            createArrivalCityPicker()
                        } else {
                            arrivalCityPicker?.show()
                        }
                    } else {
                        ToastUtil.showShort("稍等，加载城市数据中。。")
                    }
                }
            }
        }
    }


    /**
     * Runs on the `ThreadPoolHelper` pool. It fills `cityList` and builds `cityGroups` as a
     * parallel list, so `cityGroups[i]` holds the cities of province `i` as the pickers' second
     * column.
     */
    private val loadCityRunnable = Runnable {
        val json = WebLinkUtils.readAssetText(mActivity, "trip_city.json")
        val tBean: List<ProvinceCityBean>? = GsonUtil.fromJsonStringType<List<ProvinceCityBean>>(json, object : TypeToken<List<ProvinceCityBean>>() {}.type)
        // On a null or empty parse the runnable returns without setting `cityDataLoaded`.
        if (tBean == null || tBean.isEmpty()) {
            return@Runnable
        }
        cityList = tBean
        cityList?.forEach {
            val list = ArrayList<ProvinceCityBean>()
            // A province without children gets one placeholder with an empty name. This keeps the
            // index alignment and lets the picker callbacks fall back to the province itself.
            if (it.children != null && !it.children.isEmpty()) {
                list.addAll(it.children)
            } else {
                list.add(ProvinceCityBean("", "", null))
            }
            cityGroups.add(list)
        }
        // This is set only after all groups are added, so pickers never see a partly built
        // `cityGroups`.
        cityDataLoaded = true

    }

    //到达城市
    private fun createArrivalCityPicker() {
        // Builds the arrival picker on first use and then reuses it. The callback receives the
        // province index `options1` and the city index `options2` from the two columns.
        val cityPickerBuilder: CityPicker.CityPickerBuilder = CityPicker.CityPickerBuilder(mActivity) { options1, options2, options3, _ ->
            var cityName: String? = cityGroups[options1][options2].name
            // An empty name means the placeholder was picked. For example, province 3 with no
            // children stores `cityList[3]` as `arrivalCity` and shows the province name.
            if (TextUtils.isEmpty(cityName)) {
                cityName = cityList?.get(options1)?.name
                arrivalCity = cityList?.get(options1)
            } else {
                cityName = cityGroups[options1][options2].name
                arrivalCity = cityGroups[options1][options2]
            }

            // For plane or train under type "2", the field is not filled here. It is filled later
            // by the station dialog, once a station is chosen from the lookup.
            if (journeyType == typeTwo && (planTypeName == "飞机" || planTypeName == "火车")) {
                val type = if (planTypeName == "火车") {
                    1
                } else {
                    2
                }
                // The second argument of `loadStations` is the type code, where 火车 gives 1 and 飞机
                // gives 2. A null city id is sent as an empty string.
                loadStations(trainType, arrivalCity?.id ?: "", type)
            } else {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city)
                        .textViewString = cityName
            }

        }
                .setTitleText("城市选择")
                .setTitleColor(Color.BLACK)
                .setTitleSize(18)
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.main))
                .setConfirmColor(ContextCompat.getColor(mActivity, R.color.main_green))
                .setCenterTextColor(ContextCompat.getColor(mActivity, R.color.text_color_6))
                .setDividerColor(ResourcesCompat.getColor(mActivity.resources, R.color.line_cccccc, null))
        arrivalCityPicker = CityPicker<ProvinceCityBean>(cityPickerBuilder)
        // Both pickers share the same `cityList` and `cityGroups` lists loaded by the runnable.
        arrivalCityPicker?.setCityData(cityList, cityGroups)
        arrivalCityPicker?.show()
    }

    /**
     * Filled only by `loadCityRunnable`. It must stay index-aligned with `cityList`.
     */
    val cityGroups: MutableList<MutableList<ProvinceCityBean>> = ArrayList()
    private val areaGroups = ArrayList<MutableList<MutableList<ProvinceCityBean>>>()
    //开始城市
    private fun createStartCityPicker() {
        // Mirrors `createArrivalCityPicker`, but writes `startCity` and the start field.
        val cityPickerBuilder: CityPicker.CityPickerBuilder = CityPicker.CityPickerBuilder(mActivity) { options1, options2, options3, _ ->
            var cityName: String? = cityGroups[options1][options2].name
            if (TextUtils.isEmpty(cityName)) {
                cityName = cityList?.get(options1)?.name
                startCity = cityList?.get(options1)
            } else {
                cityName = cityGroups[options1][options2].name
                startCity = cityGroups[options1][options2]
            }

            if (journeyType == typeTwo && (planTypeName == "飞机" || planTypeName == "火车")) {
                val type = if (planTypeName == "火车") {
                    1
                } else {
                    2
                }
                // `stationIndex` marks this lookup as a start-station lookup for the dialog
                // callback.
                loadStations(stationIndex, startCity?.id ?: "", type)
            } else {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city)
                        .textViewString = cityName
            }
        }
                .setTitleText("城市选择")
                .setTitleColor(Color.BLACK)
                .setTitleSize(18)
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.main))
                .setConfirmColor(ContextCompat.getColor(mActivity, R.color.main_green))
                .setCenterTextColor(ContextCompat.getColor(mActivity, R.color.text_color_6))
                .setDividerColor(ResourcesCompat.getColor(mActivity.resources, R.color.line_cccccc, null))
        startCityPicker = CityPicker<ProvinceCityBean>(cityPickerBuilder)
        startCityPicker?.setCityData(cityList, cityGroups)
        startCityPicker?.show()
    }


    //站点查询
    private fun loadStations(index: Int, id: String, type: Int) {
        // Fetches the stations in the chosen city for the organisation taken from the arguments.
        // Only the reply code "200" counts as success.
        ApiRequest.getCitySelectList(this, orgId, id, type, object : JsonCallback<ListDataBase<TravelStation>>() {
            override fun onSuccess(response: Response<ListDataBase<TravelStation>>?) {
                val bean = response?.body()
                if (bean?.code == "200") {
                    val stations = bean.content
                    if (stations != null && stations.isNotEmpty()) {
                        // Builds the dialog labels in the same order as `stations`, so `which`
                        // indexes both. A null name becomes an empty label.
                        var items = Array(0, { "" })
                        stations.forEach {
                            val s = it.name ?: ""
                            items = items.plus(s)
                        }
                        DialogUtils.showItemsDialog(mActivity, "请选择站点", false, items) { _, which ->
                            if (index == stationIndex) {
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city).textViewString = stations[which].name
                                startStation = stations[which]
                            } else {
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city).textViewString = stations[which].name
                                endStation = stations[which]
                            }
                        }
                    } else {
                        // An empty list shows a toast that depends on the plan type, and the field
                        // is left unchanged.
                        if (planTypeName == "火车") {
                            ToastUtil.showShort("所选城市没有匹配的火车站，请确认后重新选择！")
                        } else {
                            ToastUtil.showShort("所选城市没有匹配的机场，请确认后重新选择!")
                        }
                    }
                } else {
                    // Any other reply code shows the server's message.
                    ToastUtil.showShort(bean?.message)
                }

            }

            // Network or parse failures show the exception message after the base class handling.
            override fun onError(response: Response<ListDataBase<TravelStation>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    private fun loadPlanTypes() {
        // Requests the plan types for the current journey type. A non-200 reply is ignored
        // silently.
        ApiRequest.getTravelPlanTypes(this, journeyType, object : JsonCallback<ListDataBase<TravelType>>() {
            override fun onSuccess(response: Response<ListDataBase<TravelType>>?) {
                val bean = response?.body()
                if (bean?.code == "200") {
                    planTypes = bean.content
                    // The callback always rewrites the displayed name. It resets the chosen cities
                    // only on the first selection, or when both the id and the name differ from
                    // the current type.
                    val planPickerBuilder = CityPicker.CityPickerBuilder(mActivity) { options1, _, _, _ ->
                        val type = planTypes?.get(options1)
                        if (type != null) {
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_plan_type).textViewString = type.name
                            if (planTypeName == null || planTypeId == null) {
                                planTypeName = type.name
                                planTypeId = type.id
                                startCity = null
                                arrivalCity = null
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city)
                                        .textViewString = ""
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city)
                                        .textViewString = ""
                            } else if (planTypeId != type.id && planTypeName != type.name) {
                                planTypeName = type.name
                                planTypeId = type.id
                                startCity = null
                                arrivalCity = null
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city)
                                        .textViewString = ""
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city)
                                        .textViewString = ""
                            }
                        }

                    }
                            .setTitleText("计划预订")
                            .setTitleColor(Color.BLACK)
                            .setTitleSize(18)
                            .setCancelColor(ContextCompat.getColor(mActivity, R.color.main))
                            .setConfirmColor(ContextCompat.getColor(mActivity, R.color.main_green))
                            .setCenterTextColor(ContextCompat.getColor(mActivity, R.color.text_color_6))
                            .setDividerColor(ResourcesCompat.getColor(mActivity.resources, R.color.line_cccccc, null))
                    // Kept after creation, so later clicks reuse this list without another
                    // request.
                    planTypePicker = CityPicker<TravelType>(planPickerBuilder)
                    planTypePicker?.setOptions(planTypes)
                    planTypePicker?.show()
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Asks the pool to drop the city-loading task when the fragment is destroyed.
        ThreadPoolHelper.getInstance().removeTask(loadCityRunnable)
    }

    /**
     * Reads the arguments, shows the dates, restores an existing leg, wires the clicks and then
     * starts the city load.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // A missing key reads as 0, so the label below shows 上午 for absent values.
        startDateType = arguments?.getInt("JOURNEY_START_TIME_TYPE", 0) ?: 0
        endDateType = arguments?.getInt("JOURNEY_END_TIME_TYPE", 0) ?: 0

        startDate = arguments?.getString("JOURNEY_START_DATE", "") ?: ""
        endDate = arguments?.getString("JOURNEY_END_DATE", "") ?: ""

        journeyType = arguments?.getString("JOURNEY_TYPE", "") ?: ""

        orgId = arguments?.getString("JOURNEY_ORG_ID", "") ?: ""

        // When present, this marks edit mode and supplies the values that `fillFromTravelInfo`
        // restores.
        travelInfo = arguments?.getParcelable<TravelInfo>("JOURNEY_BEAN")

        requireView().findViewById<TextView>(R.id.tv_start_date).text = startDate
        requireView().findViewById<TextView>(R.id.tv_end_date).text = endDate

        // Any value other than MORNING (0), including null, shows the afternoon label.
        val startDateTypeStr = if (startDateType != BussinessTravelApplyFragment.MORNING) "下午" else "上午"
        val endDateTypeStr = if (endDateType != BussinessTravelApplyFragment.MORNING) "下午" else "上午"
        requireView().findViewById<TextView>(R.id.tv_start_date_type).text = startDateTypeStr
        requireView().findViewById<TextView>(R.id.tv_end_date_type).text = endDateTypeStr

        if (travelInfo != null) {
            requireView().findViewById<ShapeButton>(R.id.sb_delete).visibility = View.VISIBLE
            // Values from the saved leg replace the dates and date types just read from the
            // arguments.
            fillFromTravelInfo()
        }
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "行程明细"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_plan_type).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_delete).setOnClickListener(clickListener)
        // Started after the views are set up. Until it finishes, the city clicks only toast.
        ThreadPoolHelper.getInstance().executeTask(loadCityRunnable)
    }

    /**
     * Restores every field from `travelInfo`. That includes the plan type, so the city pickers are
     * usable right away when editing.
     */
    private fun fillFromTravelInfo() {
        startDate = travelInfo?.startDate
        endDate = travelInfo?.endDate
        startDateType = travelInfo?.startDateType
        endDateType = travelInfo?.endDateType

        // Both the city and the station objects are rebuilt regardless of branch. The save decides
        // which set is sent.
        startCity = ProvinceCityBean(travelInfo?.startCity, travelInfo?.startCityName, null)
        arrivalCity = ProvinceCityBean(travelInfo?.endCity, travelInfo?.endCityName, null)

        planTypeName = travelInfo?.orderTypeName
        planTypeId = travelInfo?.orderType

        // Only the code and the name are restored. The other two constructor values are set to
        // empty strings.
        startStation = TravelStation(travelInfo?.startPlaceCode, "", travelInfo?.startPlaceName, "")
        endStation = TravelStation(travelInfo?.endPlaceCode, "", travelInfo?.endPlaceName, "")

        requireView().findViewById<EditText>(R.id.et_memo).setText(travelInfo?.memo)

        requireView().findViewById<TextView>(R.id.tv_start_date).text = startDate
        requireView().findViewById<TextView>(R.id.tv_end_date).text = endDate

        val startDateTypeStr = if (startDateType != BussinessTravelApplyFragment.MORNING) "下午" else "上午"
        val endDateTypeStr = if (endDateType != BussinessTravelApplyFragment.MORNING) "下午" else "上午"
        requireView().findViewById<TextView>(R.id.tv_start_date_type).text = startDateTypeStr
        requireView().findViewById<TextView>(R.id.tv_end_date_type).text = endDateTypeStr

        // Uses the same rule as the save branch to choose whether the fields show city names or
        // station names.
        if (journeyType == typeOne || (journeyType == typeTwo && planTypeName != "飞机" && planTypeName != "火车")){
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city).textViewString = startCity?.name
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city).textViewString = arrivalCity?.name
        }else{
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_start_city).textViewString = startStation?.name
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_arrival_city).textViewString = endStation?.name
        }

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_plan_type).textViewString = planTypeName

    }
}
