/*
 * Shows a list of the engineer's projects, with a bottom-sheet filter and a city picker, and opens
 * detail, map or monitor screens from list rows. Filter choices are kept twice: the flow-layout
 * listeners and Reset write draft fields, and only Apply copies those drafts into the applied
 * fields. Opening the sheet copies the applied fields back into the drafts. Apply turns the
 * applied indices into code strings and flags through parallel lists, then passes them with the
 * bind index and the city button text to the list helper's setFilter. All clicks go through one
 * throttled listener that dispatches by view id, and onEnterAnimationEnd wires it once the sheet's
 * views exist.
 */
package com.jalrevio.erp.engineer.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import picker.CityPicker
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.monitor.MonitorHomeActivity
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.WebLinkUtils
import com.jalrevio.erp.widget.CustomBottomSheetDialog
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import app.engineer.ui.EngineerProjectList
import app.engineer.ui.TagFlowAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EngineerHomeFragment : BaseFragment() {

    /**
     * Stays null until the first city load finishes building it; after that, taps only show this
     * instance again with its existing data.
     */
    private var cityPicker: CityPicker<ProvinceCityBean>? = null
    /**
     * Inflated with a null parent so that the bottom sheet supplies the real parent when
     * setContentView adds it.
     */
    private val bottomView: View by lazy {
        LayoutInflater.from(_mActivity).inflate(R.layout.layout_engineer_project_filter_bottomsheet, null)
    }
    /**
     * setContentView must run before bottomView.parent is read, because the view has no parent
     * until the dialog adds it and casting null to View would throw. The first access is the
     * findViewById calls in onEnterAnimationEnd.
     */
    private val bottomSheetDialog: CustomBottomSheetDialog by lazy {
        val bottomSheetDialog = CustomBottomSheetDialog(_mActivity)
        bottomSheetDialog.setContentView(bottomView)

        // 设置 BottomSheetDialog 弹窗的背景为透明
        val parent = bottomView.parent as View
        parent.setBackgroundColor(ContextCompat.getColor(_mActivity, android.R.color.transparent))
        bottomSheetDialog
    }

    /**
     * These views live inside the sheet and are looked up in onEnterAnimationEnd, so they are null
     * before that and every use goes through ?. calls.
     */
    private var bindFlowLayout: TagFlowLayout? = null
    private var statusFlowLayout: TagFlowLayout? = null
    private var progressFlowLayout: TagFlowLayout? = null
    private var tagFlowLayout: TagFlowLayout? = null
    private var riskTypeFlowLayout: TagFlowLayout? = null
    private var riskColorFlowLayout: TagFlowLayout? = null
    private var cityCloseIcon: ImageView? = null
    private var selectedCountLabel: TextView? = null

    /**
     * Its text is the city filter value: the picker sets it, Reset sets it to 全国, and Apply reads
     * it. It is not a draft, so a change here stays even if the sheet is closed without Apply.
     */
    private var cityButton: ShapeButton? = null

    /**
     * No code list exists for this one; the chosen index itself (0, 1 or 2) is passed to
     * setFilter.
     */
    private val bindStatusList = listOf("全部", "绑定", "未绑定")
    private val statusList = listOf("全部", "未开工", "在建", "暂停中", "完工未送审", "送审未审定", "已审定")
    private val progressRangeList = listOf("全部", "0-20", "20-50", "50-80", "80-100")
    private val riskTypeList = listOf("全部", "工期风险", "质量风险", "满意度风险", "安全风险")
    private val riskColorList = listOf("红色风险", "黄色风险", "绿色风险")
    /**
     * Positions 0 to 3 map to the four flags built in Apply; any extra tag would fall into that
     * when's empty else branch.
     */
    private val tagList = listOf("重点", "抢工", "城标", "EPC")
    /**
     * Each list ending in 2 holds the codes for the display list of the same topic, matched by
     * index: 7 entries for status, 5 for progress and risk type, 3 for risk color. A label added
     * without its code makes Apply throw IndexOutOfBoundsException.
     */
    private val statusList2 = listOf("0", "2414", "2415", "2420", "2416", "2417", "2418")
    private val progressRange2List = listOf("0", "0-20", "20-50", "50-80", "80-100")
    private val riskTypeList2 = listOf("-1", "1", "2", "5", "6")
    private val riskColorList2 = listOf("3", "2", "1")

    /**
     * Each adapter is bound to one flow layout in onEnterAnimationEnd. Its selection is set again
     * when the sheet opens and on Reset.
     */
    private val bindAdapter by lazy { TagFlowAdapter(_mActivity, bindStatusList) }
    private val statusAdapter by lazy { TagFlowAdapter(_mActivity, statusList) }
    private val progressAdapter by lazy { TagFlowAdapter(_mActivity, progressRangeList) }
    private val riskTypeAdapter by lazy { TagFlowAdapter(_mActivity, riskTypeList) }
    private val riskColorAdapter by lazy { TagFlowAdapter(_mActivity, riskColorList) }
    private val tagAdapter by lazy { TagFlowAdapter(_mActivity, tagList) }

    /**
     * Applied values, changed only by Apply: projectTypeIndex indexes statusList, riskLevelIndex
     * indexes progressRangeList and mapTypeIndex indexes riskTypeList.
     */
    private var projectTypeIndex = 0
    private var riskLevelIndex = 0
    private var mapTypeIndex = 0
    /**
     * Written directly by its select listener and by Reset, with no draft copy, so it keeps a
     * change even when the sheet is closed without Apply.
     */
    private var bindIndex = 0

    /**
     * Drafts edited while the sheet is open: statusIndex, selectedProgress and riskLevelIndex2
     * mirror projectTypeIndex, riskLevelIndex and mapTypeIndex in that order.
     */
    private var statusIndex = 0
    private var selectedProgress = 0
    private var riskLevelIndex2 = 0

    /**
     * Used only for the city asset load and cancelled in onDestroy.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * Built with a throttle argument of 300. Every handled click first hides the soft keyboard,
     * then branches on the view id, so views in the main layout and in the sheet share this one
     * instance.
     */
    private val noDoubleClickListener: ThrottledClickListener by lazy { object : ThrottledClickListener(300) {
            override fun onThrottledClick(view: View) {
                hideSoftInput()
                when (view.id) {
                    // 点击地图
                    R.id.btn_toggle_map -> startOnGrandparent(EngineerLKMapFragment.factory.newInstance())

                    // 点击搜索框
                    R.id.cec_project_search -> startOnGrandparent(EngineerSearchFragment.newInstance())

                    // 点击弹窗
                    R.id.tv_filter -> {
                        // Reopening restores the drafts and the adapters from the applied values.
                        // Changes made without pressing Apply are therefore discarded.
                        if (!bottomSheetDialog.isShowing) {
                            // The risk color draft is restored from selectedRiskTypeIds and the
                            // tag draft from selectedTagIds; these sets are the applied copies.
                            statusIndex = projectTypeIndex
                            selectedProgress = riskLevelIndex
                            riskLevelIndex2 = mapTypeIndex
                            selectedRiskColorIds.clear()
                            selectedRiskColorIds.addAll(selectedRiskTypeIds)
                            selectedRiskLevelIds.clear()
                            selectedRiskLevelIds.addAll(selectedTagIds)
                            // The risk color row is shown only when the applied risk type is not
                            // 全部 (index 0), the same rule the risk type listener follows.
                            val riskColorVisibility = if (mapTypeIndex == 0) View.GONE else View.VISIBLE
                            selectedCountLabel?.visibility = riskColorVisibility
                            riskColorFlowLayout?.visibility = riskColorVisibility
                            // bindIndex has no applied copy, so the adapter shows its current
                            // value.
                            bindAdapter.setSelectedPosition(bindIndex)
                            statusAdapter.setSelectedPosition(projectTypeIndex)
                            progressAdapter.setSelectedPosition(riskLevelIndex)
                            riskTypeAdapter.setSelectedPosition(mapTypeIndex)
                            riskColorAdapter.setSelectedPositions(selectedRiskTypeIds)
                            tagAdapter.setSelectedPositions(selectedTagIds)
                            bottomSheetDialog.show()
                        }
                    }

                    // 点击重置
                    R.id.btn_reset -> {
                        // Only the drafts, bindIndex and the city text change here. The applied
                        // filter and the loaded list stay as they were until Apply.
                        bindIndex = 0
                        statusIndex = 0
                        selectedProgress = 0
                        riskLevelIndex2 = 0
                        selectedRiskColorIds.clear()
                        selectedRiskLevelIds.clear()
                        selectedCountLabel?.visibility = View.GONE
                        riskColorFlowLayout?.visibility = View.GONE
                        bindAdapter.setSelectedPosition(bindIndex)
                        statusAdapter.setSelectedPosition(statusIndex)
                        progressAdapter.setSelectedPosition(selectedProgress)
                        riskTypeAdapter.setSelectedPosition(riskLevelIndex2)
                        riskColorAdapter.setSelectedPositions(selectedRiskColorIds)
                        tagAdapter.setSelectedPositions(selectedRiskLevelIds)
                        cityButton?.text = "全国"
                    }

                    // 点击应用
                    R.id.btn_apply -> {
                        // The drafts are copied into the applied fields first, because everything
                        // below reads the applied fields.
                        projectTypeIndex = statusIndex
                        riskLevelIndex = selectedProgress
                        mapTypeIndex = riskLevelIndex2
                        selectedRiskTypeIds.clear()
                        selectedRiskTypeIds.addAll(selectedRiskColorIds)
                        selectedTagIds.clear()
                        selectedTagIds.addAll(selectedRiskLevelIds)

                        if (bottomSheetDialog.isShowing) {
                            bottomSheetDialog.dismiss()
                        }

                        // 重新加载
                        var isSelectedKey: Int? = null
                        var isSelectedWar: Int? = null
                        var isSelectedKill: Int? = null
                        var isSelectedTail: Int? = null
                        selectedTagIds.onEach {
                            when (it) {
                                0 -> isSelectedKey = 1
                                1 -> isSelectedWar = 1
                                2 -> isSelectedKill = 1
                                3 -> isSelectedTail = 1
                                else -> {}
                            }
                        }
                        // Joins the risk color codes with commas in the set's iteration order,
                        // which for mutableSetOf is insertion order. A set holding 0 then 2 gives
                        // "3," then "1", so "3,1"; an empty set leaves the string empty.
                        var selectedRiskTypeIdString = ""
                        selectedRiskTypeIds.forEachIndexed { index, i ->
                            if (selectedRiskTypeIds.size != 0) {
                                selectedRiskTypeIdString += if (index == selectedRiskTypeIds.size - 1) {
                                    riskColorList2[i]
                                } else {
                                    riskColorList2[i] + ","
                                }
                            }
                        }
                        // Applied indices become codes by position. For example, projectTypeIndex
                        // 2 (在建) gives "2415", mapTypeIndex 0 (全部) gives "-1" and riskLevelIndex 1
                        // gives "0-20".
                        val selectedProjectTypeId = statusList2[projectTypeIndex]
                        val selectedRiskLevelId = riskTypeList2[mapTypeIndex]
                        val selectedProgressId = progressRange2List[riskLevelIndex]
                        // The city is passed as the button's visible text, so the nationwide
                        // choice is sent as the text 全国.
                        swipeRefreshHelper.setFilter(
                                selectedProjectTypeId, selectedRiskLevelId, selectedRiskTypeIdString,
                                selectedProgressId, isSelectedKey, isSelectedWar,
                                isSelectedKill, isSelectedTail, bindIndex, cityButton?.text.toString()
                        )
                    }

                    // 点击城市
                    R.id.btn_open_city -> {
                        // Only the first tap loads and builds the picker; later taps reuse it.
                        if (cityPicker == null) {
                            scope.launch {
                                withContext(Dispatchers.Main) {
                                    // The coroutine runs on the IO dispatcher, so the loading UI
                                    // must be switched to the main thread.
                                    showLoading()
                                }
                                // The asset is read and parsed on the IO dispatcher, away from the
                                // main thread.
                                val cities = GsonUtil.fromJsonStringType(WebLinkUtils.readAssetText(_mActivity, "trip_city.json"),
                                        object : TypeToken<MutableList<ProvinceCityBean>>() {}.type) as MutableList<ProvinceCityBean>
                                val twoCities = arrayListOf<List<ProvinceCityBean>>()
                                // A nationwide entry with id "0" and no children is put first, so
                                // index 0 of the first column is 全国.
                                cities.add(0, ProvinceCityBean("0", "全国", null))
                                if (cities.isNotEmpty()) {
                                    for (city in cities) {
                                        val tempList = arrayListOf<ProvinceCityBean>()
                                        // Every province gets a second-column list so that
                                        // twoCities stays index-aligned with cities. A province
                                        // without children gets a single blank entry; for example,
                                        // 全国 at index 0 gets one blank city.
                                        if (city.children.isNullOrEmpty()) {
                                            // 添加空的城市数据
                                            tempList.add(ProvinceCityBean("", "", null))
                                        } else {
                                            tempList.addAll(city.children!!)
                                        }
                                        twoCities.add(tempList)
                                    }

                                    // The picker is built and shown on the main thread.
                                    withContext(Dispatchers.Main) {
                                        dismissLoadingDialog()
                                        // 配置城市选择器的标题、颜色和文字大小
                                        val builder = CityPicker.CityPickerBuilder(
                                                _mActivity
                                        ) { options1, options2, options3, v ->
                                            // 返回的分别是三个级别的选中位置
                                            val tx = if (twoCities[options1][options2].name.isNullOrBlank()) {
                                                // The province name is used when the chosen city
                                                // name is blank. For example, options1 = 0 selects
                                                // the blank placeholder under 全国, so the button
                                                // shows 全国. options3 is not read, because only two
                                                // columns of data are set.
                                                cities[options1].name.toString()
                                            } else {
                                                twoCities[options1][options2].name.toString()
                                            }
                                            // 修改地区
                                            cityButton?.text = tx
                                        }.setTitle("城市选择")
                                                .setTitleColor(Color.BLACK)
                                                .setTextSize(18)
                                                .setCancelColor(ContextCompat.getColor(_mActivity, R.color.gray54))
                                                .setBgColor(ContextCompat.getColor(_mActivity, R.color.white))
                                                .setSubmitColor(ContextCompat.getColor(_mActivity, R.color.textPrimary))
                                                .setDividerColor(ResourcesCompat.getColor(_mActivity.resources, R.color.clickableColor, null))
                                        builder.setCyclic(true)
                                        // Assigned on the main thread after the data is built, so
                                        // later taps go to the else branch.
                                        cityPicker = CityPicker<ProvinceCityBean>(builder)
                                        cityPicker?.setData(cities, twoCities)
                                        cityPicker?.show()
                                    }
                                }
                            }
                        } else {
                            cityPicker?.show()
                        }
                    }
                    // 关闭筛选弹窗
                    R.id.iv_city_close -> {
                        // Closing applies nothing; the next open overwrites the drafts.
                        if (bottomSheetDialog.isShowing) {
                            bottomSheetDialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Setup happens in onLazyInitView and onEnterAnimationEnd instead.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Uses view!!, so the first access must happen after the view exists; that first access is in
     * onLazyInitView.
     */
    private val swipeRefreshHelper: EngineerProjectList by lazy { EngineerProjectList(_mActivity, view!!.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list), "") }
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A row tap opens EngineerHomeActivity with entry type 2 and the row's Engineer, but only
        // when checkAppUpdate returns false for the given prompt.
        swipeRefreshHelper.adapter.setOnItemClickListener { adapter, view, position ->
            if (!DialogUtils.checkAppUpdate(_mActivity, "2080模块需要升级到最新的版本才能正常使用，确定现在升级吗")) {
                val data = adapter.data[position] as Engineer
                val bundle = Bundle()
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 2)
                bundle.putParcelable("ENGINEER_BEAN", data)
                openActivity(EngineerHomeActivity::class.java, bundle)
            }
        }
        swipeRefreshHelper.adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as Engineer
            if (!DialogUtils.checkAppUpdate(_mActivity, "2080模块需要升级到最新的版本才能正常使用，确定现在升级吗")){
                when (view.id) {
                    R.id.ivMap -> {
                        val bundle = Bundle().apply {
                            putParcelable("ENGINEER_BEAN", data)
                        }
                        // The map icon pushes the map fragment with this row's Engineer as its
                        // argument.
                        startOnGrandparent(EngineerLKMapFragment.factory.newInstance(bundle))
                    }
                    R.id.ivPhoto -> {
                        val bundle = Bundle().apply {
                            // The project id, name and code are force-unwrapped, so a row missing
                            // any of them throws NullPointerException here.
                            putParcelable("PROJECT_BEAN", MonitorProject(data.project_id!!, data.project_name!!, data.project_code!!))
                            putBoolean("IS_CAN_EDIT_CAMERA", true)
                            putInt("FRAGMENT_ENTRY_TYPE", 2)
                        }
                        openActivity(MonitorHomeActivity::class.java, bundle)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * All click wiring waits until the enter animation ends, so taps on search, filter or map
     * before then have no handler.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // 搜索框
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_search).setTextViewString("请输入项目名称/别名/编号")
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_search).textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.textSecondary))
        view!!.findViewById<CustomEditTextClearView>(R.id.cec_project_search).setOnClickListener(noDoubleClickListener)

        view!!.findViewById<TextView>(R.id.tv_filter).setOnClickListener(noDoubleClickListener)
        view!!.findViewById<TextView>(R.id.btn_toggle_map).setOnClickListener(noDoubleClickListener)

        // This first access to bottomSheetDialog creates the dialog and inflates bottomView.
        bindFlowLayout = bottomSheetDialog.findViewById(R.id.fl_six_data_type)
        statusFlowLayout = bottomSheetDialog.findViewById(R.id.fl_status)
        progressFlowLayout = bottomSheetDialog.findViewById(R.id.fl_progress_range)
        riskTypeFlowLayout = bottomSheetDialog.findViewById(R.id.fl_risk_type)
        riskColorFlowLayout = bottomSheetDialog.findViewById(R.id.fl_risk_color)
        tagFlowLayout = bottomSheetDialog.findViewById(R.id.fl_tag)
        cityCloseIcon = bottomSheetDialog.findViewById(R.id.iv_city_close)
        selectedCountLabel = bottomSheetDialog.findViewById(R.id.tv_selected_count)

        val resetButton = bottomSheetDialog.findViewById<ShapeButton>(R.id.btn_reset)
        val applyButton = bottomSheetDialog.findViewById<ShapeButton>(R.id.btn_apply)
        cityButton = bottomSheetDialog.findViewById(R.id.btn_open_city)

        bindFlowLayout?.adapter = bindAdapter
        // For this single-choice layout the listener gets the set of selected positions, and
        // forEach keeps the last one. An empty set leaves bindIndex unchanged.
        bindFlowLayout?.setOnSelectListener {
            it.forEach { selectId ->
                bindIndex = selectId
            }
        }

        statusFlowLayout?.adapter = statusAdapter
        statusFlowLayout?.setOnSelectListener {
            it.forEach { selectId ->
                statusIndex = selectId
            }
        }

        progressFlowLayout?.adapter = progressAdapter
        progressFlowLayout?.setOnSelectListener {
            it.forEach { selectId ->
                selectedProgress = selectId
            }
        }

        riskTypeFlowLayout?.adapter = riskTypeAdapter
        riskTypeFlowLayout?.setOnSelectListener {
            it.forEach { selectId ->
                riskLevelIndex2 = selectId
                // Choosing 全部 hides the risk color row and clears its draft, so Apply then sends
                // an empty color string.
                if (selectId == 0) {
                    selectedCountLabel?.visibility = View.GONE
                    riskColorFlowLayout?.visibility = View.GONE
                    selectedRiskColorIds.clear()
                    riskColorAdapter.setSelectedPositions(selectedRiskColorIds)
                } else {
                    // 显示风险等级
                    selectedCountLabel?.visibility = View.VISIBLE
                    riskColorFlowLayout?.visibility = View.VISIBLE
                }
            }
        }

        riskColorFlowLayout?.adapter = riskColorAdapter
        // Multi-choice: the draft is replaced with the whole selected set each time.
        riskColorFlowLayout?.setOnSelectListener {
            selectedRiskColorIds.clear()
            selectedRiskColorIds.addAll(it)
        }

        tagFlowLayout?.adapter = tagAdapter
        tagFlowLayout?.setOnSelectListener {
            selectedRiskLevelIds.clear()
            selectedRiskLevelIds.addAll(it)
        }

        // 设置项目状态数据
        statusAdapter.setSelectedPosition(projectTypeIndex)
        progressAdapter.setSelectedPosition(riskLevelIndex)
        tagAdapter.setSelectedPositions(selectedTagIds)

        // The sheet's controls share the fragment's throttled listener and are told apart by id.
        cityCloseIcon?.setOnClickListener(noDoubleClickListener)
        resetButton?.setOnClickListener(noDoubleClickListener)
        applyButton?.setOnClickListener(noDoubleClickListener)
        cityButton?.setOnClickListener(noDoubleClickListener)
    }

    override fun onDestroy() {
        // Cancels a city load that is still running, so it cannot show the picker after the
        // fragment is destroyed.
        scope.cancel()
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.fragment_engineer_home

    /**
     * selectedTagIds and selectedRiskTypeIds are the applied tag and risk color sets;
     * selectedRiskLevelIds and selectedRiskColorIds are their drafts. They are declared after the
     * lazy members that use them, but they are set at construction, before any of those lazy
     * members run.
     */
    private val selectedTagIds = mutableSetOf<Int>()
    private val selectedRiskTypeIds = mutableSetOf<Int>()
    private val selectedRiskLevelIds = mutableSetOf<Int>()
    private val selectedRiskColorIds = mutableSetOf<Int>()

    companion object {
        // The fragment is created with an empty argument bundle.
        fun newInstance(): EngineerHomeFragment {
            val args = Bundle()
            val fragment = EngineerHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
