/*
 * Shows the market department's customer list with keyword search, a bottom-sheet filter and quick
 * registration. onLazyInitView wires everything up: it builds the list wrapper that all searches,
 * filters and refresh events feed into, starts loading the customer tags, and ties app bar
 * collapse and expand to the visibility of the parent fragments' tab strips. The filter sheet and
 * both date pickers are lazy and are built on the first filter tap. Each filter change reaches the
 * list only when Apply is pressed.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.main.fragment.Base2080Fragment
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.entity.Customer
import com.jalrevio.erp.market.entity.MarketUtil
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setupClueTagLayout
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.behavior.AppBarStateChangeListener
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import api.ApiRequests
import app.market.CustomerListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import watcher.CallbackTextWatcher
import java.util.Calendar

/**
 * 市场部客户Fragment
 */
class MarketCustomerFragment : BaseFragment() {

    /**
     * 筛选弹窗
     */
    private val filterDialog by lazy {
        val dialog = BottomSheetDialog(_mActivity)
        val dialogView = View.inflate(_mActivity, R.layout.fragment_custom_filter, null)
        dialog.setContentView(dialogView)
        // 父容器设为透明背景
        val parentView = dialogView.parent as View
        // After setContentView the inflated view sits inside the sheet's own container, and making
        // that container transparent lets the layout's own background and shape show.
        parentView.setBackgroundColor(ContextCompat.getColor(_mActivity, android.R.color.transparent))
        dialog
    }

    /**
     * Keeps setupFilterViews from running again. Each run would add another set of listeners and
     * reset the selections held in its local variables.
     */
    private var filterInitialized = false
    private var startDateView: TextView? = null
    private var endDateView: TextView? = null
    /**
     * The status chips map to ids 0 and -1. The selected id is sent as a string, for example "-1"
     * for 禁用.
     */
    private val statusOptions = listOf(
        ClueTagNet(0, "启用"),
        ClueTagNet(-1, "禁用")
    )
    /**
     * Set by the tag request in onLazyInitView. It is read only once, in setupFilterViews, so the
     * tag row shows whatever had arrived by the first filter tap.
     */
    private var customerTags: List<ClueTagNet>? = null

    private fun setupFilterViews() {
        val tagFlowLayout = filterDialog.findViewById<TagFlowLayout>(R.id.tfl_custom_level)
        val ivClose = filterDialog.findViewById<ImageView>(R.id.iv_filter_close)
        val reset = filterDialog.findViewById<ShapeButton>(R.id.sb_filter_reset)
        val apply = filterDialog.findViewById<ShapeButton>(R.id.sb_filter_apply)
        val statusFlowLayout = filterDialog.findViewById<TagFlowLayout>(R.id.tfl_pro_type)
        startDateView = filterDialog.findViewById<TextView>(R.id.tv_start_time)
        endDateView = filterDialog.findViewById<TextView>(R.id.tv_end_time)
        // These locals hold the pending filter choices. The chip callbacks and the reset and apply
        // listeners share them through their closures until Apply passes them to the list.
        var customerTagId: String? = null
        var unitStatus: String? = null

        // With no tags loaded, or an empty result, the tag row is hidden and customerTagId stays
        // null.
        if (customerTags.isNullOrEmpty()) {
            tagFlowLayout?.visibility = View.GONE
        } else {
            tagFlowLayout?.setupClueTagLayout(_mActivity, customerTags) { selected ->
                customerTagId = selected[0].code.toString()
            }
        }

        statusFlowLayout?.setupClueTagLayout(
            _mActivity,
            statusOptions
        ) { selected ->
            // 处理状态筛选结果
            unitStatus = selected[0].id.toString()
        }

        startDateView?.setOnClickListener { onStartDateClick(it) }
        endDateView?.setOnClickListener { onEndDateClick(it) }
        ivClose?.setOnClickListener { onFilterDismissClick(it) }
        // Reset clears only the sheet's controls and pending values. The list keeps its current
        // filters until Apply is pressed.
        reset?.setOnClickListener {
            startDateView?.text = null
            endDateView?.text = null
            customerTagId = null
            tagFlowLayout?.adapter?.setSelectedList(null)
            statusFlowLayout?.adapter?.setSelectedList(null)
            unitStatus = null
        }
        apply?.setOnClickListener {
            filterDialog.dismiss()
            // After a reset, TextView holds empty text, so empty strings rather than null are
            // passed as the dates.
            val startTime = startDateView?.text.toString()
            val endTime = endDateView?.text.toString()
            customerMarketAdapter.setFilters(startTime, endTime, unitStatus, customerTagId)
        }
    }

    /**
     * 开始时间选择
     */
    private val startDatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            _mActivity,
            R.style.DatePickerDialog,
            { _, year, month, dayOfMonth ->
                val selectedDate = DateUtil.formatYmd(year, month, dayOfMonth)
                // 校验与结束时间的大小关系
                val endDate = endDateView?.text.toString()
                // With no end date chosen yet, any start date is accepted without comparison.
                if (endDate.isBlank()) {
                    startDateView?.text = selectedDate
                    return@DatePickerDialog
                }

                if (DateUtil.isDateBefore(selectedDate, endDate)) {
                    ToastUtil.toastBottom("结束时间不能早于开始时间")
                } else {
                    startDateView?.text = selectedDate
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog
    }

    /**
     * 结束时间选择
     */
    private val endDatePickerDialog by lazy {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            _mActivity,
            R.style.DatePickerDialog,
            { _, year, month, dayOfMonth ->
                // 校验与开始时间的大小关系
                val selectedDate = DateUtil.formatYmd(year, month, dayOfMonth)
                val startDate = startDateView?.text.toString()
                // With no start date chosen yet, any end date is accepted. Otherwise the date is
                // stored only when the isDateBefore check on the pair is false; when it is true, a
                // toast is shown and the old text stays.
                if (startDate.isBlank()) {
                    endDateView?.text = selectedDate
                    return@DatePickerDialog
                }

                if (DateUtil.isDateBefore(startDate, selectedDate)) {
                    ToastUtil.toastBottom("结束时间不能早于开始时间")
                } else {
                    endDateView?.text = selectedDate
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // This is shared by both branches of the listener below. Because it starts at 0, the first
        // state change always applies. After that, a change within 200 ms of the last applied
        // toggle is ignored, which stops the tabs from flickering.
        var lastOffsetChangeTime = 0L
        // 获取市场部所在的Fragment，滑动列表时控制其tabs显示
        val marketBaseFragment = parentFragment as MarketBaseFragment?
        // 获取Base2080Fragment，滑动列表时控制其tabs显示
        val base2080Fragment = marketBaseFragment?.parentFragment as Base2080Fragment?

        requireView().findViewById<AppBarLayout>(R.id.appbar_clue).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when (state) {
                    // When expanded, both tab strips are shown again. Other states, such as the
                    // idle state, leave them unchanged.
                    State.EXPANDED -> {
                        // 向下滑动，当前的是展开状态
                        if ((System.currentTimeMillis() - lastOffsetChangeTime) < 200L) {
                            return
                        }
                        marketBaseFragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_market)?.visibility = View.VISIBLE
                        base2080Fragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_base)?.visibility = View.VISIBLE
                        LogUtils.logDebug("向下滑动，当前的是展开状态")
                        lastOffsetChangeTime = System.currentTimeMillis()
                    }

                    State.COLLAPSED -> {
                        // 向上滑动，当前的是关闭状态
                        if ((System.currentTimeMillis() - lastOffsetChangeTime) < 200L) {
                            return
                        }
                        // When collapsed, both the market tab strip and the base tab strip are
                        // hidden, which frees room for the list.
                        marketBaseFragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_market)?.visibility = View.GONE
                        base2080Fragment?.requireView()?.findViewById<SlidingTabLayout>(R.id.st_base)?.visibility = View.GONE
                        LogUtils.logDebug("向上滑动，当前的是关闭状态")
                        lastOffsetChangeTime = System.currentTimeMillis()
                    }

                    else -> {}
                }
            }
        })

        requireView().findViewById<ShapeButton>(R.id.sb_quick_register_customer).setOnClickListener { onQuickRegisterClick(it) }
        requireView().findViewById<TextView>(R.id.tv_customer_filter).setOnClickListener { onFilterClick(it) }

        // 初始化客户列表
        val listAdapter = CustomerListAdapter(mFragment, requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_market_customer))
        listAdapter.adapter.setOnItemClickListener { adapter, view, position ->
            onCustomerItemClick(adapter, view, position)
        }
        listAdapter.adapter.setOnItemChildClickListener { adapter, view, position ->
            onCustomerChildClick(adapter, view, position)
        }
        // This assignment must happen before any search, filter, clear or refresh reaches
        // customerMarketAdapter. The lateinit field throws if it is used earlier.
        customerMarketAdapter = listAdapter

        // 请求客户标签
        lifecycleScope.launch {
            // The tag request runs on the IO dispatcher. The result is handled back on
            // lifecycleScope's main thread, so writing customerTags and showing a toast are done
            // there.
            val tagsResult = withContext(Dispatchers.IO) {
                ApiRequests.getClueTags(mFragment, "4136")
            }
            // Only the code "200" is treated as success. Any other code shows the server message
            // and leaves customerTags null.
            if (tagsResult.code == "200") {
                customerTags = tagsResult.content
            } else {
                ToastUtil.toastBottom(tagsResult.message)
            }
        }

        // 回车键触发搜索
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_customer_search).editText.setOnKeyListener { view, keyCode, event ->
            onSearchKeyEvent(view, keyCode, event)
        }

        // 清空搜索框时重置关键字
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_customer_search).setOnEditTextClearListener {
            // Clearing through the clear control drops the keyword with setKeyword, not with
            // resetAndSetKeyword as the Enter key does.
            customerMarketAdapter.setKeyword(null)
        }

        // 监听 EditText 内容变化，内容为空时重置关键字
        val editText = requireView().findViewById<CustomEditTextClearView>(R.id.cec_customer_search).editText
        val textWatcher = CallbackTextWatcher()
        textWatcher.onAfterTextChanged { s ->
            if (s != null) {
                // Whenever the text becomes blank, for example after manual deletion or when
                // onFilterClick empties it, the keyword filter is dropped.
                if (s.toString().isBlank()) {
                    customerMarketAdapter.setKeyword(null)
                }
            }
        }
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * 快速登记客户
     */
    private fun onQuickRegisterClick(view: View) {
        // 隐藏软键盘
        hideSoftInput()

        // 判断是否有登记客户权限
        val hasRegisterAuth = MarketUtil.registerAuth

        // MarketUtil.registerAuth decides between opening card selection and showing a toast. The
        // fragment is started through the great-grandparent so it opens above the tab containers.
        if (hasRegisterAuth) {
            // 有权限时，跳转到卡牌页面
            startOnGreatGrandparent(CrmCardSelectFragment.newInstance())
        } else {
            // 没有权限时，提示用户没有权限
            ToastUtil.toastBottom("无登记客户权限")
        }
    }


    /**
     * 筛选按钮点击事件
     */
    private fun onFilterClick(view: View) {
        hideSoftInput()

        // 重置搜索框
        if (!requireView().findViewById<CustomEditTextClearView>(R.id.cec_customer_search).text.toString().isBlank()) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_customer_search).setText(null)
        }

        // 仅首次初始化筛选弹窗
        if (!filterInitialized) {
            setupFilterViews()
            filterInitialized = true
        }

        // The isShowing check stops a second show call from repeated taps.
        if (!filterDialog.isShowing) {
            filterDialog.show()
        }
    }

    /**
     * 开始时间点击事件
     */
    private fun onStartDateClick(view: View) {
        // Both pickers are created once and keep their last chosen date. The first time they open,
        // they show the date from when they were first built.
        if (!startDatePickerDialog.isShowing) {
            startDatePickerDialog.show()
        }
    }

    private fun onEndDateClick(view: View) {
        if (!endDatePickerDialog.isShowing) {
            endDatePickerDialog.show()
        }
    }

    /**
     * 关闭筛选弹窗
     */
    private fun onFilterDismissClick(view: View) {
        filterDialog.dismiss()
    }

    private lateinit var customerMarketAdapter: CustomerListAdapter

    /**
     * 跳转到客户详情页面
     */
    private fun onCustomerItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes every item in the list is a Customer.
        val customer = adapter.getItem(position) as Customer
        // 跳转到客户详情页面
        val bundle = Bundle().apply {
            // The detail page receives the customer only as a crmId string under the key
            // "MARKET_CRM_ID".
            putString("MARKET_CRM_ID", customer.crmId)
        }
        startOnGreatGrandparent(CustomerDetailFragment.newInstance(bundle))
    }

    /**
     * 客户item点击事件
     */
    private fun onCustomerChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val customer = adapter.getItem(position) as Customer
        when(view.id) {
            R.id.atv_contact_btn -> {
                // 联系人按钮点击事件
                val bundle = Bundle().apply {
                    putString("MARKET_CRM_ID", customer.crmId)
                }
                // The contact editor gets the same "MARKET_CRM_ID" bundle as the detail page.
                // Child clicks on any view other than these two buttons do nothing.
                startOnGreatGrandparent(CrmContactEditFragment.newInstance(bundle))
            }
            R.id.atv_map_btn -> {
                // 地图按钮点击事件
                ToastUtil.toastBottom("正在开发中，敬请期待")
            }
        }
    }

    /**
     * 搜索框按键事件
     */
    private fun onSearchKeyEvent(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Enter is checked on ACTION_DOWN only, so one key press triggers one search and not two.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            // 搜索操作
            hideSoftInput()
            // 刷新搜索结果
            customerMarketAdapter.resetAndSetKeyword(requireView().findViewById<CustomEditTextClearView>(R.id.cec_customer_search).editTextString.let {
                // A blank box becomes null, so pressing Enter on an empty or whitespace-only field
                // searches with no keyword.
                if (it.isNullOrBlank()) {
                    null
                } else {
                    it
                }
            })
        }
        // Returning false leaves the key event unconsumed, so the EditText's own key handling
        // still runs.
        return false
    }

    override fun initView(view: View?, bundle: Bundle?) {}

    override fun getLayoutId(): Int = R.layout.fragment_market_customer

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // 未添加到Activity时不处理
        if (!isAdded) {
            return
        }

        when(event.code) {
            // 刷新客户列表
            411 -> {
                // Events can come before onLazyInitView has created the list wrapper. In that case
                // a refresh request is ignored.
                if (::customerMarketAdapter.isInitialized) {
                    customerMarketAdapter.refreshData()
                }
            }
        }
    }

    override fun usesEventBus(): Boolean = true

    companion object {
        /**
         * getInstance only delegates to newInstance. The bundle, which may be null, becomes the
         * fragment's arguments.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): MarketCustomerFragment {
            return MarketCustomerFragment().apply {
                arguments = bundle
            }
        }
    }
}
