/*
 * Shows a web-based project map inside a WebView and drives it from native controls: a search box,
 * a bottom-sheet filter panel, a city picker and a relocate button. After the enter animation
 * ends, the screen wires its views and filter panel and requests coarse location permission. Only
 * when that permission is granted is the WebView configured and the map page loaded, and each
 * finished page load centers the map on the device position. Filter choices live in two layers:
 * working indexes and sets changed by tag taps, and saved copies committed on confirm and restored
 * when the panel reopens. Searches and confirmed filters are turned into JSON and passed to the
 * page's JavaScript functions, and the page can call back into native code through a bridge
 * registered under a fixed name.
 */
package com.jalrevio.erp.engineer.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.EngineerObject
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.CoordinateUtils
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.LocationHelper
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.WebLinkUtils
import com.jalrevio.erp.widget.CustomBottomSheetDialog
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.jalrevio.erp.widget.webview.WebViewHelper
import com.jalrevio.erp.widget.webview.WebViewJSInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.permissionx.guolindev.PermissionX

import app.engineer.ui.TagFlowAdapter
import api.ApiRequest
import picker.CityPicker
import state.MapTabState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 工程地图Fragment
 */
class EngineerLKMapFragment : BaseFragment() {

    /**
     * Both factory methods build a fragment and attach the given bundle, which may be null, as its
     * arguments; getInstance only forwards to newInstance.
     */
    companion object factory {
        fun getInstance(bundle: Bundle?) = newInstance(bundle)

        fun newInstance(bundle: Bundle? = null): EngineerLKMapFragment {
            return EngineerLKMapFragment().apply { arguments = bundle }
        }
    }

    /** 当前用户ID，惰性初始化 */
    private val userId: String by lazy { SpHelper.get("USER_ID", "") as String }
    /**
     * Set the first time the city list finishes loading, then reused so later city clicks show the
     * same picker without reading the asset again.
     */
    private var cityPicker: CityPicker<ProvinceCityBean>? = null
    /**
     * Read from the ENGINEER_BEAN argument once the enter animation ends; when present, its JSON
     * is put into the map URL in setupWebView.
     */
    private var engineer: Engineer? = null

    /**
     * Both flags are cleared in onDestroyView; reloadPending is also set through setReloadPending,
     * which the handler calls for message 0.
     */
    private var mapLoaded = false
    private var reloadPending = false

    /** 确认筛选后置为true */
    private var filterApplied = false

    // 布局中的控件
    private val webView: WebView
        get() = view?.findViewById<WebView>(R.id.webView)!!

    /**
     * Each of these getters looks the view up on every access and throws through `!!` when the
     * fragment has no view, so they may only be used while the view exists.
     */
    private val cec_project_search: CustomEditTextClearView
        get() = view?.findViewById<CustomEditTextClearView>(R.id.cec_project_search)!!

    private val tv_filter: TextView
        get() = view?.findViewById<TextView>(R.id.tv_filter)!!

    private val btn_toggle_map: TextView
        get() = view?.findViewById<TextView>(R.id.btn_toggle_map)!!

    private val img_relocation_position: ImageView
        get() = view?.findViewById<ImageView>(R.id.img_relocation_position)!!

    /**
     * Inflated once, on first use, with no parent; it becomes the content of the bottom sheet
     * below.
     */
    private val bottomView: View by lazy {
        View.inflate(_mActivity, R.layout.dialog_engineer_map_filter, null)
    }

    /**
     * Built on first use. The parent of bottomView exists only after setContentView, so the
     * transparent background can be set only after that call.
     */
    private val bottomSheetDialog: CustomBottomSheetDialog by lazy {
        CustomBottomSheetDialog(_mActivity).apply {
            setContentView(bottomView)
            (bottomView.parent as View).setBackgroundColor(
                ContextCompat.getColor(_mActivity, android.R.color.transparent)
            )
        }
    }

    /**
     * Filter panel widgets, looked up from the bottom sheet in onEnterAnimationEnd; they stay null
     * until then, so every use goes through a safe call.
     */
    private var projectStateLayout: TagFlowLayout? = null
    private var bindStateLayout: TagFlowLayout? = null
    private var progressLayout: TagFlowLayout? = null
    private var tagLayout: TagFlowLayout? = null
    private var riskCategoryLayout: TagFlowLayout? = null
    private var riskColorLayout: TagFlowLayout? = null
    private var closeIcon: ImageView? = null
    private var filterLabel: TextView? = null
    private var cityButton: ShapeButton? = null

    /**
     * Committed filter values: confirm copies the working values into them, and opening the panel
     * copies them back, so closing the panel without confirming discards any edits.
     */
    private var savedProjectStateIndex = 0
    private var savedProgressIndex = 0
    private var savedRiskCategoryIndex = 0

    /**
     * Working values written by the select listeners; index 0 is the 全部 entry in each
     * single-choice list. bindStateIndex has no saved copy, so its current value is kept when the
     * panel reopens.
     */
    private var bindStateIndex = 0
    private var projectStateIndex = 0
    private var progressIndex = 0
    private var riskCategoryIndex = 0

    private var engineers = mutableListOf<Engineer>()
    private var filteredEngineers = mutableListOf<Engineer>()

    /**
     * Labels shown as filter tags; a label's position is the index stored in the fields above and
     * used to look up the matching code list below.
     */
    private val bindStates = listOf("全部", "绑定", "未绑定")
    private val projectStates = listOf("全部", "未开工", "在建", "暂停中", "完工未送审", "送审未审定", "已审定")
    private val progressOptions = listOf("全部", "0-20", "20-50", "50-80", "80-100")
    private val riskCategories = listOf("全部", "工期风险", "质量风险", "满意度风险", "安全风险")
    private val riskColors = listOf("红色风险", "黄色风险", "绿色风险")
    private val tags = listOf("重点", "抢工", "城标", "EPC")

    /** 项目状态编码（与projectStates索引一一对应） */
    private val projectStateCodes = listOf("0", "2414", "2415", "2420", "2416", "2417", "2418")

    /** 进度阶段编码（与progressOptions索引一一对应） */
    private val stageCodes = listOf("0", "0-20", "20-50", "50-80", "80-100")

    /** 风险类型编码（与riskCategories索引一一对应） */
    private val riskTypeCodes = listOf("-1", "1", "2", "5", "6")

    /** 风险等级编码（与riskColors索引一一对应） */
    private val riskLevelCodes = listOf("3", "2", "1")

    /**
     * Each adapter binds one label list to its layout when first used; selections are pushed into
     * it through setSelectedIndex or setSelectedSet.
     */
    private val bindStateAdapter: TagFlowAdapter by lazy { TagFlowAdapter(_mActivity, bindStates) }
    private val projectStateAdapter: TagFlowAdapter by lazy { TagFlowAdapter(_mActivity, projectStates) }
    private val progressAdapter: TagFlowAdapter by lazy { TagFlowAdapter(_mActivity, progressOptions) }
    private val riskCategoryAdapter: TagFlowAdapter by lazy { TagFlowAdapter(_mActivity, riskCategories) }
    private val riskColorAdapter: TagFlowAdapter by lazy { TagFlowAdapter(_mActivity, riskColors) }
    private val tagAdapter: TagFlowAdapter by lazy { TagFlowAdapter(_mActivity, tags) }

    /**
     * Background scope used only to load the city list; onDestroyView cancels its running children
     * but keeps the scope.
     */
    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }

    /** 点击防抖监听器 */
    private val clickListener: ThrottledClickListener by lazy { ActionClickListener() }

    /** 缓存的已选标签索引（对应Tag标签：重点、抢工、城标、EPC） */
    private val savedTagSelection = mutableSetOf<Int>()

    /** 缓存的已选风险等级索引（对应颜色：红、黄、绿） */
    private val savedRiskColorSelection = mutableSetOf<Int>()

    /** 当前标签筛选选项（重点/抢工/城标/EPC） */
    private val tagSelection = mutableSetOf<Int>()

    /** 当前风险等级筛选选项（红色/黄色/绿色） */
    private val riskColorSelection = mutableSetOf<Int>()

    // WebView相关
    private val mapBaseUrl = "https://portal.example"

    override fun getLayoutId(): Int = R.layout.fragment_lk_map

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Configures the WebView and loads the map page; it is called only from the permission
     * callback, after access is granted and while the fragment is still added. The WebViewClient
     * is set before loadUrl, so the first page load already reaches onPageFinished and centers the
     * map.
     */
    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        val settings = webView.settings
        settings.javaScriptEnabled = true // 如果访问的页面使用了JavaScript，那么必须设置该属性为true
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 设置缓存模式为加载缓存否则通过网络加载

        // JavaScript桥接客户端
        webView.addJavascriptInterface(WebJsBridge(_mActivity, mFragment, webView, object : WebViewJSInterface.JsListener{
            override fun setTitle2(title: String?) {


            }

            override fun closePage2(str: String?) {


            }

            override fun setToolBarVisible2(bool: Boolean) {


            }

            override fun setToolBarMenuText2(text: String?, color: String?, id: String?) {

            }

            override fun setToolBarMenuImage2(res: String?, position: String?, menuId: String?) {

            }

            override fun close() {

            }

        }), "GMQuality")

        // webview客户端
        webView.webViewClient = object : WebViewClient() {
            // Runs after every page load and asks the map to center on a fresh device location.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                centerMapOnLocation()
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
                handler?.cancel() // 证书校验失败时不继续加载
                Log.d("ssl_error", e.toString())
            }
        }
        webView.webChromeClient = WebChromeClient()
        WebViewHelper.initSettings(_mActivity, webView)
        // The WebView takes focus so the page can receive key and input events.
        webView.isFocusableInTouchMode = true
        webView.isFocusable = true
        webView.requestFocus()

        Log.d("TTT", "singleEngineer:${Gson().toJson(engineer)}")
        // With an engineer, its Gson JSON is appended as the engineer query parameter of the hash
        // route without encoding; without one, the plain map route is loaded.
        if (engineer != null) {
            // 传递地址的方案
            webView.loadUrl("$mapBaseUrl/mobile/apps/#/map2080?engineer=${Gson().toJson(engineer)}")
        } else {
            webView.loadUrl("$mapBaseUrl/mobile/apps/#/map2080")
        }
    }

    /**
     * Wires the screen once the enter animation has finished. It logs the visit, reads the
     * engineer argument, sets up the search box and click targets, binds the filter panel and
     * restores cached selections, then requests location permission. The engineer has to be read
     * before this point because setupWebView, run from the permission callback, builds the URL
     * from it.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        ApiRequest.logEvent(context, LogModuleBean.getMap2080Json())
        engineer = arguments?.getParcelable("ENGINEER_BEAN")
        cec_project_search.setTextViewString("请输入项目名称/项目编号")
        cec_project_search.textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_hint_gray))
        cec_project_search.setOnClickListener(clickListener)
        tv_filter.setOnClickListener(clickListener)
        btn_toggle_map.setOnClickListener(clickListener)
        img_relocation_position.setOnClickListener(clickListener)

        // data init
        bindStateLayout = bottomSheetDialog.findViewById(R.id.fl_bind_state)
        // The first lookup on the sheet creates the lazy dialog and inflates the filter layout;
        // each tag layout found here is then bound to its adapter and select listener.
        projectStateLayout = bottomSheetDialog.findViewById(R.id.fl_project_state)
        progressLayout = bottomSheetDialog.findViewById(R.id.fl_progress)
        riskCategoryLayout = bottomSheetDialog.findViewById(R.id.fl_risk_category)
        riskColorLayout = bottomSheetDialog.findViewById(R.id.fl_risk_color)
        tagLayout = bottomSheetDialog.findViewById(R.id.fl_range)
        closeIcon = bottomSheetDialog.findViewById(R.id.iv_close)
        filterLabel = bottomSheetDialog.findViewById(R.id.tv_risk_color)
        val resetButton = bottomSheetDialog.findViewById<ShapeButton>(R.id.btn_reset)
        val confirmButton = bottomSheetDialog.findViewById<ShapeButton>(R.id.btn_confirm)
        cityButton = bottomSheetDialog.findViewById(R.id.btn_city)

        bindStateLayout?.adapter = bindStateAdapter
        // Each single-choice listener receives the set of selected positions and stores an element
        // of it in the matching working field, the last one iterated if there are several.
        bindStateLayout?.setOnSelectListener { selectPosSet -> onBindStateSelected(selectPosSet) }

        projectStateLayout?.adapter = projectStateAdapter
        projectStateLayout?.setOnSelectListener { selectPosSet -> onProjectStateSelected(selectPosSet) }

        progressLayout?.adapter = progressAdapter
        progressLayout?.setOnSelectListener { selectPosSet -> onProgressSelected(selectPosSet) }

        riskCategoryLayout?.adapter = riskCategoryAdapter
        riskCategoryLayout?.setOnSelectListener { selectPosSet -> onRiskCategorySelected(selectPosSet) }

        riskColorLayout?.adapter = riskColorAdapter
        riskColorLayout?.setOnSelectListener { selectPosSet -> onRiskColorSelected(selectPosSet) }

        tagLayout?.adapter = tagAdapter
        tagLayout?.setOnSelectListener { selectPosSet -> onTagSelected(selectPosSet) }

        // 恢复缓存的筛选项
        projectStateAdapter.setSelectedIndex(savedProjectStateIndex)
        // Only project state, progress and tags are restored here; the other layouts keep their
        // adapter's current selection until tv_filter opens the panel, which reapplies every saved
        // value.
        progressAdapter.setSelectedIndex(savedProgressIndex)

        tagAdapter.setSelectedSet(savedTagSelection)

        closeIcon?.setOnClickListener(clickListener)
        resetButton?.setOnClickListener(clickListener)
        confirmButton?.setOnClickListener(clickListener)
        cityButton?.setOnClickListener(clickListener)

        cec_project_search.editText.setOnEditorActionListener { v, actionId, event ->
            onSearchAction(v, actionId, event)
        }
        // 判断权限
        if (!PermissionX.isGranted(_mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The explanation dialog appears only when the permission is missing, but the request
            // below runs in every case.
            DialogUtils.showPermissionExplainDialog(_mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        // On grant the WebView is set up only if the fragment is still added; on denial a toast is
        // shown and the map page is never loaded.
        PermissionX.init(_mActivity)
            .permissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    if (mFragment.isAdded) {
                        setupWebView()
                    }
                } else {
                    Toast.makeText(_mActivity, "您拒绝了定位权限", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * 绑定状态切换
     */
    private fun onBindStateSelected(selectPosSet: Set<Int>?) {
        // A set with one element stores that index; a null set leaves the value unchanged.
        selectPosSet?.forEach { index ->
            bindStateIndex = index
        }
    }

    /**
     * 搜索事件
     */
    private fun onSearchAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the keyboard's search action triggers a query: the keyboard is hidden, the typed
        // keyword is sent to the page, and then the working filters are reset. Returning false
        // lets the editor carry on with its default handling of the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput()
            searchProjects(buildKeywordJson(cec_project_search.editText.text.toString()))
            resetFilters()
        }
        return false
    }

    /**
     * 项目状态切换
     */
    private fun onProjectStateSelected(selectPosSet: Set<Int>?) {
        selectPosSet?.forEach { index ->
            projectStateIndex = index
        }
    }

    private fun onProgressSelected(selectPosSet: Set<Int>?) {
        selectPosSet?.forEach { index ->
            progressIndex = index
        }
    }

    /**
     * Choosing 全部 (index 0) hides the risk color label and tags and empties the color selection,
     * so a cleared category sends no colors; any other category shows them again.
     */
    private fun onRiskCategorySelected(selectPosSet: Set<Int>?) {
        selectPosSet?.forEach { index ->
            riskCategoryIndex = index
            if (riskCategoryIndex == 0) {
                filterLabel?.visibility = View.GONE
                riskColorLayout?.visibility = View.GONE
                riskColorSelection.clear()
                riskColorAdapter.setSelectedSet(riskColorSelection)
            } else {
                filterLabel?.visibility = View.VISIBLE
                riskColorLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun onRiskColorSelected(selectPosSet: Set<Int>?) {
        // Replaces the whole color selection with the selected positions; the `!!` requires the
        // layout to pass a non-null set.
        riskColorSelection.clear()
        riskColorSelection.addAll(selectPosSet!!)
    }

    /**
     * Tags are multi-select, so the full set of positions is kept instead of a single index.
     */
    private fun onTagSelected(selectPosSet: Set<Int>?) {
        tagSelection.clear()
        tagSelection.addAll(selectPosSet!!)
    }

    /**
     * Returns every working filter to 全部 or empty, hides the risk colors, pushes the cleared state
     * into the adapters and sets the city label back to 全国. The saved copies are left alone; they
     * change only on confirm.
     */
    private fun resetFilters() {
        bindStateIndex = 0
        projectStateIndex = 0
        progressIndex = 0
        riskCategoryIndex = 0

        riskColorSelection.clear()
        tagSelection.clear()

        filterLabel?.visibility = View.GONE
        riskColorLayout?.visibility = View.GONE

        bindStateAdapter.setSelectedIndex(bindStateIndex)
        projectStateAdapter.setSelectedIndex(projectStateIndex)
        progressAdapter.setSelectedIndex(progressIndex)

        riskCategoryAdapter.setSelectedIndex(riskCategoryIndex)
        riskColorAdapter.setSelectedSet(riskColorSelection)
        tagAdapter.setSelectedSet(tagSelection)
        cityButton?.text = "全国"
    }

    /**
     * Builds the keyword payload. For example, typing ABC gives
     * {"project_name_code":"ABC","user_id":<userId>,"is_map_mode":1}, which searchProjects inserts
     * as a JavaScript object literal.
     */
    private fun buildKeywordJson(keyWord: String): String {
        val json = JSONObject()
        json.put("project_name_code", keyWord)
        json.put("user_id", userId)
        json.put("is_map_mode", 1)
        return json.toString()
    }

    /**
     * 构建工程师搜索参数JSON
     */
    private fun buildEngineerSearchJson(
        projectState: String?, riskType: String?, riskLevel: String?,
        stage: String?, isImportant: Int?, isRushWork: Int?,
        isCityMark: Int?, isEpc: Int?, hasCamera: Int,
        cityName: String?
    ): String {
        // Fills an EngineerObject from codes already looked up by the caller; keyWords is always
        // empty, so a filter search never carries the search box text.
        val engineerObject = EngineerObject()
        engineerObject.userId = userId
        engineerObject.keyWords = ""
        engineerObject.riskType = riskType
        engineerObject.projectState = projectState
        engineerObject.workStage = stage
        engineerObject.isImportant = isImportant
        engineerObject.isRushWork = isRushWork
        engineerObject.isCityMark = isCityMark
        engineerObject.isEpc = isEpc
        // 当riskType为-1时，riskColor传null
        if (riskType.equals("-1")) {
            engineerObject.riskColor = null
        } else {
            engineerObject.riskColor = riskLevel
        }
        // hasCamera: 小于1时传null，否则减1传
        engineerObject.hasCamera = if (hasCamera >= 1) hasCamera - 1 else null

        // Given the bindStateIndex passed by the confirm handler, the hasCamera rule above sends
        // null for 全部 (0), 0 for 绑定 (1) and 1 for 未绑定 (2). The city label 全国 is sent as null, and
        // any other label is sent as the city name.
        if (cityName != "全国") {
            engineerObject.cityName = cityName
        } else {
            engineerObject.cityName = null
        }
        // 地图模式固定传1
        engineerObject.isMapMode = 1

        return GsonUtil.toJson(engineerObject)
    }

    /**
     * Enables the inner edit text while disabling the search wrapper itself, and clears the shared
     * map tab flag.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        cec_project_search.setEtEnable(true)
        cec_project_search.isEnabled = false
        MapTabState.isClickTabMapFragment = false
    }

    override fun onStart() {
        super.onStart()
    }


    /**
     * Places the JSON text directly inside the call to the page function searchPmProjectList, so
     * the text must be a valid JavaScript object literal; the result is discarded.
     */
    private fun searchProjects(str: String) {
        webView.evaluateJavascript("searchPmProjectList(${str})") { s -> ignoreJsResult(s) }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Before the view goes away, stops location updates, destroys the WebView, drops pending
     * handler messages, cancels the coroutine work and clears the map flags.
     */
    override fun onDestroyView() {
        Log.d("TTT", "onDestroyView")
        LocationHelper.getInstance(context).stopLocation()
        webView.removeAllViews()
        webView.destroy()

        handler.removeCallbacksAndMessages(null)
        ioScope.coroutineContext.cancelChildren()

        MapTabState.isClickTabMapFragment = false
        mapLoaded = false
        reloadPending = false
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    /**
     * Runs on the main thread through loadCityList. It hides the loading dialog, builds a cyclic
     * picker with fixed styling, keeps it in cityPicker for reuse and shows the provinces with one
     * city list each.
     */
    private fun showCityPicker(provinceCityBeanList: List<ProvinceCityBean>, cities: List<MutableList<ProvinceCityBean>>) {
        dismissLoadingDialog()

        // Only the first two wheel positions, province and city, are passed on; the third is
        // ignored.
        val builder = CityPicker.CityPickerBuilder(_mActivity) { options1, options2, options3, v ->
            applyCitySelection(cities, provinceCityBeanList, options1, options2)
        }

        val configuredBuilder = builder
            .setTitle("城市选择")
            .setTitleColor(Color.BLACK)
            .setTextSize(18)
            .setSubmitColor(ContextCompat.getColor(_mActivity, R.color.theme_blue))
            .setCancelColor(ContextCompat.getColor(_mActivity, R.color.picker_cancel_gray))
            .setBgColor(ContextCompat.getColor(_mActivity, R.color.white))
            .setDividerColor(ResourcesCompat.getColor(_mActivity.resources, R.color.picker_divider, null))
        configuredBuilder.setCyclic(true)

        val cityPicker = CityPicker<ProvinceCityBean>(configuredBuilder)
        this.cityPicker = cityPicker


        cityPicker.setData(provinceCityBeanList, cities)
        cityPicker.show()
    }


    /**
     * 应用省市级联选择结果。
     *
     * @param cities               每个省对应的城市列表。
     * @param provinceCityBeanList 省级列表。
     * @param provinceSecondId     选中的省索引。
     * @param cityThreId           选中的市索引（本省城市列表中的索引）。
     */
    private fun applyCitySelection(
        cities: List<MutableList<ProvinceCityBean>>,
        provinceCityBeanList: List<ProvinceCityBean>,
        provinceSecondId: Int,
        cityThreId: Int
    ) {
        // 优先选择城市，如城市名称为空则回退到省级名称
        val selectedCity = cities[provinceSecondId][cityThreId]
        // A city with a blank name shows the province name instead. loadCityList gives each
        // province without children one placeholder city with an empty name, so picking 全国 at
        // position 0 shows 全国 on the button.
        val displayBean = if (!selectedCity.name.isNullOrBlank()) {
            cities[provinceSecondId][cityThreId]
        } else {
            provinceCityBeanList[provinceSecondId]
        }
        cityButton?.text = displayBean.name.toString()
    }

    /**
     * 加载并展示城市选择器
     */
    private suspend fun loadCityList() {
        // Called from the IO scope; the loading dialog and the picker are switched to the main
        // thread because they touch views.
        withContext(Dispatchers.Main) { showLoading() }

        val cities = mutableListOf<MutableList<ProvinceCityBean>>()
        // The asset is read and parsed each time this runs, but the click handler starts it only
        // while cityPicker is still null.
        val json = WebLinkUtils.readAssetText(_mActivity, "trip_city.json")
        val result: MutableList<ProvinceCityBean> = GsonUtil.fromJsonStringType(
            json,
            object : TypeToken<MutableList<ProvinceCityBean>>() {}.type
        )
        // 全国 is inserted at the front with no children, so it becomes province 0 and, through the
        // placeholder below, has one empty city.
        result.add(0, ProvinceCityBean("0", "全国", null))

        if (result.isNotEmpty()) {
            for (bean in result) {
                val list = mutableListOf<ProvinceCityBean>()
                val children = bean.children
                // Every province gets a city list at the same index; a province with no children
                // gets one empty-named placeholder, so both wheels stay aligned and
                // applyCitySelection can fall back to the province name.
                if (children.isNullOrEmpty()) {
                    list.add(ProvinceCityBean("", "", null))
                } else {
                    list += children
                }
                cities.add(list)
            }
            withContext(Dispatchers.Main) { showCityPicker(result, cities) }
        }
    }

    /**
     * All clickable views on the screen and in the panel share this listener; it hides the
     * keyboard first, then acts on the view id.
     */
    private inner class ActionClickListener : ThrottledClickListener(300) {
        override fun onThrottledClick(view: View) {
            hideSoftInput()
            when (view.id) {
                R.id.img_close -> _mActivity.onBackPressed()
                R.id.iv_close -> {
                    if (bottomSheetDialog.isShowing) {
                        bottomSheetDialog.dismiss()
                    }
                }
                // Opening the panel throws away unconfirmed edits: the working values are reset
                // from the saved copies and every adapter is reselected from them before the sheet
                // is shown. Nothing happens if the sheet is already visible.
                R.id.tv_filter -> {
                    if (!bottomSheetDialog.isShowing) {
                        projectStateIndex = savedProjectStateIndex
                        progressIndex = savedProgressIndex
                        riskCategoryIndex = savedRiskCategoryIndex
                        riskColorSelection.clear()
                        riskColorSelection.addAll(savedRiskColorSelection)
                        tagSelection.clear()
                        tagSelection.addAll(savedTagSelection)
                        bindStateAdapter.setSelectedIndex(bindStateIndex)
                        projectStateAdapter.setSelectedIndex(savedProjectStateIndex)
                        progressAdapter.setSelectedIndex(savedProgressIndex)
                        riskCategoryAdapter.setSelectedIndex(savedRiskCategoryIndex)
                        riskColorAdapter.setSelectedSet(savedRiskColorSelection)
                        tagAdapter.setSelectedSet(savedTagSelection)
                        bottomSheetDialog.show()
                    }
                }
                // Reset clears only the working values; if the panel is then closed without
                // confirming, the next open restores the saved ones.
                R.id.btn_reset -> resetFilters()
                // Confirm copies the working values to the saved ones and closes the sheet. It
                // then maps the saved indexes through the code lists, sends the filter search to
                // the page, clears the keyword box and marks the filter as applied.
                R.id.btn_confirm -> {
                    savedProjectStateIndex = projectStateIndex
                    savedProgressIndex = progressIndex
                    savedRiskCategoryIndex = riskCategoryIndex

                    savedRiskColorSelection.clear()
                    savedRiskColorSelection.addAll(riskColorSelection)

                    savedTagSelection.clear()
                    savedTagSelection.addAll(tagSelection)

                    if (bottomSheetDialog.isShowing) {
                        bottomSheetDialog.dismiss()
                    }

                    // 从savedTagSelection（缓存集合）计算各标签状态
                    // 索引0=重点、1=抢工、2=城标、3=EPC
                    var isImportant: Int? = null
                    var isRushWork: Int? = null
                    var isCityMark: Int? = null
                    var isEpc: Int? = null

                    // Tags that are not selected stay null rather than 0.
                    savedTagSelection.forEach {
                        when (it) {
                            0 -> isImportant = 1 // 索引0=重点
                            1 -> isRushWork = 1 // 索引1=抢工
                            2 -> isCityMark = 1 // 索引2=城标
                            3 -> isEpc = 1 // 索引3=EPC
                        }
                    }

                    // 计算风险等级（多选用逗号拼接编码）
                    var riskLevel: String? = null
                    // Joins the selected color codes with commas in the saved set's insertion
                    // order. Positions 0 then 2 give "3,1", position 1 alone gives "2", and an
                    // empty set leaves riskLevel null.
                    if (savedRiskColorSelection.isNotEmpty()) {
                        savedRiskColorSelection.forEachIndexed { index, i ->
                            if (savedRiskColorSelection.size != 0) {
                                riskLevel = if (index == savedRiskColorSelection.size - 1) {
                                    (riskLevel ?: "") + riskLevelCodes[i]
                                } else {
                                    "${riskLevel ?: ""}${riskLevelCodes[i]},"
                                }
                            }
                        }
                    }

                    // Example: with only 在建 and the 重点 tag saved, this sends projectState "2415",
                    // riskType "-1", riskLevel null, stage "0" and isImportant 1.
                    // buildEngineerSearchJson then sends a null riskColor because the risk type is
                    // "-1".
                    searchProjects(
                        buildEngineerSearchJson(
                            projectStateCodes[savedProjectStateIndex],
                            riskTypeCodes[savedRiskCategoryIndex],
                            riskLevel,
                            stageCodes[savedProgressIndex],
                            isImportant,
                            isRushWork,
                            isCityMark,
                            isEpc,
                            bindStateIndex,
                            cityButton?.text.toString()
                        )
                    )
                    // Empties the keyword box so its text no longer matches the shown results.
                    cec_project_search.editText.setText(null)
                    filterApplied = true
                }
                // The first city click loads the list in the background and builds the picker from
                // it; later clicks show the stored picker.
                R.id.btn_city -> if (cityPicker == null) {
                    ioScope.launch {
                        loadCityList()
                    }
                } else {
                    cityPicker?.show()
                }
                R.id.img_relocation_position -> centerMapOnLocation()
            }
        }
    }

    /**
     * Message 0 marks the map for reload and other messages are ignored; onDestroyView removes all
     * pending messages.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                setReloadPending(true)
            }
        }
    }

    /**
     * Public setter for the reload flag, also used by the handler.
     */
    fun setReloadPending(reload: Boolean) {
        reloadPending = reload
    }

    /**
     * Receives the result of each evaluateJavascript call made here, which is discarded.
     */
    private fun ignoreJsResult(s: String?) {
        // passthrough callback, no processing needed
    }

    /**
     * 将地图中心定位到用户当前位置。
     * 获取定位经纬度，经 CoordinateUtils.convert() 转换后传入JS。
     */
    fun centerMapOnLocation() {
        // Starts location updates and acts on a non-null fix. The fix is converted by
        // CoordinateUtils and passed to the page's setMapCenter as its first and second values,
        // then updates are stopped. A null fix leaves updates running. The WebView is looked up
        // again and checked for null, so a fix that arrives after the view is gone is skipped
        // instead of throwing like the webView getter.
        LocationHelper.getInstance(context).startLocation(object : LocationHelper.LocationCallback {
            override fun onLocation(location: Location?) {
                if (location != null) {
                    val converted = CoordinateUtils.convert(location.latitude, location.longitude)
                    val first = converted[0]
                    val second = converted[1]
                    val webView = view?.findViewById<WebView>(R.id.webView)
                    if (webView != null) {
                        val jsCode = "setMapCenter(${first},${second})"
                        webView.evaluateJavascript(jsCode) { s -> ignoreJsResult(s) }
                    }
                    LocationHelper.getInstance(context).stopLocation()
                }
            }
        })
    }

    /**
     * JavaScript bridge registered under the name GMQuality in setupWebView; it adds a map entry
     * point to WebViewJSInterface and hands the context, fragment, WebView and listener to the
     * base class.
     */
    class WebJsBridge(
        mContext: Context?,
        fragment: Fragment,
        webView: WebView?,
        listener: WebViewJSInterface.JsListener
    ) : WebViewJSInterface(mContext, fragment, webView, listener) {
        /**
         * JS端地图页面跳转到工程师详情
         * 接收JS端传来的编码参数，调用跳转逻辑
         */
        @JavascriptInterface
        fun toEngineerHomePage(code: String?) {
            // Called by the page on a WebView background thread with the code it supplies; the
            // jump is done by the inherited jumpToProjectFromMap.
            jumpToProjectFromMap(code)
        }
    }
}
