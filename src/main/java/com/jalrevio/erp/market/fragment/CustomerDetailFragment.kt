/*
 * Shows one customer record fetched by its id. After the enter animation it loads the record on an
 * IO thread, copies its contacts and bank accounts into the lists behind two adapters, and fills
 * the name, address, tag and amount fields. The id is read from the arguments in initView, and
 * every child page opened from the contact list or the click listener receives it. An event with
 * code 409 fetches the record again but rebinds only the contact list and its count. Scrolling
 * past a fixed offset switches the toolbar and status bar from the app background to the
 * status-bar color, and visibility changes set the status bar again.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import api.ApiRequests
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.market.adapter.CustomerBankAdapter
import com.jalrevio.erp.market.adapter.CustomerContactAdapter
import com.jalrevio.erp.market.entity.CompanyBaseInfoDto
import com.jalrevio.erp.market.entity.CrmBankInfo
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.utils.NumberUtils
import phone.PhoneUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.StatusBarUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 客户档案详情Fragment
 * 展示客户的详细信息，包括基本信息、联系人列表、银行账户信息等
 *
 * 支持的功能：
 * - 滚动时顶部工具栏动态渐变效果
 * - 展示客户基本信息（名称、地址、标签等）
 * - 联系人列表管理（查看、编辑、添加、拨打电话）
 * - 银行信息展示与添加
 * - 客户合作关系展示
 *
 */
class CustomerDetailFragment : BaseFragment() {
    companion object {
        /**
         * Fragment工厂方法
         * 通过Bundle中的参数创建CustomerDetailFragment实例
         *
         * @param bundle 包含"MARKET_CRM_ID"参数的Bundle
         * @return CustomerDetailFragment实例
         */
        fun newInstance(bundle: Bundle?): CustomerDetailFragment {
            // The bundle is attached as it is, so a null bundle leaves arguments null, which
            // initView turns into a blank id.
            val fragment = CustomerDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // 客户ID
    lateinit var crmId: String

    // 适配器
    private lateinit var contactAdapter: CustomerContactAdapter  // 联系人列表适配器
    /**
     * Both adapters are created in onEnterAnimationEnd, so bindCustomerInfo and the 409 refresh
     * must not run before it, or the lateinit access throws.
     */
    private lateinit var bankAdapter: CustomerBankAdapter        // 银行信息列表适配器

    // 当前客户信息对象
    var companyBaseInfo: CompanyBaseInfoDto? = null

    // 数据集合
    private val connections = mutableListOf<CrmConnection>()        // 联系人数据
    /**
     * These lists are handed to the adapters when the adapters are created. Afterwards they are
     * only cleared and refilled, never reassigned, so notifyDataSetChanged works on the same
     * objects.
     */
    private val bankInfos = mutableListOf<CrmBankInfo>()           // 银行信息数据

    // ==================== 初始化方法 ====================

    /**
     * 初始化视图和基础配置
     * 从参数中获取客户ID，获取不到时退出当前页面
     *
     * @param view 根视图
     * @param savedInstanceState 保存的实例状态
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // 获取传入的客户ID
        crmId = arguments?.getString("MARKET_CRM_ID", "") ?: ""
        // A missing bundle and a missing key both end up as an empty string, so both cases reach
        // this check.
        if (crmId.isBlank()) {
            ToastUtil.toastBottom("得不到客户的id,退出当前页面")
            _mActivity.onBackPressed()
        }
    }

    /**
     * Fragment动画结束后的回调
     * 初始化UI组件、设置点击事件、加载客户数据
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // 加载客户基本信息
        lifecycleScope.launch {
            // lifecycleScope runs this block on the main thread, and withContext moves only the
            // request to IO. The result is handled on main again, which cannot happen until this
            // method returns, so the adapters created below already exist when bindCustomerInfo
            // uses them.
            showLoading()
            val result = withContext(Dispatchers.IO) {
                ApiRequests.getCompanyBaseInfo(mFragment, crmId)
            }
            dismissLoadingDialog()
            // Any code other than the string "200" only shows result.message, and the fields stay
            // unbound.
            if ("200" == result.code) {
                companyBaseInfo = result.data
                bindCustomerInfo(companyBaseInfo)

            } else {
                ToastUtil.toastBottom(result.message)
            }
        }

        // 设置文本字体加粗效果
        view?.findViewById<TextView>(R.id.tv_customer_contact_info)?.apply {
            // isFakeBoldText bolds the text through the paint instead of a bold typeface, and
            // invalidate redraws the view with it.
            paint.isFakeBoldText = true
            invalidate()
        }
        view?.findViewById<TextView>(R.id.tv_customer_company_info)?.apply {
            paint.isFakeBoldText = true
            invalidate()
        }
        view?.findViewById<TextView>(R.id.tv_customer_partnership_info)?.apply {
            paint.isFakeBoldText = true
            invalidate()
        }
        view?.findViewById<TextView>(R.id.tv_customer_bank_info)?.apply {
            paint.isFakeBoldText = true
            invalidate()
        }

        // 设置点击事件监听器
        view?.findViewById<ImageView>(R.id.img_customer_back)?.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_customer_contact_add)?.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_customer_company_edit)?.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_customer_partnership_show)?.setOnClickListener(clickListener)
        view?.findViewById<TextView>(R.id.tv_customer_add_bank)?.setOnClickListener(clickListener)

        // 初始化联系人RecyclerView
        view?.findViewById<RecyclerView>(R.id.rcv_customer_contact)?.let {
            RecyclerViewUtil.setup(
                it,
            )
            // 设置联系人适配器
            contactAdapter = CustomerContactAdapter(connections, 0)
            it.adapter = contactAdapter
            contactAdapter.setOnItemClickListener { adapter, view, position ->
                // 点击联系人进入联系人编辑页面
                val connection = adapter.getItem(position) as CrmConnection
                val bundle = Bundle()
                bundle.putString("MARKET_CRM_ID", crmId)
                bundle.putString("CRM_CONTACT_ID", connection.id)
                mFragment.start(CrmContactEditFragment.newInstance(bundle))
            }

            contactAdapter.setOnItemChildClickListener { adapter, view, position ->
                val connection = adapter.getItem(position) as CrmConnection
                // Only taps on the phone child view are handled, and any other child click falls
                // through the when.
                when (view.id) {
                    R.id.tv_contact_phone -> {
                        PhoneUtil.call(_mActivity, connection.phoneNumber)
                    }
                }
            }
        }

        // 初始化银行信息RecyclerView
        view?.findViewById<RecyclerView>(R.id.rcv_customer_bank)?.let {
            RecyclerViewUtil.setup(
                it
            )
            // 设置银行信息适配器
            bankAdapter = CustomerBankAdapter(bankInfos)
            // The bank list has no item click handling, and adding an account goes through
            // tv_customer_add_bank.
            it.adapter = bankAdapter
        }

        // 设置滚动监听器，实现顶部工具栏动态效果
        view?.findViewById<NestedScrollView>(R.id.scroll_customer_detail)
            ?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                updateToolbarOnScroll(v, scrollX, scrollY, oldScrollX, oldScrollY)
            })

    }

    // ================== 事件接收 ===================
    /**
     * 接收和处理事件的方法。
     *
     * @param event 事件参数
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Events that arrive while the fragment is not added are ignored.
        if (!isAdded) return
        // 刷新客户联系人信息
        if(event.code == 409){
            lifecycleScope.launch {
                showLoading()
                val result = withContext(Dispatchers.IO) {
                    ApiRequests.getCompanyBaseInfo(mFragment, crmId)
                }
                dismissLoadingDialog()
                if ("200" == result.code) {
                    companyBaseInfo = result.data
                    // This local shadows the field of the same name, which is why the field is
                    // reached through this@CustomerDetailFragment.
                    val connections = companyBaseInfo?.connectionsList

                    this@CustomerDetailFragment.connections.clear()
                    val contactNumber = if (!connections.isNullOrEmpty()) {
                        this@CustomerDetailFragment.connections.addAll(connections)
                        connections.size
                    } else {
                        0
                    }
                    // 联系人不超过5个时，RecyclerView高度设置为wrap_content
                    if (contactNumber <= 5) {
                        val contactRecyclerView = view?.findViewById<RecyclerView>(R.id.rcv_customer_contact)
                        contactRecyclerView?.let { recyclerView ->
                            val currentParams = recyclerView.layoutParams
                            val newParams = currentParams.apply {
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            // Reassigning layoutParams makes the view request a new layout, which
                            // changing the existing object alone would not do.
                            recyclerView.layoutParams = newParams
                        }
                    }
                    // 刷新联系人列表
                    contactAdapter.notifyDataSetChanged()
                    // 更新联系人数量显示
                    val keyFirstStr = "联系人"
                    // With three contacts the label reads 联系人(3), with the word in dark 15sp and
                    // the count in gray 14sp.
                    val valueFisrtStr = "(${contactNumber})"
                    val spannFisrt = SpanTextBuilder.buildColoredText(
                        keyFirstStr,
                        R.color.span_text_dark,
                        ScreenUtils.spToPx(15f),
                        valueFisrtStr,
                        R.color.span_label_gray,
                        ScreenUtils.spToPx(14f)
                    )
                    view?.findViewById<TextView>(R.id.tv_customer_contact_info)?.text = spannFisrt
                } else {
                    ToastUtil.toastBottom(result.message)
                }
            }

        }

    }

    /**
     * 获取布局资源ID
     *
     * @return 布局资源ID
     */
    override fun getLayoutId(): Int = R.layout.fragment_customer_detail

    // 接收事件
    override fun isRegisterEventBus(): Boolean = true

    override fun  onSupportInvisible() {
        super.onSupportInvisible()
        // Leaving the page sets the status bar to the system status-bar color.
        StatusBarUtils.setTransparentStatusBar(_mActivity, ContextCompat.getColor(_mActivity, R.color.system_status_bar_color),0)
    }

    override fun  onSupportVisible() {
        super.onSupportVisible()
        // Becoming visible sets app_background even when the page is scrolled past the threshold,
        // and the next scroll event applies the scroll-based color again.
        StatusBarUtils.setTransparentStatusBar(_mActivity, ContextCompat.getColor(_mActivity, R.color.app_background),0)
    }
    /**
     * 滚动时更新顶部工具栏和状态栏的背景颜色
     *
     * @param v 滚动视图
     * @param scrollX 水平滚动偏移量
     * @param scrollY 垂直滚动偏移量
     * @param oldScrollX 之前的水平滚动偏移量
     * @param oldScrollY 之前的垂直滚动偏移量
     */
    private fun updateToolbarOnScroll(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Only scrollY is used. For example, if the threshold comes to 108, then scrollY 100 keeps
        // the toolbar transparent and scrollY 108 switches it, because the test is strict. Both
        // branches run on every scroll event, even when the color does not change.
        val threshold = ScreenUtils.dpToPx(36f)

        if (scrollY < threshold) {
            // 未达到阈值时，工具栏背景透明
            this@CustomerDetailFragment.view?.findViewById<FrameLayout>(R.id.fl_customer_toolbar)?.setBackgroundColor(
                ContextCompat.getColor(
                    _mActivity,
                    R.color.transparent
                )
            )

            // 设置状态栏为应用背景色
            StatusBarUtils.setTransparentStatusBar(
                _mActivity,
                ContextCompat.getColor(
                    _mActivity,
                    R.color.app_background
                ),
                0
            )
        } else {
            // 达到阈值后，工具栏背景为系统状态栏颜色
            this@CustomerDetailFragment.view?.findViewById<FrameLayout>(R.id.fl_customer_toolbar)
                ?.setBackgroundColor(
                    ContextCompat.getColor(
                        _mActivity,
                        R.color.system_status_bar_color
                    )
                )

            // 设置状态栏为系统状态栏颜色
            StatusBarUtils.setTransparentStatusBar(
                _mActivity,
                ContextCompat.getColor(
                    _mActivity,
                    R.color.system_status_bar_color
                ),
                0
            )
        }
    }

    // ==================== 点击事件监听器 ====================

    /**
     * 防抖点击监听器
     * 统一处理所有按钮点击事件，防止快速重复点击
     */
    private val clickListener = object : ThrottledClickListener(100) {
        // This property is initialised when the fragment is constructed, so it already exists when
        // onEnterAnimationEnd attaches it, even though it is declared further down.
        override fun onThrottledClick(v: View) {
            when (v.id) {
                // 返回按钮
                R.id.img_customer_back -> {
                    // This is the same back navigation that initView uses for a blank id.
                    _mActivity.onBackPressed()
                }
                // 客户合作
                R.id.tv_customer_partnership_show -> {
                    val bundle = Bundle().apply {
                        putString("MARKET_CRM_ID", crmId)
                        // 设置客户跟踪金额和投标金额
                        companyBaseInfo?.customerInfo?.trackVolume?.let {
                            putDouble("CUSTOMER_TRACK_AMOUNT", it.toDouble())
                        }
                        companyBaseInfo?.customerInfo?.bidVolume?.let {
                            putDouble("CUSTOMER_BID_AMOUNT", it.toDouble())
                        }
                    }
                    mFragment.start(
                        CustomerCooperateFragment.newInstance(bundle)
                    )
                }
                //编辑客户基础信息
                R.id.tv_customer_company_edit -> {
                    val bundle = Bundle().apply {
                        putString("MARKET_CRM_ID", crmId)
                        putInt("TYPE_OF_EDIT_CRM_BASE_INFO", 0)
                    }
                    mFragment.start(
                        EditCustomerInfoFragment.newInstance(bundle)
                    )
                }
                //添加联系人
                R.id.tv_customer_contact_add -> {
                    val bundle = Bundle().apply {
                        putString("MARKET_CRM_ID", crmId)
                    }
                    mFragment.start(
                        CrmContactEditFragment.newInstance(bundle)
                    )
                }
                //添加银行账户
                R.id.tv_customer_add_bank -> {
                    val bundle = Bundle().apply {
                        putString("MARKET_CRM_ID", crmId)
                        putInt("BANK_INFO_EDIT_MODE", 1)
                    }
                    mFragment.start(
                        BankInfoEditFragment.newInstance(bundle)
                    )
                }
            }
        }
    }

    /**
     * 绑定客户信息到UI组件
     * 更新基本信息、联系方式、银行信息等显示内容
     *
     * @param companyBaseInfo 客户信息
     */
    private fun bindCustomerInfo(
        companyBaseInfo: CompanyBaseInfoDto?
    ) {
        // A null companyBaseInfo still works through this method: both lists end up empty, the
        // count shows 0, and the text fields receive null or an empty string.
        val connections = companyBaseInfo?.connectionsList
        this@CustomerDetailFragment.connections.clear()
        val contactNumber = if(!connections.isNullOrEmpty()){
            this@CustomerDetailFragment.connections.addAll(connections)
            connections.size
        }else{
            0
        }
        // 联系人不超过4个时，RecyclerView高度设置为wrap_content
        if ( contactNumber <= 4) {
            val contactRecyclerView = view?.findViewById<RecyclerView>(R.id.rcv_customer_contact)
            contactRecyclerView?.let { recyclerView ->
                val currentParams = recyclerView.layoutParams
                    val newParams = currentParams.apply {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    recyclerView.layoutParams = newParams
            }
        }
        // 刷新联系人列表
        contactAdapter.notifyDataSetChanged()
        // 1. 联系人列表
        contactAdapter.setEmptyView(R.layout.rcv_empty_view, view?.findViewById<RecyclerView>(R.id.rcv_customer_contact)?.parent as ViewGroup)

        // 更新客户名称
        view?.findViewById<TextView>(R.id.tv_customer_name)?.text = companyBaseInfo?.crmName
        // 刷新客户银行卡列表
        val bankInfoList = companyBaseInfo?.bankInfoList
        // The bank list uses the same clear and refill pattern as the contacts, but its height is
        // never adjusted.
        this@CustomerDetailFragment.bankInfos.clear()
        if(!bankInfoList.isNullOrEmpty()){
            this@CustomerDetailFragment.bankInfos.addAll(bankInfoList)
        }
        bankAdapter.notifyDataSetChanged()
        // 2. 银行账户列表
        bankAdapter.setEmptyView(R.layout.rcv_empty_view,  view?.findViewById<RecyclerView>(R.id.rcv_customer_bank)?.parent as ViewGroup)

        // 更新联系人数量显示
        val keyFirstStr = "联系人"
        val valueFisrtStr = "(${contactNumber})"
        val spannFisrt = SpanTextBuilder.buildColoredText(keyFirstStr,R.color.span_text_dark,ScreenUtils.spToPx(15f),
            valueFisrtStr, R.color.span_label_gray, ScreenUtils.spToPx(14f)
        )
        // The count is the size of the fetched list, so it is 0 for a null or empty list.
        view?.findViewById<TextView>(R.id.tv_customer_contact_info)?.text = spannFisrt
        // 更新地址信息
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_customer_company_address)?.setRightText(companyBaseInfo?.baseInfo?.address,true)
        // 更新客户标签信息
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_customer_label)?.setRightText(companyBaseInfo?.customerInfo?.customerTagName,true)
        // 更新客户标签类型
        view?.findViewById<TextView>(R.id.tv_customer_tag)?.text = companyBaseInfo?.customerInfo?.customerNatureName
        // 更新跟踪和投标金额
        val trackText = companyBaseInfo?.customerInfo?.trackVolume?.let {
            // The amount is multiplied by 0.0001 to express it in 万, and 万元 is appended: 1,250,000
            // becomes 125 before NumberUtils formats it. Zero and null both give an empty string.
            if(it != 0.0) {
                NumberUtils.formatGroupedDecimal(it * 0.0001) + "万元"
            } else ""
        } ?: ""
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_customer_track)?.setRightText(trackText, true)

        // The bid amount goes through the same conversion, so 300,000 becomes 30 before
        // formatting.
        val bidText = companyBaseInfo?.customerInfo?.bidVolume?.let {
            if(it != 0.0) {
                NumberUtils.formatGroupedDecimal(it * 0.0001) + "万元"
            } else ""
        } ?: ""
        view?.findViewById<CustomShowInfoLayout>(R.id.csi_customer_bid)?.setRightText(bidText, true)
    }
}
