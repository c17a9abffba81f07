/*
 * Collects a customer name, address detail, project name and a required area, checks them, logs
 * the query and opens ClueCheckResultFragment with the values in a Bundle. When the page first
 * becomes visible, it loads an area tree from the server and flattens it into three parallel lists
 * (provinces, cities per province, districts per city) for a three-level CityPicker. Any level
 * that has no children gets a placeholder entry, so every index the picker can return exists. The
 * area field opens the picker only after the tree is built, and each picker selection sets
 * rootPath and the area text.
 */
package com.jalrevio.erp.market.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import api.ApiRequest
import picker.CityPicker
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClueCheckFragment : BaseSwipeBackFragment() {
    companion object {
        //        需附带的参数
        fun newInstance(args: Bundle? = null): ClueCheckFragment {
            var fragment = ClueCheckFragment()
            // The caller's Bundle, or null, becomes the fragment arguments unchanged.
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Root path of the chosen area, sent to the result page as MARKET_AREA_ROOTPATH; it is reset
     * to an empty string when the chosen province has no id.
     */
    private var rootPath: String? = ""
    var provinces: List<ProvinceCityBean>? = null
    /**
     * cities[i] holds the cities of provinces[i], and districts[i][j] holds the districts of
     * cities[i][j]; the picker indexes all three lists with the same positions.
     */
    val cities: ArrayList<List<ProvinceCityBean>> = ArrayList()
    val districts: ArrayList<List<List<ProvinceCityBean>>> = ArrayList()
    private var pickerView: CityPicker<ProvinceCityBean>? = null
    /**
     * Set only by buildCityTree, once a non-empty province list has been stored; until then a tap
     * on the area field shows a loading toast.
     */
    private var citiesLoaded = false

    private val clickListener: ThrottledClickListener =
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    // The keyboard is hidden before any action, so it does not stay open over the
                    // picker or the next page.
                    hideSoftInput()
                    when (v?.id) {
                        R.id.iv_title_left -> {
                            requireActivity().onBackPressed()
                        }
                        R.id.sb_check -> {
                            val customerName =
                                    v?.let {
                                        view?.findViewById<CustomEditTextClearView>(R.id.cec_customer_name)
                                                ?.getEditTextString()
                                    }
                            val addressDetail =
                                    view?.findViewById<CustomEditTextClearView>(R.id.cec_address_detail)
                                            ?.getEditTextString()
                            val projectName =
                                    view?.findViewById<CustomEditTextClearView>(R.id.cec_project_name)
                                            ?.getEditTextString()
                            // The area is checked first, so an empty area shows its own message
                            // even when no text field is filled in.
                            if (TextUtils.isEmpty(view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)?.getTextViewString())) {
                                ToastUtil.showShort("地区不能为空！")

                                return
                            }
                            // At least one of the three text fields must be non-empty;
                            // TextUtils.isEmpty treats a null value, such as from a missing view,
                            // as empty.
                            if (TextUtils.isEmpty(customerName) && TextUtils.isEmpty(addressDetail) && TextUtils.isEmpty(projectName)) {
                                ToastUtil.showShort("三要素至少输入一个！")

                                return
                            }
                            //log保存
                            ApiRequest.logEvent(
                                    ErpApp.getAppContext(),
                                    LogModuleBean.getLogJson("", "线索查重-查询")
                            )
                            // The keys in this Bundle must match the ones ClueCheckResultFragment
                            // reads; rootPath is whatever the last picker selection set.
                            var bundle = Bundle().apply {
                                putString("MARKET_CUSTOMER_NAME", customerName)
                                putString("MARKET_ADDRESS_DETAIL", addressDetail)
                                putString("MARKET_PROJECT_NAME", projectName)
                                putString("MARKET_AREA_ROOTPATH", rootPath)
                            }
                            start(ClueCheckResultFragment.newInstance(bundle))
                        }
                        R.id.cec_city_area -> {
                            if (citiesLoaded) {
                                // The picker is built on the first tap and reused after that, so
                                // later taps show it again without rebuilding its data.
                                if (null == pickerView) {
                                    showCityPicker()
                                } else {
                                    pickerView?.show()
                                }
                            } else {
                                ToastUtil.showShort("地区数据加载中。。。")
                            }
                        }
                        R.id.tv_title_right -> {
                            start(ClueClaimRecordFragment.newInstance())
                        }
                    }

                }
            }


    override fun getLayoutId(): Int = R.layout.activity_market_check
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * The name at each level decides how deep the selection goes, because buildCityTree uses
     * placeholders with empty names for missing levels. For example, for a province with no cities
     * the city name is empty and only the province is used; for a real city with no districts the
     * result is province plus city.
     */
    private fun onCitySelected(options1: Int, options2: Int, options3: Int, v: View?) {
        //返回的分别是三个级别的选中位置
        val city: ProvinceCityBean
        // Province-only case: if the province id is empty, both rootPath and the area text are
        // cleared, which later blocks the check button.
        if (TextUtils.isEmpty(cities.get(options1).get(options2).name)) {
            val city1 = provinces?.get(options1)
            if (TextUtils.isEmpty(city1?.id)) {
                //地区根路径没选H
                rootPath = ""
                view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)?.setTextViewString("")
            } else {
                rootPath = city1?.rootPath
                view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)?.setTextViewString(city1?.name)
            }
        } else {
            // City-level case: a city with an empty id falls back to the province's rootPath and
            // name.
            if (TextUtils.isEmpty(districts.get(options1).get(options2).get(options3).name)) {
                city = cities.get(options1).get(options2)
                val city1 = provinces?.get(options1)
                if (TextUtils.isEmpty(city?.id)) {
                    rootPath = city1?.rootPath
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)?.setTextViewString(city1?.name)
                } else {
                    rootPath = city?.rootPath
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)
                            ?.setTextViewString(city1?.name + city?.name)
                }
            } else {
                // District case: a district with an empty id falls back to the city's rootPath,
                // and the area text becomes province name plus city name.
                val district = districts.get(options1).get(options2).get(options3)
                val city = cities.get(options1).get(options2)
                val city1 = provinces?.get(options1)
                if (TextUtils.isEmpty(district?.id)) {
                    rootPath = city?.rootPath
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)
                            ?.setTextViewString(city1?.name + city?.name)
                } else {
                    rootPath = district?.rootPath
                    view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)?.setTextViewString(
                            city1?.name + city?.name + district?.name
                    )
                }
            }
        }
    }

    /**
     * Walks the children of the root node. For each province, exactly one entry is appended to
     * cities and one to districts, so the indexes of the three lists stay aligned with the
     * province order.
     */
    private fun buildCityTree(root: ProvinceCityBean) {
        val provinces = root.children
        if (provinces != null && provinces.isNotEmpty()) {
            this.provinces = provinces
            provinces.forEach {
                val cityList = ArrayList<ProvinceCityBean>()
                val districtList = ArrayList<List<ProvinceCityBean>>()
                val children = it.children
                if (children != null && children.isNotEmpty()) {
                    cityList.addAll(children)
                    children.forEach { city ->
                        val district = city.children
                        val districts = ArrayList<ProvinceCityBean>()
                        if (district != null && district.isNotEmpty()) {
                            districts.addAll(district)
                        } else {
                            // A city without districts gets a single placeholder so that
                            // districts[i][j] is never empty.
                            districts.add(ProvinceCityBean("", "", null))
                        }
                        districtList.add(districts)
                    }
                } else {
                    // A province without cities gets one placeholder city, and the city list
                    // itself is added as that province's only district list; its one entry has the
                    // empty name that onCitySelected checks.
                    val district = ArrayList<ProvinceCityBean>()
                    district.add(ProvinceCityBean("", "", null))
                    cityList.add(ProvinceCityBean("", "", district))
                    districtList.add(cityList)
                }
                this.districts.add(districtList)
                cities.add(cityList)
            }
            // Only set when the root had provinces, so an empty tree leaves the area field showing
            // the loading message.
            citiesLoaded = true
        }
    }

    private fun showCityPicker() {
        // The lambda passes the three selected indices to onCitySelected, which reads the same
        // lists given to setPicker below.
        val cityPickerBuilder = CityPicker.Builder(
                requireActivity()
        ) { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            onCitySelected(options1, options2, options3, v)
        }.apply {
            setTitleText("城市选择").setTextColorCenter(
                    Color.BLACK
            ).setContentTextSize(18).setDividerColor(ContextCompat.getColor(requireActivity(), R.color.divider_color))
                    .setSubmitColor(
                    ContextCompat.getColor(requireActivity(), R.color.yellow)
            ).setCancelColor(
                    ContextCompat.getColor(requireActivity(), R.color.text_color_mini_title)
            ).setTitleBgColor(
                    ResourcesCompat.getColor(requireActivity().resources, R.color.colorGray, null)
            )
        }
        pickerView = CityPicker(cityPickerBuilder)
        // The lists are passed as they are at this moment, so buildCityTree must finish before the
        // first tap; citiesLoaded enforces this.
        pickerView?.setPicker(provinces, cities, districts)
        pickerView?.show()
    }

    /**
     * Title texts and click handlers are set here rather than in initView, and the area tree is
     * requested once the lazy view is ready.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view?.findViewById<TextView>(R.id.tv_page_title)?.text = getString(R.string.title_market_clue_check)
        view?.findViewById<TextView>(R.id.tv_title_right)?.text = "申请记录"
        view?.findViewById<TextView>(R.id.tv_title_right)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        view?.findViewById<TextView>(R.id.tv_title_right)?.visibility = View.VISIBLE

        // All four views share the one throttled listener, which tells them apart by view id.
        view?.findViewById<TextView>(R.id.tv_title_right)?.setOnClickListener(clickListener)
        view?.findViewById<ImageView>(R.id.iv_title_left)?.setOnClickListener(clickListener)
        view?.findViewById<CustomEditTextClearView>(R.id.cec_city_area)?.setOnClickListener(clickListener)
        view?.findViewById<ShapeButton>(R.id.sb_check)?.setOnClickListener(clickListener)
        initCities()
    }

    private fun initCities() {

        ApiRequest.getAreaTree(this, object : JsonCallback<ListDataBase<ProvinceCityBean>?>(){
            override fun onError(response: Response<ListDataBase<ProvinceCityBean>?>?) {
                super.onError(response)
                // The toast shows the message from the response body, if there is one.
                var msg = response?.body()?.message
                ToastUtil.showShort(msg)
            }
            override fun onSuccess(response: Response<ListDataBase<ProvinceCityBean>?>?) {
                //服务器响应码
                var resultCode = response?.body()?.code
                // The code field is compared as a string; any other value shows the server message
                // instead of building the tree.
                if (resultCode == "200") {
                    // The tree is built on the main thread, where the click listener also reads
                    // the lists and citiesLoaded.
                    CoroutineScope(Dispatchers.Main).launch {
                        response?.body()!!.content.forEach {
                            // Only the first top-level node with id "0" is used as the root of the
                            // tree; return@launch stops the loop after it has been built.
                            if (it.id == "0") {
                                buildCityTree(it)
                                return@launch
                            }
                        }
                    }

                } else {
                    var msg = response?.body()?.message
                    ToastUtil.showShort(msg)
                }
            }
        })

    }
}
