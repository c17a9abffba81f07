package com.jalrevio.erp.main.fragment

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.ChangeWorkTypeFragment
import com.jalrevio.erp.engineer.fragment.team_management.QuickPreLeaveFragment
import com.jalrevio.erp.main.bean.BILLING_INFORMATION
import com.jalrevio.erp.main.bean.BUSINESS_TRAVEL_RESERVATION
import com.jalrevio.erp.main.bean.BUSINESS_TRAVEL_RESERVATION_XIECHEN
import com.jalrevio.erp.main.bean.BUSINESS_TRIP
import com.jalrevio.erp.main.bean.CLOUD_SCHOOL
import com.jalrevio.erp.main.bean.DEMO_LOGIN
import com.jalrevio.erp.main.bean.EAST_BENEFITS
import com.jalrevio.erp.main.bean.FOUNDATION
import com.jalrevio.erp.main.bean.FUN_PLUS_MARKETING
import com.jalrevio.erp.main.bean.HOME_DECORATION_MARKETING
import com.jalrevio.erp.main.bean.INTERNAL_RECRUITMENT
import com.jalrevio.erp.main.bean.INTERNAL_TEST
import com.jalrevio.erp.main.bean.IT_REPAIR
import com.jalrevio.erp.main.bean.MENU_ENTERPRISE_PUBLISHER
import com.jalrevio.erp.main.bean.MENU_MAIL
import com.jalrevio.erp.main.bean.MENU_TODO
import com.jalrevio.erp.main.bean.MENU_TSJB
import com.jalrevio.erp.main.bean.MENU_YGTJ
import com.jalrevio.erp.main.bean.NETWORK_PLATFORM_LIB
import com.jalrevio.erp.main.bean.PALM_MARKETING
import com.jalrevio.erp.main.bean.PERSONNEL_GUIDE
import com.jalrevio.erp.main.bean.PRE_LEAVE
import com.jalrevio.erp.main.bean.PROJECT_MONITOR
import com.jalrevio.erp.main.bean.QUICK_CHANGE_WORK_TYPE
import com.jalrevio.erp.engineer.activity.ScanWorkListActivity
import com.jalrevio.erp.entity.AdBanner
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.InformationLikeJson
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.LoginLogEntity
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.login.LoginActivity
import com.jalrevio.erp.login.VirtualLoginActivity
import com.jalrevio.erp.main.activity.BusinessTripActivity
import com.jalrevio.erp.main.activity.MessageHomeActivity
import com.jalrevio.erp.main.activity.SearchFlowInfoActivity
import com.jalrevio.erp.main.adapter.MenuEntityAdapter
import com.jalrevio.erp.main.bean.DongFangFuLiLoginData
import com.jalrevio.erp.main.bean.InformationEntity
import com.jalrevio.erp.main.bean.MenuAuth
import com.jalrevio.erp.main.bean.MenuCountNew
import com.jalrevio.erp.main.bean.MenuEntity
import com.jalrevio.erp.main.bean.REIMBURSEMENT_PENDING
import com.jalrevio.erp.main.bean.REPORT_PORTAL
import com.jalrevio.erp.main.bean.RESOURCE_PLATFORM
import com.jalrevio.erp.main.bean.SHUTTLE_SCHEDULE
import com.jalrevio.erp.main.bean.VISITOR
import com.jalrevio.erp.main.bean.WORK_ORDER
import com.jalrevio.erp.main.bean.ZHONG_AN_INSURANCE
import com.jalrevio.erp.monitor.MonitorHomeActivity
import com.jalrevio.erp.shortcut.networkplatform.NetworkLibsActivity
import com.jalrevio.erp.shortcut.repair.ITRepairHomeActivity
import com.jalrevio.erp.hr.fragment.CardApplyFragment
import com.jalrevio.erp.hr.fragment.VisitingCardPrintFragment
import com.jalrevio.erp.main.bean.CARD_APPLY
import com.jalrevio.erp.main.bean.VISITING_CARD_PRINT
import com.jalrevio.erp.utils.ActivityStack
import com.jalrevio.erp.utils.CipherUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.utils.NetworkUtils
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SignUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UserSessionUtils
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.utils.permission.PermissionCallback
import com.jalrevio.erp.utils.permission.PermissionEnum
import com.jalrevio.erp.utils.showNoInterestDialog
import com.flyco.tablayout.listener.OnTabSelectListener
import com.flyco.tablayout.SegmentTabLayout
import com.jalrevio.erp.widget.horizonPageRecyclerView.HorizontalPageLayoutManager
import com.jalrevio.erp.widget.horizonPageRecyclerView.PagingScrollHelper
import com.jalrevio.erp.widget.looperbanner.ConvenientBanner
import com.jalrevio.erp.widget.looperbanner.adapter.CBPageAdapter
import com.jalrevio.erp.widget.looperbanner.holder.AdBannerHolder
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.jalrevio.erp.work.activity.VisitorHomeActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import api.ApiRequest
import banner.HolderCreator
import callback.EmptyCallback
import callback.JsonCallback
import callback.StringResultCallback
import app.message.InformationListView
import imageloader.ImageLoader
import org.json.JSONException
import org.json.JSONObject
import scroll.ScrollPlayHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager as VideoPlayerManager

class InformationFlowFragment : BaseFragment() {

    var refreshHelper: InformationListView? = null
    private val smallPadding = ScreenUtils.dpToPx(1.0f)
    private val badgePaddingX = ScreenUtils.dpToPx(3.0f)
    private val badgeSize = ScreenUtils.dpToPx(16.0f)
    private var selectedFlowId: String? = ""
    private val menuEntities = mutableListOf<MenuEntity>()
    private var scrollCallback: ScrollPlayHelper? = null
    private lateinit var menuAdapter: MenuEntityAdapter
    private var pagingHelper = PagingScrollHelper()
    private var loginResultDialog: AlertDialog? = null
    private val token by lazy { SpHelper.get("USER_ID", "") as String }
    var isSubmitting = false

    /**
     * 首页顶部按钮的点击处理
     */
    private val viewCLick = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {

            when (v.id) {
                R.id.img_new_message_come -> {
                    openMessageHome()
                }

                R.id.img_ai -> {
                    val token = SpHelper.get("TOKEN", "") as String
                    val url = "https://portal.example/gmmain/api/GMMain/GOTOAI?accessToken=" + token
                    WebViewLauncher.Builder()
                        .url(url)
                        .title("")
                        .fragment(currentFragment.parentFragment as BaseFragment?)
                        .mainPage(true)
                        .forbidScreenShot(false)
                        .build()
                        .launchWithToken()
                }

                R.id.img_kefu -> {
                    requestSsoPage()
                }

                R.id.img_scan -> {
                    //首页事件：扫一扫
                    ApiRequest.logEvent(getContext(), LogModuleBean.getHomeScanJson())
                    CompatPermissionManager.with(_mActivity)
                        .tag(8)
                        .permission(PermissionEnum.READ_PHONE_STATE)
                        .callback(PermissionResultListener(this@InformationFlowFragment))
                        .checkAsk()
                }

                R.id.tv_info_search -> {

                    //首页事件：搜索
                    ApiRequest.logEvent(getContext(), LogModuleBean.getHomeSearchJson())
                    openActivity(SearchFlowInfoActivity::class.java)
                }

            }
        }
    }

    // 处理菜单点击事件的方法
    private fun handleMenuClick(
        fragment: InformationFlowFragment,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

        val entity = fragment.menuEntities[position]

        //首页事件：菜单栏点击事件
        ApiRequest.logEvent(getContext(), LogModuleBean.getLogJson(entity.id, entity.label, ""))
        when (entity.id) {

            MENU_TODO -> {//待办

                SpHelper.put("CLICK_H5_SHORT_CUT", System.currentTimeMillis())
                if (entity.defaulturl.isNullOrBlank()) {
                    ToastUtil.toastBottom("未获取到待办的url地址")
                    return
                }
                WebViewLauncher.Builder()
                    .url("https://portal.example/mobile/apps/#/todo")
                    .title("待办 ")
                    .fragment(fragment.currentFragment.parentFragment as BaseFragment?)
                    .mainPage(true)
                    .build()
                    .launchWithToken()
            }

            MENU_MAIL -> {//邮箱

                val state = SpHelper.get("IS_VIRTUAL_LOGIN", false) as Boolean
                if (state) {
                    ToastUtil.toastBottom("模拟登录状态下不予开放此功能")
                    return
                }
                fragment.openMailPage()
            }

            MENU_ENTERPRISE_PUBLISHER -> {//企业号

                if (entity.defaulturl.isNullOrBlank()) {
                    ToastUtil.toastBottom("未获企业号的url地址")
                    return
                }
                WebViewLauncher.Builder()
                    .url(entity.defaulturl)
                    .title(entity.label ?: "企业号")
                    .fragment(fragment.currentFragment.parentFragment as BaseFragment?)
                    .mainPage(true)
                    .build()
                    .launchWithToken()
            }

            VISITOR -> {//访客管理

                val bundle = Bundle()
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 1)
                fragment.currentFragment.openActivity(VisitorHomeActivity::class.java, bundle)
            }

            IT_REPAIR -> {//IT报修

                val bundle1 = Bundle()
                bundle1.putInt("FRAGMENT_ENTRY_TYPE", 1)
                fragment.currentFragment.openActivity(
                    ITRepairHomeActivity::class.java, bundle1
                )
            }

            ZHONG_AN_INSURANCE -> {//众安保险
                val certiNo = SpHelper.get("USER_IDENTITYCARD", "") as String
                val phone = SpHelper.get("USER_MOBILE", "") as String
                if (!TextUtils.isEmpty(certiNo) && !TextUtils.isEmpty(phone)) {
                    val timestamp = System.currentTimeMillis() / 1000
                    val stringBuilder = StringBuilder()
                        .append("https://mhealth.zhongan.com/tuan/user/v2-indexPage.html?source=partnerApp")
                        .append("&certiNo=")
                        .append(certiNo.trim())
                        .append("&phone=")
                        .append(phone.trim())
                        .append("&_t=")
                        .append(timestamp)
                        .append("&sign=")
                    // 签名原文：证件号、手机号、时间戳与签名密钥拼接
                    val signSource = StringBuilder()
                        .append("certiNo=")
                        .append(certiNo.trim { it <= ' ' })
                        .append("&phone=")
                        .append(phone.trim { it <= ' ' })
                        .append("&_t=")
                        .append(timestamp)
                        .append("&YOUR_SIGN_SECRET")
                        .toString()
                    stringBuilder.append(SignUtil.sign(signSource))
                    val url = stringBuilder.toString().trim { it <= ' ' }
                    WebViewLauncher.Builder()
                        .url(url)
                        .title(entity.label ?: "众安保险")
                        .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                        .mainPage(true)
                        .build()
                        .launchWithToken()
                } else {
                    ToastUtil.toastBottom("众安保险用户信息获取失败,尝试重新登录或者联系8000")
                }
            }

            BUSINESS_TRAVEL_RESERVATION -> {//商旅出行

                CompatPermissionManager.with(fragment.activity)
                    .tag(5)
                    .permission(PermissionEnum.CAMERA)
                    .callback(object : PermissionCallback {
                        override fun onPermissionsGranted(grantedList: ArrayList<PermissionEnum>) {
                            ApiRequest.getTravelLinkUrl(
                                fragment.currentFragment,
                                WebOpenCallback(entity, fragment)
                            )
                        }

                        override fun onPermissionsDenied(deniedList: ArrayList<PermissionEnum>) {
                            val isForce = false
                            DialogUtils.showPermissionDialog(
                                deniedList, fragment.activity, isForce
                            )
                        }
                    })
                    .checkAsk()
            }

            BUSINESS_TRIP -> {//商务出差

                fragment.currentFragment.openActivity(BusinessTripActivity::class.java)
            }

            DEMO_LOGIN -> {//虚拟登录

                fragment.currentFragment.openActivity(
                    VirtualLoginActivity::class.java
                )
            }

            PROJECT_MONITOR -> {//监控模块

                if (!DialogUtils.checkAppUpdate(
                        fragment._mActivity, "监控模块需要升级到最新的版本才能正常使用，确定现在升级吗"
                    )
                ) {
                    val bundle = Bundle()
                    bundle.putInt("FRAGMENT_ENTRY_TYPE", 1)
                    fragment.currentFragment.openActivity(
                        MonitorHomeActivity::class.java, bundle
                    )
                }
            }

            // 直接打开菜单配置的网页
            WORK_ORDER, INTERNAL_RECRUITMENT, FUN_PLUS_MARKETING,
            REPORT_PORTAL, INTERNAL_TEST, RESOURCE_PLATFORM -> {
                LogUtils.logDebug("当前点击图标的时间为：%s", System.currentTimeMillis().toString() + "")
                SpHelper.put("CLICK_H5_SHORT_CUT", System.currentTimeMillis())
                if (!entity.defaulturl.isNullOrBlank() && !entity.label.isNullOrBlank()) {
                    WebViewLauncher.Builder()
                        .url(entity.defaulturl).title(entity.label)
                        .fragment(fragment.currentFragment.parentFragment as BaseFragment?)
                        .mainPage(true).build().launchWithToken()
                } else {
                    ToastUtil.toastBottom("未获取到这个url地址")
                }
            }

            CLOUD_SCHOOL -> {//云学堂

                val entity1 = UserSessionUtils.createSignedPostEntity()
                val request =
                    OkGo.post<String>("https://api-qida.yunxuetang.cn/v1/users/thirdtokens")
                        .upJson(Gson().toJson(entity1))
                request.execute(
                    object : StringResultCallback(fragment._mActivity) {
                        override fun onError(response: Response<String>?) {
                            super.onError(response)
                            ToastUtil.toastBottom("云学堂连接失败,返回码：" + response?.code())
                        }

                        override fun onSuccess(response: Response<String>?) {
                            if (response != null) {
                                if (response.code() == 200) {
                                    val s1 = response.body()
                                    try {
                                        val jsonObject = JSONObject(s1)
                                        val url = jsonObject.getString("url")
                                        val webSiteName = jsonObject.getString("webSiteName")
                                        if (TextUtils.isEmpty(url)) {
                                            ToastUtil.toastBottom("云学堂用户不存在,请联系8000")
                                            return
                                        }
                                        WebViewLauncher.Builder()
                                            .url(url)
                                            .title(webSiteName)
                                            .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                                            .mainPage(true)
                                            .build()
                                            .launchWithToken()
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        ToastUtil.toastBottom("云学堂连接失败")
                                    }
                                } else {
                                    ToastUtil.toastBottom(
                                        "云学堂连接失败,返回码：" + response.code()
                                    )
                                }
                            }
                        }
                    })
            }

            REIMBURSEMENT_PENDING -> {//报销待办

                val jobCode = SpHelper.get("USER_JOB_CODE", "") as String
                val url =
                    "http://203.0.113.10:5180/cwbase/webapp/TransferPageForCloud.aspx?AuthType=UserCode&AppCode=001&UserCode=" + jobCode + "&url=/cwbase/webapp/gspwf/ApprovalCenterPhone.htm"
                WebViewLauncher.Builder()
                    .url(url)
                    .title(entity.label ?: "报销待办")
                    .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                    .mainPage(true)
                    .build()
                    .launchWithToken()
            }

            BUSINESS_TRAVEL_RESERVATION_XIECHEN -> {//商旅预定

                ApiRequest.getCtripSignInfo(
                    fragment.currentFragment,
                    object : JsonCallback<ObjectDataBase<String>>() {
                        override fun onSuccess(response: Response<ObjectDataBase<String>>) {
                            val base = response.body()
                            if ("200" == base.code) {
                                if (TextUtils.isEmpty(base.data)) {
                                    ToastUtil.toastBottom(base.message)
                                } else {
                                    val data = base.data
                                    val url = data
                                    WebViewLauncher.Builder()
                                        .url(url)
                                        .title(entity.label ?: "商旅预定")
                                        .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                                        .mainPage(true)
                                        .forbidScreenShot(false)
                                        .build()
                                        .launchWithToken()
                                }
                            } else {
                                ToastUtil.toastBottom(base.message)
                            }
                        }

                        override fun onError(response: Response<ObjectDataBase<String>>) {
                            super.onError(response)
                        }
                    })
            }

            FOUNDATION -> {//基金会
                val jobCode = SpHelper.get("USER_JOB_CODE", "") as String
                val fundUrl =
                    "http://fund.example:8080/foundation/src/html/comweal/index.html?screenShot=true&stype=1&code="
                val url =
                    fundUrl + CipherUtil.encrypt(jobCode)
                WebViewLauncher.Builder()
                    .url(url)
                    .title(entity.label ?: "基金会")
                    .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                    .mainPage(true)
                    .forbidScreenShot(false)
                    .build()
                    .launchWithToken()
            }

            EAST_BENEFITS -> {//东方福礼登录
                ApiRequest.getThirdPartyTrader(
                    fragment.currentFragment, 3,
                    object : JsonCallback<ObjectDataBase<DongFangFuLiLoginData>>() {
                        override fun onSuccess(response: Response<ObjectDataBase<DongFangFuLiLoginData>>) {
                            val base = response.body()
                            if ("200" == base.code) {
                                val data = base.data
                                if (data != null) {
                                    if (TextUtils.isEmpty(data.url)) {
                                        ToastUtil.toastBottom(base.message)
                                    } else {
                                        WebViewLauncher.Builder()
                                            .url(data.url)
                                            .title("")
                                            .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                                            .mainPage(true)
                                            .build()
                                            .open(data.isneedtoken == 1)
                                    }
                                } else {
                                    ToastUtil.toastBottom("暂无数据")
                                }
                            } else {
                                ToastUtil.toastBottom(base.message)
                            }
                        }

                        override fun onError(response: Response<ObjectDataBase<DongFangFuLiLoginData>>) {
                            super.onError(response)
                        }
                    })
            }

            CARD_APPLY -> {//胸卡补办
                fragment.currentFragment.startInParent(CardApplyFragment.newInstance(Bundle()))
            }

            VISITING_CARD_PRINT -> {//名片印制
                fragment.currentFragment.startInParent(VisitingCardPrintFragment.newInstance(Bundle()))
            }

            NETWORK_PLATFORM_LIB -> {//网络平台

                val bundle = Bundle()
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 1)
                fragment.currentFragment.openActivity(
                    NetworkLibsActivity::class.java, bundle
                )
            }

            // 直接打开菜单配置的网页，且不禁止截屏
            BILLING_INFORMATION, SHUTTLE_SCHEDULE, PERSONNEL_GUIDE,
            HOME_DECORATION_MARKETING, MENU_TSJB, MENU_YGTJ -> {
                LogUtils.logDebug("当前点击图标的时间为：%s", System.currentTimeMillis().toString() + "")
                SpHelper.put("CLICK_H5_SHORT_CUT", System.currentTimeMillis())
                if (!entity.defaulturl.isNullOrBlank() && !entity.label.isNullOrBlank()) {
                    WebViewLauncher.Builder()
                        .url(entity.defaulturl).title(entity.label)
                        .forbidScreenShot(false)
                        .fragment(fragment.currentFragment.parentFragment as BaseFragment?)
                        .mainPage(true).build().launchWithToken()
                } else {
                    ToastUtil.toastBottom("未获取到这个url地址")
                }
            }

            PALM_MARKETING -> {

            }

            PRE_LEAVE -> (fragment.currentFragment.parentFragment as BaseFragment).start(QuickPreLeaveFragment())

            QUICK_CHANGE_WORK_TYPE -> (fragment.currentFragment.parentFragment as BaseFragment).start(ChangeWorkTypeFragment().apply { arguments = Bundle() })

            else -> {
                // 其余菜单带上 accessToken 打开网页端
                if (!entity.defaulturl.isNullOrBlank()) {
                    val accessToken = SpHelper.get("TOKEN", "")
                    val url = StringBuilder()
                        .append(entity.defaulturl)
                        .append(if (!entity.defaulturl.contains("?")) "?" else "")
                        .append("&accessToken=")
                        .append(accessToken)
                        .toString()
                    WebViewLauncher.Builder()
                        .url(url)
                        .title(entity.label ?: "网页端")
                        .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                        .mainPage(true)
                        .build()
                        .launchWithToken()
                }
            }
        }
    }

    class WebOpenCallback(
        private val entity: MenuEntity,
        private val fragment: InformationFlowFragment
    ) : JsonCallback<ObjectDataBase<String>>() {
        override fun onSuccess(response: Response<ObjectDataBase<String>>) {
            val base = response.body()
            if ("200" == base.code) {
                val data = base.data
                if (data != null) {
                    WebViewLauncher.Builder()
                        .url(data)
                        .title(entity.label ?: "携程商旅")
                        .fragment(fragment.currentFragment.parentFragment as BaseFragment)
                        .mainPage(true)
                        .build()
                        .launchWithToken()
                }
            } else {
                ToastUtil.toastBottom(base.message)
            }
        }

        override fun onError(response: Response<ObjectDataBase<String>>) {
            super.onError(response)
        }
    }

    private fun loadHomeCounts() {
        ApiRequest.getWaitCount(currentFragment,
            object : JsonCallback<ObjectDataBase<MenuCountNew>>() {
                override fun onError(response: Response<ObjectDataBase<MenuCountNew>>?) {
                    super.onError(response)
                    var s1: String? = null
                    if (response != null) {
                        val exception = response.exception
                        if (exception != null) {
                            s1 = exception.message
                        }
                    }
                    ToastUtil.toastBottom("获取菜单未读消息数失败，原因：" + s1)
                }

                override fun onSuccess(response: Response<ObjectDataBase<MenuCountNew>>?) {
                    if (!this@InformationFlowFragment.isAdded) {
                        return
                    }
                    if (menuEntities.isEmpty()) {
                        ToastUtil.toastBottom("菜单列表为空")
                        return
                    }
                    val meun = response?.body()?.data
                    if (meun != null) {
                        for (i1 in menuEntities.indices) {
                            val menuEntity = menuEntities[i1]
                            when (menuEntity.id) {
                                MENU_TODO -> {
                                    menuEntity.unReadCount =
                                        meun.erpCount + meun.bsCount + meun.gsCount
                                    menuAdapter.notifyItemChanged(i1)
                                }

                                MENU_MAIL -> {
                                    menuEntity.unReadCount = meun.noReadMailCount
                                    menuAdapter.notifyItemChanged(i1)
                                }

                                MENU_ENTERPRISE_PUBLISHER -> {
                                    menuEntity.unReadCount = meun.noReadWxCount
                                    menuAdapter.notifyItemChanged(i1)
                                }

                                WORK_ORDER -> {
                                    menuEntity.unReadCount = meun.workCount
                                    menuAdapter.notifyItemChanged(i1)
                                }
                            }
                        }
                    }
                }
            })


        ApiRequest.getGroupQuantity(currentFragment,
            object : JsonCallback<ObjectDataBase<Int>>() {
                override fun onError(response: Response<ObjectDataBase<Int>>?) {
                    super.onError(response)
                    if (response != null) {
                        if (response.code() == 401) {
                            ToastUtil.showLong("登录信息已过期，请重新登陆！")
                            openActivity(LoginActivity::class.java)
                            _mActivity.finish()
                            return
                        }
                    }
                    var s1: String? = null
                    if (response != null) {
                        val exception = response.exception
                        if (exception != null) {
                            s1 = exception.message
                        }
                    }
                    ToastUtil.toastBottom("获取Java的未读消息数失败，原因：" + s1)
                }

                override fun onSuccess(response: Response<ObjectDataBase<Int>>?) {
                    if (!this@InformationFlowFragment.isAdded) return

                    val redPointCount =
                        this@InformationFlowFragment.requireView()
                            .findViewById<TextView>(R.id.tv_new_message_count)

                    val code = response?.body()?.code
                    if ("200" == code) {
                        val data: Int? = response?.body()?.data
                        if (data == null) redPointCount.visibility = View.GONE

                        data?.let { realData ->
                            if (realData > 99) {
                                redPointCount.text = "99+"
                                redPointCount.setPadding(
                                    badgePaddingX, smallPadding, badgePaddingX, smallPadding
                                )
                                val layoutParams =
                                    redPointCount.layoutParams as FrameLayout.LayoutParams
                                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                redPointCount.layoutParams = layoutParams
                                redPointCount.visibility = View.VISIBLE
                            } else if (realData > 0) {
                                redPointCount.text = realData.toString()
                                redPointCount.setPadding(0, 0, 0, 0)
                                val layoutParams =
                                    redPointCount.layoutParams as FrameLayout.LayoutParams
                                layoutParams.width = badgeSize
                                layoutParams.height = badgeSize
                                redPointCount.layoutParams = layoutParams
                                redPointCount.visibility = View.VISIBLE
                            } else {
                                redPointCount.visibility = View.GONE
                            }
                        }
                    } else {
                        redPointCount.visibility = View.GONE
                    }
                }
            })
    }

    private fun openMessageHome() {
        //首页事件：消息
        ApiRequest.logEvent(getContext(), LogModuleBean.getHomeMessageJson())
        val intent = Intent(_mActivity, MessageHomeActivity::class.java)
        var bundle = Bundle()
        bundle.putInt("FRAGMENT_ENTRY_TYPE", 1)
        intent.putExtras(bundle)
        _mActivity.startActivity(intent)
    }

    private fun loadMenusAndBanners() {
        ApiRequest.getHomeMenus(
            currentFragment, object : JsonCallback<ListDataBase<MenuEntity>>() {
                override fun onError(response: Response<ListDataBase<MenuEntity>>?) {
                    super.onError(response)
                    var s1: String? = null
                    if (response != null) {
                        val exception = response.exception
                        if (exception != null) {
                            s1 = exception.message
                        }
                    }
                    ToastUtil.toastBottom("获取首页图标失败，原因：" + s1)
                }

                override fun onSuccess(response: Response<ListDataBase<MenuEntity>>?) {
                    if (!this@InformationFlowFragment.isAdded) {
                        return
                    }
                    val entityList = response?.body()?.content
                    if (entityList.isNullOrEmpty()) {
                        ToastUtil.toastBottom("获取首页图标为空")
                        return
                    }
                    menuEntities.clear()
                    menuEntities.addAll(entityList)
                    menuAdapter.notifyDataSetChanged()

                    if (menuEntities.size >= 11 && menuEntities.size <= 20) {
                        this@InformationFlowFragment.requireView()
                            .findViewById<ImageView>(R.id.img_current_index)
                            .setImageResource(R.mipmap.icon_dot_two_selected)
                    } else if (menuEntities.size > 20) {
                        this@InformationFlowFragment.requireView()
                            .findViewById<ImageView>(R.id.img_current_index)
                            .setImageResource(R.mipmap.icon_dot_three_selected)
                    }
                }
            })

        ApiRequest.getUserPowerList(
            currentFragment,
            object : JsonCallback<ListDataBase<MenuAuth>>() {
                override fun onSuccess(response: Response<ListDataBase<MenuAuth>>?) {
                    if (!this@InformationFlowFragment.isAdded || view == null) return
                    val body = response?.body()?.content ?: return
                    var showAiBtn = false
                    for (item in body) {
                        if (item.resId == "10000053421961872") {
                            showAiBtn = true
                            break
                        }
                    }
                    if (showAiBtn) {
                        requireView().findViewById<ImageView>(R.id.img_ai).visibility =
                            View.VISIBLE
                    }
                }

            })



        ApiRequest.getNoticeBannersV2(
            currentFragment, object : JsonCallback<List<AdBanner>>() {
                override fun onSuccess(response: Response<List<AdBanner>>?) {
                    if (!this@InformationFlowFragment.isAdded) {
                        return
                    }
                    val list = response?.body()
                    if (list.isNullOrEmpty()) {
                        return
                    }
                    var leftBanner: AdBanner? = null
                    var rightBanner: AdBanner? = null
                    if (list.size >= 2) {
                        leftBanner = list[list.size - 2]
                        rightBanner = list[list.size - 1]
                    }
                    if (leftBanner != null) {
                        ImageLoader.load(
                            this@InformationFlowFragment.requireView()
                                .findViewById(R.id.imgLeft),
                            leftBanner.Doc_Path, R.mipmap.img_empty, R.mipmap.img_error
                        )
                        this@InformationFlowFragment.requireView()
                            .findViewById<ImageView>(R.id.imgLeft)
                            .setOnClickListener { openBanner(leftBanner) }
                    }
                    if (rightBanner != null) {
                        ImageLoader.load(
                            this@InformationFlowFragment.requireView()
                                .findViewById(R.id.imgRight),
                            rightBanner.Doc_Path, R.mipmap.img_empty, R.mipmap.img_error
                        )
                        this@InformationFlowFragment.requireView()
                            .findViewById<ImageView>(R.id.imgRight)
                            .setOnClickListener { openBanner(rightBanner) }
                    }
                }
            })

        ApiRequest.getNoticeBanners(
            currentFragment, object : JsonCallback<List<AdBanner>>() {
                override fun onSuccess(response: Response<List<AdBanner>>?) {
                    if (!this@InformationFlowFragment.isAdded) {
                        return
                    }
                    val list = response?.body()
                    if (!list.isNullOrEmpty()) {
                        val holderCreator =
                            HolderCreator { AdBannerHolder(currentFragment.parentFragment as BaseFragment?) }
                        val adapter = CBPageAdapter(holderCreator, list)
                        this@InformationFlowFragment.requireView()
                            .findViewById<ConvenientBanner>(R.id.banner_home)
                            .setViewPagerAdapter(adapter)

                        if (list.size == 1) {
                            this@InformationFlowFragment.requireView()
                                .findViewById<ConvenientBanner>(R.id.banner_home)
                                .setCanLoop(false)
                            this@InformationFlowFragment.requireView()
                                .findViewById<ConvenientBanner>(R.id.banner_home)
                                .setManualPageable(false)
                        } else {
                            this@InformationFlowFragment.requireView()
                                .findViewById<ConvenientBanner>(R.id.banner_home)
                                .setCanLoop(true)
                            this@InformationFlowFragment.requireView()
                                .findViewById<ConvenientBanner>(R.id.banner_home)
                                .setManualPageable(true)
                        }
                        this@InformationFlowFragment.requireView()
                            .findViewById<ConvenientBanner>(R.id.banner_home).setOnItemClickListener { i1 ->
                                openBannerItem(list, this@InformationFlowFragment, i1)
                            }
                    }
                    SpHelper.put("HOME_AD_URL", GsonUtil.toJson(list))
                }
            })

        ApiRequest.getMenuResList(
            currentFragment, object : JsonCallback<ListDataBase<MenuEntity>>() {
                override fun onSuccess(response: Response<ListDataBase<MenuEntity>>?) {
                    if (!this@InformationFlowFragment.isAdded) {
                        return
                    }
                    val list = response?.body()?.content

                    if (list.isNullOrEmpty()) {
                        ToastUtil.toastBottom("获取推荐菜单为空")
                    } else {
                        val titles = arrayOfNulls<String>(list.size)
                        for (i1 in titles.indices) {
                            titles[i1] = list[i1].label
                        }
                        this@InformationFlowFragment.requireView()
                            .findViewById<SegmentTabLayout>(R.id.stl_flow)
                            .setTabData(titles)
                        this@InformationFlowFragment.requireView()
                            .findViewById<SegmentTabLayout>(R.id.stl_flow)
                            .setCurrentTab(0)
                        this@InformationFlowFragment
                            .requireView()
                            .findViewById<SegmentTabLayout>(R.id.stl_flow)
                            .setOnTabSelectListener(MenuClickListener(this@InformationFlowFragment, list))

                        if (refreshHelper == null) {
                            selectedFlowId = list[0].id
                            refreshHelper = InformationListView(
                                _mActivity,
                                this@InformationFlowFragment.requireView().findViewById(R.id.bsrl_information_flow),
                                false,
                                list[0].id
                            )
                            refreshHelper?.adapter
                                ?.setOnItemClickListener(
                                    { adapter, view, i1 ->

                                        val entity = adapter.getItem(i1) as InformationEntity

                                        var readCount = entity.readCount
                                        val number = Integer.parseInt(readCount!!)
                                        readCount = (number + 1).toString() + ""
                                        entity.readCount = readCount
                                        if (entity.isRead == 0) {
                                            entity.isRead = 1
                                        }
                                        adapter.notifyItemChanged(i1)
                                        if (entity.openUrl.isNullOrBlank()) {
                                            ToastUtil.toastBottom("未获取到有效的url链接")
                                            return@setOnItemClickListener
                                        }
                                        ApiRequest.logEvent(
                                            getContext(),
                                            LogModuleBean.getHomeFlowListJson(entity.id)
                                        )

                                        val builder = WebViewLauncher.Builder()
                                            .url(entity.openUrl)
                                            .title("")
                                            .fragment(currentFragment)
                                            .mainPage(true)
                                        builder
                                            .build()
                                            .launchWithToken()
                                    })
                            refreshHelper?.adapter
                                ?.setOnItemChildClickListener(
                                    { adapter, view, i1 ->

                                        val entity = adapter.getItem(i1) as InformationEntity
                                        if (view.id == R.id.ll_dry_goods) {
                                            showNoInterestDialog(_mActivity, { choice ->
                                                when (choice) {
                                                    1 -> {
                                                        adapter.data.removeAt(i1)
                                                        adapter.notifyItemRemoved(i1)
                                                        val paramObject = JSONObject()
                                                        paramObject.put("userId", token)
                                                        paramObject.put("messageId", entity.id)
                                                        ApiRequest.markInfoIndifferent(
                                                            this,
                                                            paramObject.toString(),
                                                            EmptyCallback()
                                                        )

                                                    }
                                                    2 -> {
                                                        val bundle = Bundle()
                                                        bundle.putString(
                                                            "INFORMATION_FLOW_ID", entity.id
                                                        )
                                                        val dialog =
                                                            FLowAdviceFragment.newInstance(bundle)
                                                        startInParent(dialog)
                                                    }
                                                }
                                            })

                                        }

                                        if (view.id == R.id.tv_like_num || view.id == R.id.iv_like) {
                                            if (isSubmitting) {
                                                return@setOnItemChildClickListener
                                            }
                                            val id1 = entity.id
                                            val userCode = SpHelper.get("USER_JOB_CODE", "") as String
                                            val integer = entity.sourceType
                                            val information =
                                                InformationLikeJson(id1, userCode, integer)
                                            isSubmitting = true
                                            ApiRequest.likeInfoMessage(
                                                currentFragment,
                                                GsonUtil.toJson(information),
                                                object : JsonCallback<ObjectDataBase<Any>>() {
                                                    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                                        val code = response?.body()?.code
                                                        if ("200" == code) {
                                                            val imageView =
                                                                adapter.getViewByPosition(
                                                                    i1,
                                                                    R.id.iv_like
                                                                ) as? ImageView
                                                            val textView =
                                                                adapter.getViewByPosition(
                                                                    i1,
                                                                    R.id.tv_like_num
                                                                ) as? TextView
                                                            val likeNumber = entity.likeCount
                                                                ?.let { Integer.parseInt(it) }
                                                            val newNumber: Int
                                                            if (entity.isLiked == null || entity.isLiked != 0) {
                                                                entity.isLiked = 0
                                                                newNumber = likeNumber!! - 1
                                                                imageView?.setImageResource(R.mipmap.icon_home_flow_unlike_selected)
                                                            } else {
                                                                entity.isLiked = 1
                                                                newNumber = likeNumber!! + 1
                                                                val animation =
                                                                    ContextCompat.getDrawable(
                                                                        _mActivity,
                                                                        R.drawable.home_flow_like_animation
                                                                    ) as AnimationDrawable
                                                                imageView?.setImageDrawable(animation)
                                                                animation.start()
                                                            }
                                                            entity.likeCount = newNumber.toString()
                                                            textView?.text = newNumber.toString()
                                                        }
                                                        isSubmitting = false
                                                    }

                                                    override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                                        super.onError(response)
                                                        isSubmitting = false
                                                    }
                                                })

                                        }
                                    })
                        }
                    }

                }

                override fun onError(response: Response<ListDataBase<MenuEntity>>?) {
                    super.onError(response)
                    var s1: String? = null
                    if (response != null) {
                        val exception = response.exception
                        if (exception != null) {
                            s1 = exception.message
                        }
                    }
                    ToastUtil.toastBottom("获取推荐菜单失败，原因：" + s1)
                }
            })
    }

    private fun openBannerItem(list: List<AdBanner>, fragment: InformationFlowFragment, position: Int) {
        val banner = list[position]
        if (TextUtils.isEmpty(banner.Id)) {
            return
        }
        ApiRequest.logEvent(fragment.context, LogModuleBean.getBannerJson(banner.Title))
        val accessToken = SpHelper.get("TOKEN", "") as String
        val url = StringBuilder().apply {
            append("https://erp.example:16017/OAManage/Notice/NoticePreView?id=")
            append(banner.Id)
            append("&ignoreMenuAuthority=1&fromOtherSystem=true&accessToken=")
            append(accessToken)
        }
        if (!TextUtils.isEmpty(banner.Url)) {
            WebViewLauncher.Builder()
                .url(banner.Url)
                .fragment(fragment.currentFragment)
                .mainPage(true)
                .fullScreen(true)
                .showTitleBar(false)
                .build()
                .launchWithToken()
        } else {
            WebViewLauncher.Builder()
                .url(url.toString())
                .title("")
                .fragment(fragment.currentFragment)
                .mainPage(true)
                .build()
                .launchWithToken()
        }
    }

    fun openBanner(adBanner: AdBanner) {
        if (TextUtils.isEmpty(adBanner.Id)) {
            return
        }
        //首页事件：轮播图
        ApiRequest.logEvent(getContext(), LogModuleBean.getBannerJson(adBanner.Title))
        val accessToken = SpHelper.get("TOKEN", "") as String
        val url = StringBuilder().apply {
            append("https://erp.example:16017/OAManage/Notice/NoticePreView?id=")
            append(adBanner.Id)
            append("&ignoreMenuAuthority=1&fromOtherSystem=true&accessToken=")
            append(accessToken)
        }
        if (!TextUtils.isEmpty(adBanner.Url)) {
            WebViewLauncher.Builder()
                .url(adBanner.Url)
                .title(adBanner.Title)
                .fragment(currentFragment).mainPage(true).build().launchWithToken()
        } else {
            WebViewLauncher.Builder()
                .url(url.toString())
                .fragment(currentFragment)
                .title(adBanner.Title).mainPage(true).build().launchWithToken()
        }
    }

    private fun requestSsoPage() {
        ApiRequest.getCustomerServiceUrl(
            _mActivity, object : JsonCallback<ObjectDataBase<String>>() {
                override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                    val base = response?.body()
                    if (base != null && base.code == "200") {
                        val data = base.data
                        if (data != null) {
                            WebViewLauncher.Builder()
                                .url(data)
                                .title("")
                                .fragment(currentFragment.parentFragment as BaseFragment?)
                                .mainPage(true)
                                .forbidScreenShot(false)
                                .build()
                                .launchWithToken()
                        }
                    } else {
                        ToastUtil.toastBottom(base?.message + "")
                    }
                }
            })
    }

    private fun openMailPage() {
        ApiRequest.getMailSid(
            this, object : JsonCallback<ObjectDataBase<String>>() {
                override fun onError(response: Response<ObjectDataBase<String>>?) {
                    super.onError(response)
                    var s1: String? = null
                    if (response != null) {
                        val exception = response.exception
                        if (exception != null) {
                            s1 = exception.message
                        }
                    }
                    ToastUtil.toastBottom(s1)
                }

                override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                    val base = response?.body()
                    if ("200" == base?.code) {
                        val data = base?.data
                        val url = if (!TextUtils.isEmpty(data)) {
                            "https://mail.example/coremail/xphone/main.jsp?sid=" + data + "#module=folder"
                        } else {
                            "http://mail.example/coremail"
                        }
                        WebViewLauncher.Builder()
                            .url(url)
                            .title("邮件")
                            .fragment(currentFragment.parentFragment as BaseFragment?)
                            .mainPage(true)
                            .build()
                            .launchWithToken()
                    } else {
                        ToastUtil.toastBottom(base?.message)
                    }
                }
            })
    }

    fun scrollToTop() {
        val layout = view?.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_information_flow)
        layout?.recyclerView?.smoothScrollToPosition(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_information_flow
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    class MenuClickListener(
        private val fragment: InformationFlowFragment,
        private val entityList: List<MenuEntity>
    ) : OnTabSelectListener {

        override fun onTabSelect(position: Int) {
            val flowId = entityList[position].id
            // 记录当前选择的流ID并切换列表内容
            fragment.selectedFlowId = flowId
            fragment.scrollToTop()
            fragment.refreshHelper?.setCategoryId(flowId)
        }

        override fun onTabReselect(position: Int) {
        }
    }

    class PermissionResultListener(private val fragment: InformationFlowFragment) :
        PermissionCallback {

        override fun onPermissionsGranted(grantedList: ArrayList<PermissionEnum>) {

            //扫一扫
            val intent = Intent(fragment.activity, CaptureActivity::class.java)
            fragment.startActivity(intent)
        }

        override fun onPermissionsDenied(deniedList: ArrayList<PermissionEnum>) {
            DialogUtils.showPermissionDialog(
                deniedList, fragment.activity, false
            )
        }
    }


    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        val startTime = CommonUtil.getScreenHeight(context) / 2 - CommonUtil.dip2px(context, 200f)
        val endTime = CommonUtil.getScreenHeight(context) / 2 + CommonUtil.dip2px(context, 200f)
        scrollCallback =
            ScrollPlayHelper(R.id.img_glass, startTime, endTime)
        VideoPlayerManager.instance().setNeedMute(ErpApp.videoMute)
        requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_information_flow).recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                private var startPosition = 0
                private var endPosition = 0
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> Glide.with(
                            currentFragment
                        ).resumeRequests()

                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> Glide.with(
                            currentFragment
                        ).pauseRequests()
                    }
                }

                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    val linearLayoutManager = requireView().findViewById<BetterSwipeRefreshLayout>(
                        R.id.bsrl_information_flow
                    ).recyclerView.layoutManager as LinearLayoutManager
                    startPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    endPosition = linearLayoutManager.findLastVisibleItemPosition()
                    if (scrollCallback != null) {
                        scrollCallback?.onScroll(
                            recyclerView,
                            startPosition,
                            endPosition,
                            endPosition - startPosition
                        )
                    }
                }
            })

        menuAdapter = MenuEntityAdapter(menuEntities)
        requireView().findViewById<RecyclerView>(R.id.rcv_menu).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rcv_menu).adapter = menuAdapter
        pagingHelper.setUpRecyclerView(requireView().findViewById(R.id.rcv_menu))
        pagingHelper.setOnPageChangeListener { i ->
            updatePageIndicator(this@InformationFlowFragment, i)
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_menu).layoutManager =
            HorizontalPageLayoutManager(2, 5)
        loadMenusAndBanners()

        // 绑定点击事件到具体布局控件
        requireView().findViewById<ImageView>(R.id.img_ai).setOnClickListener(viewCLick)
        requireView().findViewById<ImageView>(R.id.img_kefu).setOnClickListener(viewCLick)
        requireView().findViewById<TextView>(R.id.tv_info_search).setOnClickListener(viewCLick)
        requireView().findViewById<ImageView>(R.id.img_new_message_come)
            .setOnClickListener(viewCLick)
        requireView().findViewById<ImageView>(R.id.img_scan).setOnClickListener(viewCLick)

        setMenuItemClickListener()

    }

    private fun setMenuItemClickListener() {
        menuAdapter.setOnItemClickListener { adapter, view, position ->
            handleMenuClick(this, adapter, view, position)
        }
    }

    private fun updatePageIndicator(f: InformationFlowFragment, i: Int) {
        when (f.menuEntities.size) {
            in 0..10 -> return
            in 11..20 -> {
                when (i % 2) {
                    0 -> f.requireView().findViewById<ImageView>(R.id.img_current_index)
                        .setImageResource(R.mipmap.icon_dot_two_selected)

                    1 -> f.requireView().findViewById<ImageView>(R.id.img_current_index)
                        .setImageResource(R.mipmap.icon_dot_two_unselected)
                }
            }

            else -> {
                when (i % 3) {
                    0 -> f.requireView().findViewById<ImageView>(R.id.img_current_index)
                        .setImageResource(R.mipmap.icon_dot_three_selected)

                    1 -> f.requireView().findViewById<ImageView>(R.id.img_current_index)
                        .setImageResource(R.mipmap.icon_dot_three_unselected)

                    2 -> f.requireView().findViewById<ImageView>(R.id.img_current_index)
                        .setImageResource(R.mipmap.icon_dot_three_other)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        VideoPlayerManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        VideoPlayerManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        VideoPlayerManager.onResume()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        val banner = view?.findViewById<ConvenientBanner>(R.id.banner_home)
        banner?.stopTurning()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        val banner = view?.findViewById<ConvenientBanner>(R.id.banner_home)
        banner?.startTurning(3000L)
        loadHomeCounts()
    }

    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            277 -> {
                val bundle = Bundle()
                val qrUrl = event.date as String
                bundle.putString("SCAN_QR_RESULT", qrUrl)
                openActivity(ScanWorkListActivity::class.java, bundle)
            }

            281 -> {
                val currentActivity = ActivityStack.getInstance().top() is MessageHomeActivity
                if (!currentActivity) {
                    openMessageHome()
                }
            }

            326 -> {
                val jobCode = SpHelper.get("USER_JOB_CODE", "") as String
                val userId = SpHelper.get("USER_ID", "") as String
                val pMobile = SpHelper.get("USER_MOBILE", "") as String
                val pDepartmentName = SpHelper.get("USER_DEPARTMENT", "") as String
                val pUserName = SpHelper.get("USER_CHINESE_NAME", "") as String
                val englishName = SpHelper.get("USER_ENGLISH_NAME", "") as String
                val pDepartmentId = SpHelper.get("USER_DEPARTMENT_ID", "") as String
                ApiRequest.checkQrCode(
                    this@InformationFlowFragment,
                    event.date as String,
                    object : JsonCallback<ObjectDataBase<String>>(_mActivity) {
                        override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                            val dialog: AlertDialog?
                            val base = response?.body()

                            if ("200" == base?.code) {
                                ApiRequest.logLogin(
                                    currentFragment,
                                    LoginLogEntity.getLoginLog(
                                        userId,
                                        "2",
                                        pUserName,
                                        pDepartmentName,
                                        pMobile,
                                        jobCode,
                                        "1",
                                        englishName,
                                        pDepartmentId,
                                        ""
                                    ),
                                    EmptyCallback()
                                )

                                dialog = DialogUtils.showLoginFailDialog(_mActivity, "", true, true)
                            } else {
                                ApiRequest.logLogin(
                                    currentFragment,
                                    LoginLogEntity.getLoginLog(
                                        userId,
                                        "2",
                                        pUserName,
                                        pDepartmentName,
                                        pMobile,
                                        jobCode,
                                        "2",
                                        englishName,
                                        pDepartmentId,
                                        base?.message
                                    ),
                                    EmptyCallback()
                                )

                                dialog =
                                    DialogUtils.showLoginFailDialog(
                                        _mActivity,
                                        base?.message,
                                        false,
                                        true
                                    )
                            }

                            loginResultDialog = dialog
                            Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    if (loginResultDialog != null && loginResultDialog!!.isShowing) {
                                        loginResultDialog?.dismiss()
                                    }
                                },
                                2000L
                            )

                        }

                        override fun onError(response: Response<ObjectDataBase<String>>?) {
                            super.onError(response)
                            if (response != null && response.code() == 401) {
                                ToastUtil.showLong("登录信息已过期，请重新登陆！")
                                openActivity(LoginActivity::class.java)
                                _mActivity.finish()
                            } else {
                                var str: String? = null
                                if (response != null) {
                                    val exception = response.exception
                                    if (exception != null) {
                                        str = exception.message
                                    }
                                }

                                ApiRequest.logLogin(
                                    currentFragment,
                                    LoginLogEntity.getLoginLog(
                                        userId,
                                        "2",
                                        pUserName,
                                        pDepartmentName,
                                        pMobile,
                                        jobCode,
                                        "2",
                                        englishName,
                                        pDepartmentId,
                                        str ?: ""
                                    ),
                                    EmptyCallback()
                                )

                                DialogUtils.showLoginFailDialog(
                                    _mActivity,
                                    str ?: "扫码登陆失败，请重新扫码",
                                    false,
                                    true
                                )
                            }
                        }
                    })
            }

            435 -> {
                var scanResult = event.date as String
                val url = NetworkUtils.getUrlParam(scanResult, "qrCode")
                ApiRequest.getSignKey(
                    currentFragment, url,
                    object : JsonCallback<ObjectDataBase<String>>() {
                        override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                            val base = response?.body()
                            if ("200" == base?.code) {
                                WebViewLauncher.Builder()
                                    .url(scanResult)
                                    .title("")
                                    .fragment(currentFragment)
                                    .mainPage(true)
                                    .build()
                                    .launchWithToken()
                            } else {
                                ToastUtil.toastBottom(base?.message)
                            }
                        }
                    }
                )

            }

            436 -> {

                val date = event.date as String
                showLoading()
                ApiRequest.scanMaterialQrCode(
                    currentFragment, date,
                    object : JsonCallback<ObjectDataBase<String>>() {
                        override fun onError(response: Response<ObjectDataBase<String>>?) {
                            super.onError(response)
                            dismissLoadingDialog()
                            ToastUtil.showShort("请求失败，请重试！")
                        }

                        override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                            dismissLoadingDialog()
                            if ("200" == response!!.body().code) {
                                val data = response.body().data
                                WebViewLauncher.Builder().url(data)
                                    .title("")
                                    .fragment(currentFragment)
                                    .mainPage(true)
                                    .build()
                                    .launchWithToken()
                            } else {
                                ToastUtil.showShort("请求失败，请重试！")
                            }
                        }
                    })

            }

            452 -> {
                var scanResultSign = event.date as String
                val urlSign = NetworkUtils.getUrlParam(scanResultSign, "qrCode")
                ApiRequest.getScanSignKey(
                    currentFragment, urlSign,
                    object : JsonCallback<ObjectDataBase<String>>() {
                        override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                            val base = response?.body()
                            if ("200" == base?.code) {
                                WebViewLauncher.Builder()
                                    .url(scanResultSign)
                                    .title("")
                                    .fragment(currentFragment)
                                    .mainPage(true)
                                    .build()
                                    .launchWithToken()
                            } else {
                                ToastUtil.toastBottom(base?.message)
                            }
                        }
                    }
                )
            }

            455 -> {
                val locationId = event.date as String
                WebViewLauncher.Builder()
                    .url("https://portal.example/webcs/#/inspectDisclose?locationId=" + locationId)
                    .title("")
                    .fragment(currentFragment.parentFragment as BaseFragment)
                    .mainPage(true)
                    .build()
                    .launchWithToken()
            }

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): InformationFlowFragment {
            val fragment = InformationFlowFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
