/*
 * Lets the user pick a project location by keyword search within a chosen city, then either saves
 * it to the server or returns it through the event bus, depending on the LOCATION_TYPE argument.
 * onEnterAnimationEnd reads the arguments and wires the listeners. The keyboard search action or a
 * history tag calls searchPoi, whose response refills the results list that backs the adapter.
 * Tapping a result stores latitude, longitude, address and cityName in fields, and the chosen
 * branch reads them. The city picker is built on ioScope from an asset file and cached, and
 * onDestroyView cancels that scope's jobs.
 */
package com.jalrevio.erp.engineer.fragment.overview

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import api.ApiRequest

import callback.JsonCallback

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.BaiduLocationAdapter
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.MarketHistory
import com.jalrevio.erp.market.entity.AddressEntity
import com.jalrevio.erp.net.bean.LKPoiSearch
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.WebLinkUtils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.Response


import kotlinx.android.synthetic.main.fragment_engineer_location_search.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import picker.CityPicker

class ProjectEditLocationFragment : BaseSwipeBackFragment() {

    /**
     * Set in onEnterAnimationEnd. submitLocation is reached only through listeners wired there, so
     * the value is always set before it is read.
     */
    lateinit var projectId: String
    lateinit var baiDuAdapter: BaiduLocationAdapter
    /**
     * Stays 0.0 until a search result is tapped, and the same applies to longitude.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * Only a tapped result fills this field. The local address in onEnterAnimationEnd shadows it
     * and is used only for display.
     */
    var address: String? = null
    private var cityPicker: CityPicker<ProvinceCityBean>? = null

    /**
     * The adapter holds this same list, so it is changed in place and then the adapter is
     * notified.
     */
    private val results = ArrayList<LKPoiSearch.ResultBean>()
    /**
     * Is -1 when the bundle lacks the key and null when there are no arguments. Neither value
     * matches a branch of the result-click when, so a tap then does nothing.
     */
    private val locationType: Int? by lazy {
        arguments?.getInt("LOCATION_TYPE", -1)
    }

    /**
     * The placeholder text is also compared with tv_project_city's text to block searching until a
     * city is picked.
     */
    var cityName = "城市"
    /**
     * Remains "0" unless the city picker sets it, and it is sent as area_id.
     */
    var cityCode = "0"
    var govCode = ""
    /**
     * Makes the empty view get attached only on the first successful search response.
     */
    var searchEnabled = true

    companion object Factory {
        /**
         * The bundle becomes the fragment's arguments, which onEnterAnimationEnd and locationType
         * read.
         */
        fun newInstance(bundle: Bundle?): ProjectEditLocationFragment {
            val fragment = ProjectEditLocationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created on the first tap of a 414 result and reused afterwards. The isShowing check prevents
     * showing it twice.
     */
    private val ensureDialog by lazy {
        DialogUtils.showAlertDialog(
            activity, "确认修改", "是否确定修改项目地址？", true
        ) {
            submitLocation()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_engineer_location_search

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * cancelChildren stops a running city load or history save without cancelling the scope's own
     * job.
     */
    override fun onDestroyView() {
        ioScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing project id becomes an empty string rather than leaving the lateinit unset.
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        // This local shadows the field. The field keeps its placeholder unless the argument is
        // non-empty.
        val cityName = arguments?.getString("MARKET_CITY_NAME", "")
        govCode = arguments?.getString("MARKET_CITY_CODE", "") ?: ""
        if (!cityName.isNullOrEmpty()) this.cityName = cityName
        val address = arguments?.getString("ENGINEER_PROJECT_ADDRESS")
        tv_selected_location.text = address
        tv_title.text = arguments?.getString("SEARCH_TITLE").let {
            if (it.isNullOrEmpty()) "选择项目地址" else it
        }
        img_back.setOnClickListener(noDoubleClickListener)
        // When a city name is passed in, the label shows it and gets no listener, so the city
        // cannot be changed.
        if (TextUtils.isEmpty(cityName)) tv_project_city.setOnClickListener(noDoubleClickListener)
        else tv_project_city.text = cityName
        tv_cancel_location.setOnClickListener(noDoubleClickListener)
        tv_re_location.setOnClickListener(noDoubleClickListener)

        // Focusing the input reveals the cancel button, which switches back to the history list.
        et_input_address.editText.let { et ->
            et.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus && tv_cancel_location.visibility == View.GONE)
                    tv_cancel_location.visibility = View.VISIBLE
            }
            et.imeOptions = EditorInfo.IME_ACTION_SEARCH
            et.setSingleLine()
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            et.setOnEditorActionListener { _, actionId: Int, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyWord = et.text.toString()
                    if (keyWord.isNotBlank()) {
                        if ("城市" == tv_project_city.text.toString())
                            ToastUtil.toastBottom("请先点击左上角城市选择要定位的城市")
                        else {
                            searchPoi(keyWord)
                            // The keyword is saved as type 10 history on the IO dispatcher. That
                            // is the same type history_location_layout.showTag(10) shows.
                            ioScope.launch {
                                GreenDaoManager.INSTANCE.daoHelper.saveMarketKeyWord(
                                    MarketHistory().apply {
                                        this.keyWord = keyWord
                                        this.userId = SpUtil["USER_ID", ""] as String
                                        type = 10
                                    }
                                )
                            }
                        }
                        hideSoftInput()
                    }
                }
                false
            }
        }

        RecyclerViewUtil.setup(rcv_baidu_result)
        baiDuAdapter = BaiduLocationAdapter(results)
        rcv_baidu_result.adapter = baiDuAdapter
        // The coordinates array is ordered longitude then latitude. For [116.4, 39.9], latitude
        // becomes 39.9 and longitude 116.4.
        baiDuAdapter.setOnItemClickListener { _, _, position ->
            val resultBean: LKPoiSearch.ResultBean = results[position]
            latitude = resultBean.coordinates!![1]
            longitude = resultBean.coordinates!![0]
            // The label is preferred, and the plain address is used when the label is null or
            // empty.
            this.address = resultBean.properties!!.label.let {
                if (it.isNullOrEmpty()) resultBean.properties?.address else it
            }
            // Takes the result's city and falls back to its province when the city is null or
            // empty. submitLocation later sends this as area_name.
            this.cityName =
                "${resultBean.properties?.city ?: ""}".ifEmpty { "${resultBean.properties?.province}" }

            // 414 edits the project address, 415 and 416 post the picked address
            when (locationType) {
                414 -> if (!ensureDialog.isShowing)
                    ensureDialog.show()

                415 -> postAddressEvent340()
                416 -> postAddressEvent402()
            }
        }

        // Tapping a history keyword fills the input and searches it, under the same city check as
        // the keyboard search.
        history_location_layout.showTag(10) {
            if ("城市" == tv_project_city.text.toString())
                ToastUtil.toastBottom("请先点击左上角城市选择要定位的城市")
            else {
                et_input_address.editText.setText(it)
                searchPoi(it)
            }
        }
    }

    /**
     * The city is read from the label each time, so a search always uses the displayed city, not
     * an earlier field value.
     */
    private fun searchPoi(address: String) {
        showLoading()
        cityName = tv_project_city.text.toString()
        ApiRequest.searchPoi(this, address, cityName, object : JsonCallback<LKPoiSearch>() {
            override fun onSuccess(response: Response<LKPoiSearch>?) {

                if (null != response) {
                    // Only status 0 updates the list. Any other status leaves the old results
                    // shown and only dismisses the loading dialog.
                    if (response.body().status == 0) {
                        val result: List<LKPoiSearch.ResultBean>? = response.body().result
                        if (searchEnabled) {
                            searchEnabled = false
                            baiDuAdapter.setEmptyView(R.layout.view_empty,
                                rcv_baidu_result.parent as ViewGroup)
                        }
                        // A non-null result replaces the list and swaps the history panel for the
                        // results. A null result empties the list and shows a toast.
                        if (result != null) {
                            results.clear()
                            results.addAll(result)
                            baiDuAdapter.notifyDataSetChanged()
                            if ((rcv_baidu_result.visibility == View.GONE)) {
                                rcv_baidu_result.visibility = View.VISIBLE
                            }
                            if (ll_history_container.visibility == View.VISIBLE) {
                                ll_history_container.visibility = View.GONE
                            }
                        } else {
                            results.clear()
                            baiDuAdapter.notifyDataSetChanged()
                            ToastUtil.showShort("暂无数据！")
                        }
                    }
                }
                // Runs for every response, so the loading dialog closes even when the status is
                // not 0.
                dismissLoadingDialog()
                Log.d(
                    "getPoiSearch",
                    response!!.body().run {
                        this.result?.firstOrNull()?.properties?.address ?: ""
                    }
                )
            }

            override fun onError(response: Response<LKPoiSearch>?) {
                super.onError(response)
                dismissLoadingDialog()
            }

        })

    }


    /**
     * Builds the request from the fields set by the last tapped result and the city picker.
     * cityCode stays "0" when no city was picked.
     */
    private fun submitLocation() {
        val obj = JSONObject()
        obj.put("user_id", SpUtil["USER_ID", ""] as String)
        obj.put("project_id", projectId)
        obj.put("lat", latitude)
        obj.put("lng", longitude)
        obj.put("address", address)
        obj.put("area_name", cityName)
        obj.put("area_id", cityCode)

        ApiRequest.saveProjectAddress(currentFragment, obj.toString(),
            object : JsonCallback<ObjectDataBase<Any?>?>(activity) {
                override fun onSuccess(response: Response<ObjectDataBase<Any?>?>?) {
                    // On code "0" it posts event 329 with the address string and closes the page.
                    // The server message is toasted in every case.
                    if (response?.body()?.code == "0") {
                        EventBusUtil.post(Event<Any>().apply {
                            date = address
                            this.code = 329
                        })
                        hideSoftInput()
                        activity.onBackPressed()
                    }
                    ToastUtil.toastBottom(response?.body()?.message)
                }

                override fun onError(response: Response<ObjectDataBase<Any?>?>?) {
                    super.onError(response)
                    // Shows the failure's exception message, if any.
                    ToastUtil.toastBottom(response?.exception?.message)
                }
            })
    }

    /**
     * Posts the picked address and coordinates as event 402, hides the keyboard and closes the
     * page.
     */
    fun postAddressEvent402() {
        EventBusUtil.post(Event<Any>().apply {
            date = AddressEntity(
                address = address,
                lat = latitude,
                lng = longitude
            )
            this.code = 402
        })
        hideSoftInput()
        activity.onBackPressed()
    }

    /**
     * Behaves like postAddressEvent402 but posts event 340.
     */
    fun postAddressEvent340() {
        EventBusUtil.post(Event<Any>().apply {
            date = AddressEntity(
                address = address,
                lat = latitude,
                lng = longitude
            )
            this.code = 340
        })
        hideSoftInput()
        activity.onBackPressed()
    }


    /**
     * Uses the IO dispatcher and is created on first use. It is tied to the view only through the
     * cancelChildren call in onDestroyView.
     */
    private val ioScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    /**
     * Parses the asset on IO and builds one child list per province, so index i of choicesList
     * holds the cities of province i.
     */
    private fun loadCities() {
        ioScope.launch {
            withContext(Dispatchers.Main) { showLoading() }

            val mProvinceList = GsonUtil.fromJsonStringType<List<ProvinceCityBean>>(
                WebLinkUtils.readAssetText(activity, "trip_city.json"),
                object : TypeToken<List<ProvinceCityBean>>() {}.type
            )

            val choicesList = ArrayList<List<ProvinceCityBean>>()
            if (!mProvinceList.isNullOrEmpty()) {
                mProvinceList.forEach { provinceCityBean ->
                    val thisChoice = ArrayList<ProvinceCityBean>()
                    // A province without children gets one blank entry. This keeps the second
                    // column non-empty and the indexes aligned.
                    if (provinceCityBean.children.isNullOrEmpty()) thisChoice.add(
                        ProvinceCityBean(
                            "", "", null
                        )
                    )
                    else thisChoice.addAll(provinceCityBean.children)
                    choicesList.add(thisChoice)
                }
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    // options1 is the province index and option2 the city index. Picking a
                    // childless province yields option2 0 on the blank entry, so the province
                    // itself is selected.
                    val picker = CityPicker.CityPickerBuilder(activity) { options1: Int, option2: Int, _: Int, _: View? ->
                        // a province without a named city is picked as a whole
                        val selected =
                            if (choicesList[options1][option2].name.isNullOrBlank()) {
                                mProvinceList[options1]
                            } else {
                                choicesList[options1][option2]
                            }

                        cityName = "${selected.name}"
                        cityCode = "${selected.id}"
                        govCode = "${selected.govCode}"
                        tv_project_city.text = cityName
                        // The input is cleared because the old keyword belonged to the previous
                        // city.
                        et_input_address.editText.setText("")
                    }.setTitle("城市选择").setTitleColor(Color.BLACK).setTitleSize(18)
                        .setSubmitColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                        .setCancelColor(ContextCompat.getColor(activity, R.color.textColorHint))
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                activity, R.color.tab
                            )
                        )
                        .setDividerColor(ResourcesCompat.getColor(activity.resources, R.color.line, null))

                    // Cached here, so later taps on the city label show this picker without
                    // reading the asset again.
                    cityPicker = CityPicker<ProvinceCityBean>(picker)
                    cityPicker?.setPicker(mProvinceList, choicesList)
                    cityPicker?.show()
                }
            } else {
                // When the list is empty or null, the loading dialog is only dismissed and no
                // picker appears.
                withContext(Dispatchers.Main) { dismissLoadingDialog() }
            }
        }
    }

    /**
     * Every handled click first hides the soft keyboard, and clicks within the throttle window are
     * dropped.
     */
    private val noDoubleClickListener by lazy {
        object : ThrottledClickListener(100) {
            override fun onThrottledClick(view: View) {
                hideSoftInput()
                when (view.id) {
                    R.id.img_back -> activity.onBackPressed()
                    R.id.tv_project_city -> {
                        // The first tap loads the cities and later taps reuse the cached picker.
                        if (cityPicker == null) loadCities()
                        else cityPicker?.show()
                    }

                    // Hides the results and the cancel button and shows the search history again.
                    R.id.tv_cancel_location -> {
                        tv_cancel_location.visibility = View.GONE
                        rcv_baidu_result.visibility = View.GONE
                        ll_history_container.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

}
