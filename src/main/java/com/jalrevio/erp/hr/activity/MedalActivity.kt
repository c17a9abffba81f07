/*
 * Shows the medal screen: a header with count, points and a gift dot, over a two-tab pager of wall
 * and map fragments. handleIntentExtras stores the incoming Bundle in args, and initView reads
 * HONOR_COUNT, HONOR_POINT and HONOR_RECEIVE from it. One throttled listener handles all four
 * buttons. The gift button asks the server for a third-party login URL and opens it in the in-app
 * web view. The share button passes the same args on to MedalShareActivity.
 */
package com.jalrevio.erp.hr.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.hr.fragment.MedalMapFragment
import com.jalrevio.erp.hr.fragment.MedalWallFragment
import com.jalrevio.erp.main.bean.DongFangFuLiLoginData
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ViewPagerFragmentAdapter
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.lay_medal.*

class MedalActivity : BaseSwipeBackActivity() {

    // Holds the launch extras; it is null when none were given. Every read uses a safe call, so
    // null leaves the texts empty and hides the dot.
    var args: Bundle? = null
        private set

    private val tabTitles by lazy {
        arrayOf("荣誉墙", "荣誉地图")
    }

    private val pagerAdapter by lazy {
        ViewPagerFragmentAdapter(supportFragmentManager, listOf(MedalWallFragment(),
            MedalMapFragment()), tabTitles)
    }

    // Looks up the platform's status_bar_height dimen by name and returns it in pixels.
    private fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The status bar is made transparent so content draws behind it. The spacer view takes its
        // height, and the toolbar gets 20 px of padding on top of it, e.g. a 63 px bar gives 83
        // px.
        window.statusBarColor = Color.TRANSPARENT
        statusBarHeight.layoutParams.height = getStatusBarHeight(this)
        toolBar.setPadding(0, 20 + getStatusBarHeight(this), 0, 0)
        // With two tabs, a limit of 2 keeps both fragments alive when the user switches tabs.
        vpMedal.offscreenPageLimit = tabTitles.size
        vpMedal.adapter = pagerAdapter
        tbMedal.setViewPager(vpMedal)
        tvCount.text = args?.getString("HONOR_COUNT")
        tvScore.text = args?.getString("HONOR_POINT")
        // The dot shows only when HONOR_RECEIVE is true. A missing key or null args hides it.
        ivDot.visibility = if (args?.getBoolean("HONOR_RECEIVE", false) == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        img_back.setOnClickListener(clickListener)
        tvIntroduction.setOnClickListener(clickListener)
        llGift.setOnClickListener(clickListener)
        tvSharePic.setOnClickListener(clickListener)

        // Sharing is hidden only when the count is the exact string "0". Null args leave it
        // visible.
        if ("0" == args?.getString("HONOR_COUNT")) {
            tvSharePic.visibility = View.GONE
        }

    }

    override fun handleIntentExtras(bundle: Bundle?) {
        super.handleIntentExtras(bundle)
        args = bundle
    }

    override fun initData() {

    }

    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.llGift -> {
                    // Type 4 is passed through to getThirdPartyTrader unchanged. On code "200"
                    // with a non-empty url, the web view opens with a token when isneedtoken is 1.
                    // An empty url toasts the server message, and null data toasts a fixed no-data
                    // text.
                    ApiRequest.getThirdPartyTrader(this, 4, object : JsonCallback<ObjectDataBase<DongFangFuLiLoginData>>() {
                        override fun onSuccess(response: Response<ObjectDataBase<DongFangFuLiLoginData>>) {
                            val responseBody = response.body()
                            if ("200" == responseBody.code) {
                                responseBody.data?.let {
                                    if (TextUtils.isEmpty(it.url)) {
                                        ToastUtil.toastBottom(responseBody.message)
                                    } else {
                                        WebViewLauncher.RouterBuilder()
                                            .url(it.url)
                                            .title("")
                                            .context(this@MedalActivity)
                                            .mainPage(true)
                                            .build()
                                            .open(it.isneedtoken == 1)
                                    }
                                }?: ToastUtil.toastBottom("暂无数据")
                            } else {
                                ToastUtil.toastBottom(responseBody.message)
                            }
                        }

                        // Errors only go through the default JsonCallback handling; no toast is
                        // shown here.
                        override fun onError(response: Response<ObjectDataBase<DongFangFuLiLoginData>>) {
                            super.onError(response)
                        }
                    })
                }
                R.id.tvIntroduction -> openActivity(MedalIntroductionActivity::class.java)
                R.id.img_back -> onBackPressed()
                // The share screen gets the same extras, so it sees the same count and points.
                R.id.tvSharePic -> openActivity(MedalShareActivity::class.java, args)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.lay_medal


}
